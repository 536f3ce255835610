/*
 * Shows a tabbed ViewPager of five DingdanFragment pages and opens it on the page index passed in
 * the launching Intent. onCreate reads the "position" extra before initView, so initViewpager can
 * select that page once the adapter is attached. newInstance in the companion builds and sends
 * that Intent.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_select_type.*

class DingdanActivity: AppBaseActivity() {

    // Page index to select on open, read from the "position" extra. It falls back to 0, the first
    // tab, when the extra is missing.
    private var position = 0
    private var mAllFragment: DingdanFragment? = null
    private var mFukuanFragment: DingdanFragment? = null
    private var mFahuoFragment: DingdanFragment? = null
    private var mShouhuoFragment: DingdanFragment? = null
    private var mPingjiaFragment: DingdanFragment? = null
    private var mAdapter: FragmentAdapter? = null
    // Titles and fragments are paired by index, so both lists must be filled in the same order.
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_type
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    private fun initViewpager() {
        // Both lists are cleared first so that running this again does not add a second set of
        // pages and tabs.
        mList.clear()
        titles.clear()
        viewSetLayoutParamsMarginFrame(findViewById(R.id.tab_layout), StringUtil.dp2px(12f), 0, 0, 0)
        titles.add("全部")
        titles.add("待付款")
        titles.add("待发货")
        titles.add("待收货")
        titles.add("待评价")

        // The first tab is built with argument 5 and the others with 0 through 3, so the argument
        // value does not follow tab order.
        mAllFragment = DingdanFragment.newInstance(5)
        mFukuanFragment = DingdanFragment.newInstance(0)
        mFahuoFragment = DingdanFragment.newInstance(1)
        mShouhuoFragment = DingdanFragment.newInstance(2)
        mPingjiaFragment = DingdanFragment.newInstance(3)

        mList.add(mAllFragment as DingdanFragment)
        mList.add(mFukuanFragment as DingdanFragment)
        mList.add(mFahuoFragment as DingdanFragment)
        mList.add(mShouhuoFragment as DingdanFragment)
        mList.add(mPingjiaFragment as DingdanFragment)

        // The limit equals the page count, which keeps all five pages alive so that switching tabs
        // does not rebuild them.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        // Jumps to the requested page without a scroll animation. This has to run after the
        // adapter is set.
        viewpager.setCurrentItem(position,false)
        // The tabs are linked after the page is selected, so they start on the same page as the
        // pager.
        tab_layout.setupWithViewPager(viewpager)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        /**
         * Starts the activity itself rather than returning anything. The position defaults to the
         * first page.
         */
        fun newInstance(mContext: Context,
                        position:Int = 0
        ) {
            mContext.startActivity(Intent(mContext, DingdanActivity::class.java).putExtra("position",position))
        }

    }
}
