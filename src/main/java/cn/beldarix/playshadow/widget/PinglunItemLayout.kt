/*
 * Subclasses LinearLayout without changing its behaviour, so the comment row has its own type;
 * root simply returns this same view.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 评论行（item_pinglun_fragment）的根布局，root 即该行本身
 */
class PinglunItemLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {

    val root: View get() = this
}
