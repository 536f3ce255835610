/*
 * Shows orders in a five-tab pager that opens on the tab the caller chose and passes a manager
 * flag to every page and to the search screen. The launcher puts "position" and "isManager" into
 * the intent, and onCreate reads them before building any views, because both the pager and the
 * search button use these fields. Each tab title is paired by index with a DingdanFragment. The
 * first tab's fragment gets status argument 5, and the other four get 0 to 3.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.DingdanFragment
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

class DingdanManagerActivity :AppBaseActivity(){

    /**
     * Index of the tab shown first. ViewPager clamps it, so a value of 7 would open the last of
     * the five tabs.
     */
    private var position=0
    private var isManager=true
    override fun getLayoutId(): Int {
        return R.layout.activity_dingdan_manager
    }

    override fun getEmptyLayout(): View {
        // The cast requires root_layout in this layout to be a LinearLayout.
        var layout:LinearLayout=findViewById(R.id.root_layout)
        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position=intent.getIntExtra("position",0)
        // The current value, true, is the fallback, so a launch without an "isManager" extra stays
        // in manager mode.
        isManager=intent.getBooleanExtra("isManager",isManager)
        initView()
    }

    override fun initView() {
        // The search screen gets the same isManager flag as the pages, and it opens only when
        // FastClickUtil.isFastClick() returns false.
        findViewById<ImageButton>(R.id.search_vod).setOnClickListener {
            if (!FastClickUtil.isFastClick())
                SearchDingdanActivity.newInstance(mContext,isManager)
        }
        initData()
        initViewpager()
    }

    private fun initData() {

    }
    private var mAdapter: FragmentAdapter?=null
    private val mList=ArrayList<BaseFragment>()
    private val titles=ArrayList<String>()
    private fun initViewpager(){
        // Clearing first lets the pager be rebuilt without duplicating titles or pages.
        mList.clear()
        titles.clear()
        titles.add("全部")
        titles.add("待付款")
        titles.add("待发货")
        titles.add("待收货")
        titles.add("待评价")
        // Titles and fragments must stay in the same order. Tab 0 uses status 5, so
        // newInstance(ctx, 2) opens the tab backed by DingdanFragment.newInstance(1, isManager).
        var mFragment=DingdanFragment.newInstance(5,isManager)
        mList.add(mFragment)
        mFragment=DingdanFragment.newInstance(0,isManager)
        mList.add(mFragment)
        mFragment=DingdanFragment.newInstance(1,isManager)
        mList.add(mFragment)
        mFragment=DingdanFragment.newInstance(2,isManager)
        mList.add(mFragment)
        mFragment=DingdanFragment.newInstance(3,isManager)
        mList.add(mFragment)
        val mViewpager=findViewById<ViewPager>(R.id.viewpager)
        // A limit equal to the page count, 5, keeps every page alive, so switching tabs does not
        // recreate the fragments.
        mViewpager.offscreenPageLimit=mList.size
        mAdapter= FragmentAdapter(supportFragmentManager,mList,titles)
        mViewpager.adapter=mAdapter
        // This is set without smooth scrolling before the tab layout is linked, so the screen
        // opens directly on the requested tab.
        mViewpager.setCurrentItem(position,false)
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mViewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        /**
         * Starts the activity instead of returning one. With the defaults it opens the first tab
         * in manager mode.
         */
        fun newInstance(mContext: Context,position: Int=0,isManager:Boolean=true){
            mContext.startActivity(Intent(mContext,DingdanManagerActivity::class.java).putExtra("position",position)
                    .putExtra("isManager",isManager))
        }
    }
}
