package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 回复行的布局，评论列表的点击据此跳过回复行
 */
class HuifuListItemLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet)
