/*
 * Shows a bitmap, handed over in a sticky BusEvent of type 1009, full screen and lets the user
 * save it to the gallery. updateInfo copies the event into busEvent. onCreate closes the screen if
 * nothing was copied; otherwise initView lays out the view and wires the save button. onStart then
 * clears all sticky events, so the same event does not reach later subscribers. Saving runs on a
 * worker thread and reports the result on the UI thread.
 */
package cn.beldarix.playshadow.module.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.ImageDownloadUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRelative
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.aliyun.svideo.base.BusEvent
import com.aliyun.svideo.base.utils.FastClickUtil
import com.gyf.barlibrary.BarHide

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraActivity: AppBaseActivity() {
    override fun getEmptyLayout(): View = findViewById<RelativeLayout>(R.id.root_layout)
    /**
     * Set only by updateInfo; every later use relies on the guard in onCreate having passed.
     */
    private lateinit var busEvent: BusEvent

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: BusEvent) {
        // Events of any other type are ignored, so busEvent keeps its earlier value or stays
        // unset.
        if (event.type == 1009){
            busEvent=event
        }
    }

    override fun onStart() {
        // Runs after onCreate has read busEvent; clearing here stops the sticky event from
        // reaching later subscribers.
        EventBusUtil.removeAllSticky()
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a copied event there is nothing to show or save, so the screen closes before
        // initView touches busEvent.
        if (!::busEvent.isInitialized) {
            finish()
            return
        }
        initView()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        StringUtil.setFullScreenMode(mContext as Activity)

        // Below API 19 the margin is 0; otherwise the back button is pushed down by the status bar
        // height, because the layout runs full screen.
        val statusBarHeight1 = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginRelative(findViewById<ImageButton>(R.id.back_img_layout),0,statusBarHeight1,0,0)

        immersionBar.transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()

        if (busEvent.bitmap!=null){
            findViewById<ImageView>(R.id.img_camera).setImageBitmap(busEvent.bitmap)
        }

        findViewById<TypeFaceTextView>(R.id.save_text).setOnClickListener{
            // Repeated taps inside the fast-click window are dropped, so only one save starts per
            // tap burst.
            if (!FastClickUtil.isFastClick()) {
                if (busEvent.bitmap!=null){
                    setLoading(true)
                    Thread{
                        // The save blocks, so it runs off the UI thread; an empty returned string
                        // counts as failure.
                        val savePic=ImageDownloadUtil.saveImageToGallery(mContext,busEvent.bitmap)
                        runOnUiThread {
                            setLoading(false)
                            if (TextUtils.isEmpty(savePic)){
                                mContext.showToast("保存失败")

                            }else{
                                mContext.showToast("保存成功")
                                // The screen closes only on success; on failure it stays open so
                                // the user can tap save again.
                                finish()

                            }
                        }
                    }.start()
                }

            }
        }

        initData()
    }

    private fun initData() {

    }

    companion object {
        fun newInstance(mContext: Context) {

            mContext.startActivity(
                Intent(
                    mContext,
                    CameraActivity::class.java
                )
            )
        }
    }
}
