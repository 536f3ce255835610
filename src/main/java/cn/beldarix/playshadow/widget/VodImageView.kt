/*
 * An image view that sizes itself, a companion view, an optional surface and a container to one
 * width and height, then loads a rounded image at that size. Both public setters take the size
 * from the bean, or, when its height is zero, compute a 16:9 box from the screen width and store
 * it back into the bean. setWidthHeight then applies that size to every view.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

class VodImageView(val mContext: Context, attributeSet: AttributeSet? = null) : ImageView(mContext, attributeSet) {

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setImageUrl(info: BaseDataBean, baseActivity: BaseActivity, url: String, surfaceView: SurfaceView, layout: View, viewTemp: View) {
        // Only the height is checked; a stored height with a zero width is applied as it stands.
        if (info.heightImg != 0) {
            setWidthHeight(this, surfaceView, layout, viewTemp, info.widthImg, info.heightImg)
        } else {
            // 未知尺寸时按屏宽减两侧边距、16:9 计算
            val ddd = StringUtil.dp2px(12f)
            // Writing into info means a later call with the same bean takes the first branch. For
            // example, if displayW is 1080 and dp2px(12f) returns 36, the width is 1008.
            info.widthImg = App.displayW - ddd * 2
            // Continuing the example, 1008 * 9 / 16 = 567, truncated by toInt().
            info.heightImg = (info.widthImg * 9f / 16).toInt()
            setWidthHeight(this, surfaceView, layout, viewTemp, info.widthImg, info.heightImg)
        }
        // The load gets the same width and height that were just applied to the layout.
        setImageURLRound(url, StringUtil.dp2px(16f), false, info.widthImg, info.heightImg)
    }

    /**
     * This is the same as setImageUrl, except that it accepts a null surface; setWidthHeight then
     * skips the surface.
     */
    fun setImageUrl2(info: BaseDataBean, baseActivity: BaseActivity, url: String, surfaceView: SurfaceView?, layout: View, viewTemp: View) {
        if (info.heightImg != 0) {
            setWidthHeight(this, surfaceView, layout, viewTemp, info.widthImg, info.heightImg)
        } else {
            val ddd = StringUtil.dp2px(12f)
            info.widthImg = App.displayW - ddd * 2
            info.heightImg = (info.widthImg * 9f / 16).toInt()
            setWidthHeight(this, surfaceView, layout, viewTemp, info.widthImg, info.heightImg)
        }
        setImageURLRound(url, StringUtil.dp2px(16f), false, info.widthImg, info.heightImg)
    }

    private fun setWidthHeight(imageView: ImageView, surfaceView: SurfaceView?, layout: View, viewTemp: View, width: Int, height: Int) {
        viewSetLayoutParamsWh(imageView, width, height)
        viewSetLayoutParamsWh(viewTemp, width, height)
        if (surfaceView != null) {
            // A ResizeAbleSurfaceView is sized through its own resize call rather than through
            // layout params.
            if (surfaceView is ResizeAbleSurfaceView) {
                surfaceView.resize(width, height)
            } else {
                viewSetLayoutParamsWh(surfaceView, width, height)
            }
        }
        viewSetLayoutParamsWh(layout, width, height)
    }
}
