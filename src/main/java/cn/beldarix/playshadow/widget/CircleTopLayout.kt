/*
 * A compound view that inflates layout_circle_top into itself when it is constructed.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.playshadow.R

class CircleTopLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context){
        val v = LayoutInflater.from(context).inflate(R.layout.layout_circle_top, this)
        // With a non-null root, inflate attaches the layout and returns that root, so v is this
        // view; full width and zero height apply until a parent gives it other params.
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

}
