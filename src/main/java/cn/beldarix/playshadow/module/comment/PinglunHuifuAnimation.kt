package cn.beldarix.playshadow.module.comment

import cn.beldarix.playshadow.widget.PinglunItemLayout

/**
 * 展开更多回复的动画所属的评论行；动画结束后新回复加入 owner 的 pinglun_huifu_parent_layout
 */
internal class PinglunHuifuAnimation(val owner: PinglunItemLayout)
