/*
 * A compound view that fills itself with layout_dingdan at construction.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.playshadow.R

class DingdanLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context){
        var v = LayoutInflater.from(context).inflate(R.layout.layout_dingdan, this)
        // v is this layout, because inflate attached to it; full width and content height apply
        // until a parent assigns other params.
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
