/*
 * Hosts one ShopFragment in a ViewPager under a transparent status bar, pushing the back button
 * down by the status bar height. onCreate reads the "position" extra into a field, then initView
 * lays out the chrome and builds the pager.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.ShopFragment
import kotlinx.android.synthetic.main.activity_vip_shop.*

/**
 * description vip专区
 */
class VipShopActivity : AppBaseActivity() {
    companion object {
        /**
         * position defaults to 0 and travels under the "position" key, which onCreate reads back.
         */
        fun newInstance(mContext: Context,position:Int =0) {
            mContext.startActivity(Intent(mContext, VipShopActivity::class.java).putExtra("position",position))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_shop
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var position = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mFragment: ShopFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position",0)
        initView()
    }

    override fun initView() {
        // Because the status bar is transparent and fitsSystemWindows is false, content draws
        // beneath the bar, so the back button gets a top margin equal to the bar height; before
        // KitKat the offset is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        back_imgbtn.viewSetLayoutParamsMarginFrame(0, statusHeight, 0, 0)
        immersionBar
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init();             //必须调用方可沉浸式

        initData()
        initViewpager()
    }


//========================================================================================================

    private fun initData() {

    }

    private fun initViewpager() {
        // mFragment is lateinit and set only here, so reading it before initViewpager runs throws.
        mFragment = ShopFragment.newInstance()
        mList.add(mFragment)
        // The limit equals the page count, which is 1, so every page stays in memory.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
