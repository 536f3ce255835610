/*
 * Custom LinearLayout that inflates tuijian_layout into itself when it is constructed.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.playshadow.R

class TuijianLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(mContext: Context){
        // With a non-null root, inflate attaches the views and returns that root, so the params
        // below are set on this layout itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.tuijian_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

}
