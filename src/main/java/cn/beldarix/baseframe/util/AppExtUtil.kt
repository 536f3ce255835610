/*
 * Extension helpers reach the App and its shared OSS client from any Context, upload a local file
 * to OSS under a random key, play a tap bounce and change a view's size or margins. ossBucket
 * reads a system property on every access and falls back to a fixed default. upload builds the
 * object key, attaches a progress callback and starts an asynchronous put. It then reports through
 * OSSUploadProgressCallback: progress calls while sending, then success with the generated key or
 * a bare failure.
 */
package cn.beldarix.baseframe.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.util.UUID

/**
 * 扩展函数形式：ctx.app()、app.oss()、oss.upload(...)、view.initAnimator()、view.viewSetLayoutParams...
 * （函数形式 app(ctx)、oss(app)... 在 AppFunUtil.kt，JVM 方法名相同所以分在两个文件）
 */

//OSS 存储空间，运行时设置 -Dplayshadow.oss.bucket
val ossBucket: String
    get() = System.getProperty("playshadow.oss.bucket", "playshadow")

/**
 * The cast throws ClassCastException if the application object is not an App.
 */
fun Context.app(): App = applicationContext as App

/**
 * Returns the one client held statically on App.
 */
fun App.oss(): OSSClient = App.ossClient

/**
 * 上传文件到 OSS 的 dir 目录下，文件名随机
 */
fun OSSClient.upload(path: String, dir: String, callback: OSSUploadProgressCallback) {
    // The extension is taken only when the last dot comes after the last slash: "/a/b.mp4" gives
    // ".mp4", "/a.b/c" gives "" (dot at 2, slash at 4), and a name with no dot gives "".
    val suffix = if (path.lastIndexOf('.') > path.lastIndexOf('/')) path.substring(path.lastIndexOf('.')) else ""
    // The key is dir, a slash, 32 hex chars from a UUID without dashes, then the suffix, so two
    // uploads of the same file get different keys.
    val fileName = dir + "/" + UUID.randomUUID().toString().replace("-", "") + suffix
    val request = PutObjectRequest(ossBucket, fileName, path)
    request.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
        callback.onProgress(currentSize, totalSize)
        // Long math multiplies before dividing, so 512 of 2048 gives 25; a total of 0 gives 0 and
        // no division by zero.
        val current = if (totalSize > 0) (currentSize * 100 / totalSize).toInt() else 0
        callback.onUploading(current, GlideCacheUtil.getFormatSize(currentSize.toDouble()), GlideCacheUtil.getFormatSize(totalSize.toDouble()))
    }
    // Returns at once; results arrive later through the callbacks below.
    asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            // Hands back the generated key with the local path, as the caller has no other way to
            // learn the key.
            callback.onSuccess(fileName, path)
        }

        // Either exception may be null; both are logged, and the caller gets onFail with no
        // detail.
        override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
            clientException?.printStackTrace()
            serviceException?.let { LogUtil.show(it.rawMessage, "oss") }
            callback.onFail()
        }
    })
}

//点击的弹跳动画
fun View.initAnimator() {
    // Both axes run together to 1.2, then 0.9, then back to 1, so the view keeps its proportions.
    val set = AnimatorSet()
    set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 0.9f, 1f),
            ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 0.9f, 1f))
    set.duration = 300
    set.start()
}

fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    // Needs params already set on the view, or this throws; assigning them back makes the view lay
    // out again.
    val params = layoutParams
    params.width = width
    params.height = height
    layoutParams = params
}

fun View.viewSetLayoutParamsMarginFrame(left: Int, top: Int, right: Int, bottom: Int) {
    // Throws ClassCastException unless the view holds FrameLayout.LayoutParams, normally meaning
    // its parent is a FrameLayout.
    val params = layoutParams as FrameLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    // Throws ClassCastException unless the view holds LinearLayout.LayoutParams.
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

fun View.viewSetLayoutParamsMarginRecycler(left: Int, top: Int, right: Int, bottom: Int) {
    // Only for a direct child of a RecyclerView; other params make the cast throw.
    val params = layoutParams as RecyclerView.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

fun View.viewSetLayoutParamsMarginRelative(left: Int, top: Int, right: Int, bottom: Int) {
    // Throws ClassCastException unless the view holds RelativeLayout.LayoutParams.
    val params = layoutParams as RelativeLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

//单张图片查看大图
fun BaseActivity.clickSinglePhoto(imageView: ImageView, path: String?) {
    // Passes this activity as context to the function form, which builds the preview intent.
    clickSinglePhoto(this, imageView, path)
}
