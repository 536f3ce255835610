/*
 * Hosts one ShopMainFragment in a ViewPager below a titled header, under a transparent status bar.
 * The header shows a tinted search icon that opens SearchShopGoodActivity, and it is pushed down
 * by the status bar height. onCreate reads the "position" extra into a field and then calls
 * initView, which sets up the header, the bar and the pager in that order.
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
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.TintDrawableHelper
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.ShopMainFragment
import kotlinx.android.synthetic.main.activity_wanying_shop.*

/**
 * description 玩影商城
 */
class WanyingShopActivity : AppBaseActivity() {
    companion object {
        /**
         * position defaults to 0 and is sent under the "position" key, which onCreate reads back.
         */
        fun newInstance(mContext: Context,position:Int =0) {
            mContext.startActivity(Intent(mContext, WanyingShopActivity::class.java).putExtra("position",position))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wanying_shop
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var position = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mFragment: ShopMainFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position",0)
        initView()
    }

    override fun initView() {
        biaoti_text.text = "玩影商城"
        // The search drawable is tinted with main_color before it is shown, and the icon is hidden
        // in the layout until it is made visible here.
        more_img.setImageDrawable(TintDrawableHelper.tintDrawable(resources.getDrawable(R.drawable.shouye_sousuo), resources.getColor(R.color.main_color)))
        more_img.visibility = View.VISIBLE
        more_img.setOnClickListener {
            // Taps for which FastClickUtil.isFastClick() returns true are dropped, so repeated
            // quick taps do not open several search screens.
            if (!FastClickUtil.isFastClick()){
                SearchShopGoodActivity.newInstance(mContext)
            }
        }
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        // The whole header moves down because the transparent bar overlaps it when
        // fitsSystemWindows is false; before KitKat statusHeight is 0, so the header keeps its
        // layout position.
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        immersionBar
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init();             //必须调用方可沉浸式

        initData()
        initViewpager()
    }


    private fun initData() {

    }

    private fun initViewpager() {
        // mFragment is lateinit and assigned only here, so reading it before initViewpager throws.
        mFragment = ShopMainFragment.newInstance()
        mList.add(mFragment)
        // With one page the limit is 1, which keeps the fragment in memory.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
