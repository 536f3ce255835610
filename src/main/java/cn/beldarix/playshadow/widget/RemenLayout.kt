/*
 * Custom LinearLayout that inflates item_border_text into itself, sized to wrap its content, and
 * lets callers restyle its text_item label through setTextBg.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class RemenLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {

    /**
     * Set in init; it is this layout itself, because inflate attaches to the given root and
     * returns it.
     */
    private lateinit var view:View

    init {
        init(mContext)
    }

    private fun init(mContext: Context){
        view = LayoutInflater.from(mContext).inflate(R.layout.item_border_text, this)

        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * Looks up text_item on each call; the colour argument is a resource id and is resolved
     * through resources before use.
     */
    fun setTextBg(@DrawableRes resource: Int, @ColorRes color: Int){
        view.findViewById<TypeFaceTextView>(R.id.text_item).setBackgroundResource(resource)
        view.findViewById<TypeFaceTextView>(R.id.text_item).setTextColor(resources.getColor(color))
    }


}
