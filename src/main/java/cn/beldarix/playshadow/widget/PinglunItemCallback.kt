package cn.beldarix.playshadow.widget

/**
 * 评论行监听器对所属适配器的称呼：经 outer 取评论列表布局，经 mAdapter、list 取适配器与评论列表
 */
typealias PinglunItemCallback = PinglunRecyclerAdapter
