/*
 * Enters full-screen mode with hidden bars, then immediately hands off to SplashActivity and
 * removes itself from the back stack. Pressing back on the splash therefore does not return here.
 */
package cn.beldarix.playshadow.module.guide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.gyf.barlibrary.BarHide

class WelcomeActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.NavigationBarStatusBar(this)
        val immersionBar = getImmersionBar()
        immersionBar.statusBarDarkFont(false).transparentStatusBar().fitsSystemWindows(false).fullScreen(true).
                hideBar(BarHide.FLAG_HIDE_BAR).navigationBarColor(R.color.transparent).init()
        StringUtil.setFullScreenMode(mContext)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        startActivity(Intent(mContext,SplashActivity::class.java))
        finish()
        // Passing 0 for both animations switches screens with no visible transition.
        overridePendingTransition(0,0)
    }

}
