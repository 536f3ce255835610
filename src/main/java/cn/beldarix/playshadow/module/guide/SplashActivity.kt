/*
 * Waits a few seconds, then opens MainActivity and finishes itself. initHandler posts a delayed
 * runnable, and each run sends message 0. handleMessage calls initTime, which counts time down and
 * either opens the main screen or schedules the next tick.
 */
package cn.beldarix.playshadow.module.guide

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.gyf.barlibrary.BarHide

class SplashActivity : AppBaseActivity() {

    companion object {
        /**
         * Number of one-second ticks before leaving. The value is publicly readable but can only
         * be set inside the class.
         */
        var TIME_DURATION = 1
            private set
        const val DURATION = 1000L
    }

    var time = TIME_DURATION

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun getEmptyLayout(): View = findViewById<RelativeLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.NavigationBarStatusBar(this)
        val immersionBar = getImmersionBar()
        immersionBar.statusBarDarkFont(false).transparentStatusBar().fitsSystemWindows(false).fullScreen(true).
                hideBar(BarHide.FLAG_HIDE_BAR).navigationBarColor(R.color.transparent).init()
        StringUtil.setFullScreenMode(mContext)
        requestPermissions()
        initView()
    }

    override fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes both the posted runnables and any queued message 0, so no tick can
        // start MainActivity after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    val handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 -> {
                    if (!isFinishing) {
                        initTime()
                    }
                }
                1 -> {
                }
            }
        }

    }

    override fun initHandler() {
        super.initHandler()
        // The first tick comes after DURATION (1000 ms).
        handler.postDelayed({
            handler.sendEmptyMessage(0)
        }, DURATION)
    }

    private fun initTime() {
        // With time starting at 1, the first tick brings it to 0, so MainActivity opens about one
        // second after initHandler runs. Starting at 3 would re-post twice before leaving, after
        // about three seconds.
        time--
        if (time == 0) {
            MainActivity.newInstance(mContext)
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        } else {
            handler.run {
                postDelayed({
                    sendEmptyMessage(0)
                }, 1000)
            }
        }
    }
}
