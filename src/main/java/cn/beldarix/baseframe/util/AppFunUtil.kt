/*
 * Top-level functions take the receiver as their first parameter. Most forward straight to the
 * matching extension in AppExtUtil.kt, so their behaviour lives there. showToast,
 * showToastCenterText and clickSinglePhoto hold their own logic instead. clickSinglePhoto measures
 * a view's size and window position, packs them with the image url into an ImageInfo and opens
 * MyImagePreviewActivity with that single entry.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.alibaba.sdk.android.oss.OSSClient
import com.lzy.ninegrid.ImageInfo

/**
 * 函数形式：app(ctx)、oss(app)、upload(oss, ...)、initAnimator(view)、viewSetLayoutParams...(view, ...)、showToast(ctx, msg)
 * （扩展函数形式在 AppExtUtil.kt）
 */
fun app(context: Context): App = context.app()

fun oss(app: App): OSSClient = app.oss()

fun upload(oss: OSSClient, path: String, dir: String, callback: OSSUploadProgressCallback) = oss.upload(path, dir, callback)

fun initAnimator(view: View) = view.initAnimator()

fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

fun setCircleImageUrl(view: ImageView, url: String?) = view.setCircleImageUrl(url)

fun viewSetLayoutParamsMarginFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.viewSetLayoutParamsMarginFrame(left, top, right, bottom)

fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)

fun viewSetLayoutParamsMarginRecycler(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.viewSetLayoutParamsMarginRecycler(left, top, right, bottom)

fun viewSetLayoutParamsMarginRelative(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.viewSetLayoutParamsMarginRelative(left, top, right, bottom)

/**
 * A BaseActivity shows the toast its own way; any other Context shows nothing for a null or empty
 * message.
 */
fun showToast(context: Context, msg: String?) {
    if (context is BaseActivity) {
        context.showToast(msg)
    } else if (!msg.isNullOrEmpty()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Outside a BaseActivity this falls back to a plain short toast, without centring.
 */
fun showToastCenterText(context: Context, msg: String) {
    if (context is BaseActivity) {
        context.showToastCenterText(msg)
    } else {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

//单张图片查看大图，从控件的位置放大
fun clickSinglePhoto(mContext: BaseActivity, view: View, url: String?) {
    // The one url serves as both thumbnail and large image, so the preview can show the same
    // picture while it loads.
    val imageInfo = ImageInfo()
    imageInfo.bigImageUrl = url
    imageInfo.thumbnailUrl = url
    // Size and position let the preview start its zoom over the tapped view.
    imageInfo.imageViewWidth = view.width
    imageInfo.imageViewHeight = view.height
    val points = IntArray(2)
    view.getLocationInWindow(points)
    imageInfo.imageViewX = points[0]
    // Window y minus the status bar height; a view at window y 300 with a 72 px bar gives 228.
    imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(mContext)
    val intent = Intent(mContext, MyImagePreviewActivity::class.java)
    val bundle = Bundle()
    // The preview reads a one item list under "IMAGE_INFO" and opens it at "CURRENT_ITEM" 0.
    bundle.putSerializable("IMAGE_INFO", arrayListOf(imageInfo))
    bundle.putInt("CURRENT_ITEM", 0)
    intent.putExtras(bundle)
    mContext.startActivity(intent)
    // Turns off the system transition so it does not play over the preview's own zoom.
    mContext.overridePendingTransition(0, 0)
}
