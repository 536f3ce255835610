/*
 * Shows a detail screen for the id passed in the "shopId" extra: a collapsing header, a search
 * entry and a three-page tab pager. onCreate reads the id, then initView styles the status bar and
 * wires the app bar listener. It then builds the fragments and tabs before starting the network
 * request, because the request's result writes into one of those fragments. A successful response
 * fills the header and background image, while retry and the initial load share requestData.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.CarListInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLGs
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.MyToolbar
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.mine.SearchShopGoodActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

import rx.android.schedulers.AndroidSchedulers

/**
 * 店铺详情
 */

class ShopRealDetailActivity : AppBaseActivity() {

    companion object {

        /**
         * Starts this activity with the id put under "shopId", the same key onCreate reads back.
         */
        fun newInstance(mContext: Context, shopId: Int) {
            mContext.startActivity(
                    Intent(mContext, ShopRealDetailActivity::class.java)
                            .putExtra("shopId", shopId)
            )
        }
    }


    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    private var shopId: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which is then passed on unchanged to the fragments, the search
        // screen and the request.
        shopId = intent.getIntExtra("shopId", 0)

        // shopId must be set before this call, because initPagerFragment and the search click both
        // read it.
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_real_detail
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Holds the last reported collapse state so a log line is written only on a transition, not on
     * every offset change; it starts true since the bar begins expanded.
     */
    private var isExpand: Boolean = true

    override fun initView() {
        // Below KitKat no status bar height is added, so the padding below becomes 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else 0

        // Both header containers are pushed down by the status bar height because the bar is made
        // transparent and the layout no longer fits system windows.
        findViewById<LinearLayout>(R.id.pin_layout).setPadding(0, statusHeight, 0, 0)
        findViewById<LinearLayout>(R.id.content_layout_top).setPadding(0, statusHeight, 0, 0)
        immersionBar
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false).init()
        // With totalScrollRange 200 and verticalOffset -100, the header alpha is 1 - 100/200 =
        // 0.5; at -200 it reaches 0.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout != null) {
                // Fade the header as the app bar collapses
                findViewById<LinearLayout>(R.id.content_layout_top).alpha = 1 - Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
                // The toolbar takes touches only once at least 95% is collapsed; with a range of
                // 200, that is an offset of -190 or beyond.
                if (Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange < 0.95f) {
                    findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(false)
                } else {
                    findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(true)
                }
                // Fully collapsed means the offset magnitude has reached the full scroll range.
                if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                } else {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })

        findViewById<TypeFaceTextView>(R.id.search_text_shop).setOnClickListener {
            // Rapid repeat taps are ignored so the search screen is not opened twice.
            if (!FastClickUtil.isFastClick())
                SearchShopGoodActivity.newInstance(mContext, "搜索店铺内商品", true, shopId)
        }


        // Fragments must exist before initData, since a response calls mShuomingFragment and
        // lateinit would throw if it were unset.
        initPagerFragment()
        initData()
    }

    private lateinit var mGoodFragment: ShopGoodFragment
    private lateinit var mShangxinFragment: ShopGoodFragment
    private lateinit var mShuomingFragment: ShopShuomingFragment

    /**
     * Finds the tab by the fragment's position in mList and replaces its label, e.g. num 12 gives
     * "商品12"; a missing tab or custom view leaves the label unchanged.
     */
    fun setGoodNum(num: Int) {
        findViewById<XTabLayout>(R.id.tab_layout).getTabAt(mList.indexOf(mGoodFragment))
                ?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "商品${num}"
    }

    fun setShangxinNum(num: Int) {
        findViewById<XTabLayout>(R.id.tab_layout).getTabAt(mList.indexOf(mShangxinFragment))
                ?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = "上新${num}"
    }

    /**
     * The insertion order into mList fixes the tab positions 0, 1 and 2 that the when block below
     * relies on.
     */
    private fun initPagerFragment() {
        mGoodFragment = ShopGoodFragment.newInstance(1, shopId)
        mShangxinFragment = ShopGoodFragment.newInstance(2, shopId, 1)
        mShuomingFragment = ShopShuomingFragment.newInstance()

        mList.add(mGoodFragment)
        mList.add(mShangxinFragment)
        mList.add(mShuomingFragment)
        // The limit equals the page count (3), so all pages stay alive when switching tabs.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(mContext.supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // The tabs read by getTabAt below come from this pairing with the pager's adapter, so it
        // has to run first.
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        for (i in 0 until mList.size) {
            val mView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_userinfo, null)
            // A missing tab returns from the whole method, which also skips registering the
            // selection listener.
            val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: return
            when (i) {
                0 -> {
                    tab.customView = mView
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "商品"
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text).paint.isFakeBoldText = true
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                    // The first tab starts with the 16sp bold style that onTabSelected gives the
                    // current tab.
                    mView.isSelected = true
                }
                1 -> {
                    tab.customView = mView
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "上新"
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                }
                2 -> {
                    tab.customView = mView
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text).text = "商家说明"
                    mView.findViewById<TypeFaceTextView>(R.id.tab_text_num).visibility = View.GONE
                }
            }
        }
        findViewById<XTabLayout>(R.id.tab_layout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                // Every tab is reset to 14sp and not bold first, so only the newly selected tab
                // keeps the emphasis.
                for (i in 0 until mList.size) {
                    val tabItem = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i)
                    tabItem?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    tabItem?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = false
                }
                tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = true
                // Tab taps drive the pager explicitly with a smooth scroll to the tab's position.
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(tab.position, true)
            }

        })
    }

    override fun retry() {
        super.retry()
        // A retry repeats the same request that the initial load uses.
        requestData(true)
    }

    private fun initData() {
        // The loading state shown here is cleared by showContentView when a response arrives.
        showLoading()
        requestData(true)
    }

    private fun initViewData(info: CarListInfoBean.ItemsBean) {

        // The explanation text goes to the third page; the same url feeds both the rounded 60dp
        // image and the background.
        mShuomingFragment.setShangjiaShuoming(info.explain)
        findViewById<ImageView>(R.id.image_shop).setImageURLRound(info.url
                , StringUtil.dp2px(6f), false, StringUtil.dp2px(60f), StringUtil.dp2px(60f))

        findViewById<TypeFaceTextView>(R.id.name_text_shop).text = info.name
        findViewById<ImageView>(R.id.img_bg_shop).setImageURLGs(info.url)
        findViewById<TypeFaceTextView>(R.id.description_text_shop).text = info.description

        // Posting defers the sizing until the header has been laid out, so the background takes
        // the measured height with -1 as the width parameter.
        findViewById<LinearLayout>(R.id.content_layout_top).post {
            findViewById<ImageView>(R.id.img_bg_shop).viewSetLayoutParamsWh(-1, findViewById<LinearLayout>(R.id.content_layout_top).height)
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList: ArrayList<BaseFragment> = arrayListOf()
    override fun onDestroy() {
        super.onDestroy()
    }

    private fun requestData(isFirst: Boolean) {
        // The subscription is added to mContext.addSub(), and results are observed on the main
        // thread so next can update views directly.
        mContext.addSub().add(
                HttpClient.create(this).shopRealInfo(shopId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<CarListInfoBean.ItemsBean>(mContext, this) {
                            override fun next(t: BaseResponse<CarListInfoBean.ItemsBean>) {
                                showContentView()
                                // A response with null data still switches to the content view but
                                // leaves the header fields unfilled.
                                t.data?.let {
                                    initViewData(it)
                                }
                            }

                            override fun error(errorInfo: String) {
                                // Error handling is left entirely to the HttpObserver base
                                // implementation.
                                super.error(errorInfo)

                            }
                        })
        )
    }


}
