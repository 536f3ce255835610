/*
 * Hosts two tabbed pages in a ViewPager with an XTabLayout strip, opening on the page index passed
 * to newInstance. onCreate reads the position extra before building the pager, so the index is
 * ready when setCurrentItem runs. Both pages are CareFragment instances made with the same
 * arguments, titled in the order of the titles list.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

/**
 * 点播区域
 */
class VodAreaActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_type
    }
    companion object {
        /**
         * position defaults to 0, the first tab; it travels as an Intent extra and is read back in
         * onCreate.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(
                Intent(mContext, VodAreaActivity::class.java)
                .putExtra("position", position)
            )
        }
    }

    override fun getEmptyLayout():  View{
       return findViewById<LinearLayout>(R.id.root_layout)
    }

    private var position = 0
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mNotifyFragment: CareFragment
    private lateinit var mDianzanFragment: CareFragment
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
        // Clearing first keeps both lists in step if the pager is rebuilt, since the adapter pairs
        // fragments and titles by index.
        mList.clear()
        titles.clear()
        titles.add("全部")
        titles.add("精选")
        mNotifyFragment = CareFragment.newInstance(true,true)
        mDianzanFragment = CareFragment.newInstance(true,true)
        mList.add(mNotifyFragment)
        mList.add(mDianzanFragment)

        // With two pages the limit is 2, so neither page is torn down and rebuilt while swiping.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Jumps without animation; ViewPager clamps out-of-range values, so position 5 lands on
        // the last page.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, false)
        // Linked after the adapter is set so the tab strip can read the titles from it.
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
