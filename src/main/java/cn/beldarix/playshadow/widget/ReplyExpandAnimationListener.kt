package cn.beldarix.playshadow.widget

/**
 * 展开回复区的动画所属的评论行，动画结束后新的回复加入 owner 的 pinglun_huifu_parent_layout
 */
internal class ReplyExpandAnimationListener(val owner: PinglunItemLayout)
