/*
 * Hosts a single RankFragment2 in a ViewPager under a transparent status bar. onCreate stores the
 * position extra and calls initView. initView moves the back button below the status bar,
 * configures the status bar, runs initData and finally builds the pager. The pager gets its one
 * fragment through FragmentAdapter on the support fragment manager.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.RankFragment2

class DasaiActivity : AppBaseActivity() {

    private var position = 0
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mFragment: RankFragment2
    private lateinit var mAdapter: FragmentAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_vip_shop
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        // fitsSystemWindows(false) below lets content draw behind the status bar, so the back
        // button gets a top margin equal to the status bar height. Below KitKat that margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        findViewById<ImageButton>(R.id.back_imgbtn)
            .viewSetLayoutParamsMarginFrame(0, statusHeight, 0, 0)
        // The status bar is made transparent with dark icons and text, using 0.2f as the alpha
        // argument that ImmersionBar takes alongside dark font.
        immersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).init()
        initData()
        initViewpager()
    }

    private fun initViewpager() {

        mFragment = RankFragment2.newInstance()
        mList.add(mFragment)
        // The limit is read from mList after the fragment is added, so it equals 1 here.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * position defaults to 0 and is sent as the "position" extra, which onCreate reads back
         * with the same default.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(Intent(mContext, DasaiActivity::class.java).putExtra("position", position))
        }

    }
}
