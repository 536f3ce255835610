/*
 * Wraps the item_top_mingshi_area layout in a LinearLayout that is full width and as tall as its
 * content.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.beldarix.playshadow.R

class MingshiAreaTopLayout(mContext: Context, attributeSet: AttributeSet? = null)
    : LinearLayout(mContext, attributeSet) {
    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // The returned view is this layout, not the inflated child, because inflate attaches to
        // this root and returns it.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_top_mingshi_area, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
