/*
 * Inflates layout_dianzan_name into this LinearLayout and lets callers restyle the background and
 * text colour of its text_item label afterwards.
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

class DianZanLayout : LinearLayout {

    /**
     * Holds the value inflate returns, which with a root given is this layout itself; setTextBg
     * searches it for the label.
     */
    private lateinit var view: View

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context){
        view = LayoutInflater.from(context).inflate(R.layout.layout_dianzan_name, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Both arguments are resource IDs. The drawable becomes the label's background, and the colour
     * is resolved through resources before use; each line looks up text_item again.
     */
    fun setTextBg(@DrawableRes resource: Int,@ColorRes color : Int) {
        view.findViewById<TypeFaceTextView>(R.id.text_item).setBackgroundResource(resource)
        view.findViewById<TypeFaceTextView>(R.id.text_item).setTextColor(resources.getColor(color))
    }
}
