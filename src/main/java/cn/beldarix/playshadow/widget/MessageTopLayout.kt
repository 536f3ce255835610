/*
 * Wraps the item_message layout in a LinearLayout that spans the parent's width and wraps its
 * content's height.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.beldarix.playshadow.R

class MessageTopLayout(mContext: Context, attributeSet: AttributeSet? = null)
    : LinearLayout(mContext, attributeSet) {
    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // With this as root, inflate attaches the content and returns this layout itself, so these
        // params size MessageTopLayout, not its child.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_message, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
