/*
 * Runnables and callbacks that drive BaseActivity's loading popup, screenshot sharing and
 * pull-to-refresh limits. ShowLoadingTask switches the shared popup between a progress bar and a
 * spinning wheel, and shows the popup if it is hidden. MediaRowDataTask shows a screenshot
 * thumbnail; on tap it saves the composed image to the cache directory and offers share targets
 * that call uploadPic. UploadPicCallback brings the upload result back to the UI thread to share
 * or report failure. The two deciders allow refresh or load-more only when that feature is on and
 * the view is at the matching edge.
 */
package cn.beldarix.baseframe.base

import android.graphics.Bitmap
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.io.FileOutputStream

/**
 * BaseActivity 的加载框：上传时显示进度条（progress 为百分比），否则显示转圈
 */
internal class ShowLoadingTask(private val act: BaseActivity, private val isShowProgress: Boolean,
                               private val progress: Int, private val isOutsideTouchable: Boolean) : Runnable {
    override fun run() {
        // A task that runs once the activity is finishing, or once isLoadingWanted is false, does
        // nothing and leaves the popup as it is.
        if (act.isFinishing || !act.isLoadingWanted) return
        act.mBGAProgressBar.visibility = if (isShowProgress) View.VISIBLE else View.GONE
        act.mProgressWheel.visibility = if (isShowProgress) View.GONE else View.VISIBLE
        if (isShowProgress) {
            act.mBGAProgressBar.progress = progress
        }
        // Only a call that finds the popup hidden shows it; while it is showing, later calls just
        // switch bar and wheel and update progress, so their isOutsideTouchable is not applied.
        if (!act.mPopWindow.isShowing) {
            try {
                act.mPopWindow.isOutsideTouchable = isOutsideTouchable
                act.mPopWindow.showAtLocation(act.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * 截屏后（UI线程）：右侧显示截图缩略图，点击后选择平台分享拼上应用图标的图片
 * @param shot 截屏
 * @param bitmap 截屏下方拼上应用图标的图片
 */
internal class MediaRowDataTask(private val act: BaseActivity, private val shot: Bitmap, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        if (act.isFinishing) return
        val thumbLayout = FrameLayout(act)
        val thumb = ImageView(act)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        thumb.setImageBitmap(shot)
        thumbLayout.addView(thumb, FrameLayout.LayoutParams(StringUtil.dp2px(72f), StringUtil.dp2px(128f)))
        val jietuPopup = act.showPopupJietu(thumbLayout)
        // The thumbnail popup closes itself after 5000 ms; the isShowing check skips popups
        // already closed by a tap.
        thumb.postDelayed({ if (jietuPopup.isShowing) jietuPopup.dismiss() }, 5000)
        thumb.setOnClickListener {
            jietuPopup.dismiss()
            // A timestamped name gives each tap its own JPEG (quality 90) in cacheDir; uploadPic
            // gets this file's path, while the preview shows the bitmap from memory.
            val file = File(act.cacheDir, "jietu_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val panel = LinearLayout(act)
            panel.orientation = LinearLayout.VERTICAL
            panel.gravity = Gravity.CENTER
            panel.setBackgroundResource(R.drawable.corner_big_black_alpha80)
            val image = ImageView(act)
            image.setImageBitmap(bitmap)
            image.adjustViewBounds = true
            panel.addView(image, LinearLayout.LayoutParams(StringUtil.dp2px(200f), StringUtil.dp2px(360f)))
            val platforms = LinearLayout(act)
            panel.addView(platforms)
            val fenxPopup = act.showPopupJietuFenx(panel)
            // Each label's listener captures its own SHARE_MEDIA with the same file path and
            // popup, so a tap uploads the file for that one platform.
            for ((name, media) in listOf("微信" to SHARE_MEDIA.WEIXIN, "朋友圈" to SHARE_MEDIA.WEIXIN_CIRCLE,
                    "QQ" to SHARE_MEDIA.QQ, "QQ空间" to SHARE_MEDIA.QZONE, "微博" to SHARE_MEDIA.SINA)) {
                val text = TextView(act)
                text.text = name
                text.setTextColor(act.resources.getColor(R.color.white))
                text.setPadding(StringUtil.dp2px(12f), StringUtil.dp2px(16f), StringUtil.dp2px(12f), StringUtil.dp2px(16f))
                text.setOnClickListener { act.uploadPic(file.absolutePath, media, fenxPopup) }
                platforms.addView(text)
            }
            panel.setOnClickListener { fenxPopup.dismiss() }
        }
    }
}

/**
 * 截图上传到 OSS 后分享图片地址（OSS 回调在子线程）
 */
abstract class UploadPicCallback(private val act: BaseActivity, private val shareMedia: SHARE_MEDIA,
                                 private val popupWindow: PopupWindow) : OSSUploadProgressCallback {
    override fun onSuccess(fileName: String, filePath: String) {
        act.runOnUiThread {
            act.setLoading(false)
            // Shares filePath, not fileName, with the platform and popup given at construction;
            // both outcomes clear loading first.
            act.shareImage(shareMedia, filePath, popupWindow)
        }
    }

    override fun onFail() {
        act.runOnUiThread {
            act.setLoading(false)
            act.showToast("上传图片失败")
        }
    }
}

/**
 * 列表到顶才能下拉刷新，到底才能上拉加载
 */
class SrlRecyclerBoundaryDecider(private val isRefresh: Boolean, private val recyclerView: RecyclerView,
                                 private val isLoadMore: Boolean) : ScrollBoundaryDecider {
    /**
     * canScrollVertically(-1) is false only when the list cannot scroll further up; e.g. with
     * isRefresh true at the top refresh is allowed, and with isRefresh false it never is.
     */
    override fun canRefresh(content: View): Boolean = isRefresh && !recyclerView.canScrollVertically(-1)

    override fun canLoadmore(content: View): Boolean = isLoadMore && !recyclerView.canScrollVertically(1)
}

class SrlNestScrollBoundaryDecider(private val isRefresh: Boolean, private val scrollView: NestedScrollView,
                                   private val isLoadMore: Boolean) : ScrollBoundaryDecider {
    override fun canRefresh(content: View): Boolean = isRefresh && !scrollView.canScrollVertically(-1)

    override fun canLoadmore(content: View): Boolean = isLoadMore && !scrollView.canScrollVertically(1)
}
