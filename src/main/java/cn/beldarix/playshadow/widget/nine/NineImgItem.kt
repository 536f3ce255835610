/*
 * A grid cell that inflates item_nine_img into itself. It exposes the image, cropped to fill its
 * bounds, and the tip text view through getters.
 */
package cn.beldarix.playshadow.widget.nine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.playshadow.R
import kotlinx.android.synthetic.main.item_nine_img.view.*

/**
 * 最大9格子的子项
 */
class NineImgItem(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    private lateinit var view: View

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // Because a root is passed, the layout is attached to this frame and the call returns the
        // frame itself. So view is this, and the params set below are the frame's own wrap-content
        // params.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_nine_img, this)
        view.run {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            img_nine_item.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    // Both getters look the child up through view each time they are read.
    val imageItem : ImageView get() {
        return view.img_nine_item
    }
    val tipText : TextView get() {
        return view.gif_tip_text
    }
}
