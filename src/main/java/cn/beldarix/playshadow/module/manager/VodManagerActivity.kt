/*
 * Shows the drama management screen as a ViewPager of four VodManagerFragment pages, each filtered
 * by review status, with tabs and a search entry point. Callers open it through newInstance, which
 * puts the starting tab index in the "position" extra. onCreate reads that index before initView
 * builds the pager, so the pager can open on that tab.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.search.SearchActivity

import kotlinx.android.synthetic.main.activity_vod_manager.*

/**
 * 剧管理
 */
class VodManagerActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_vod_manager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    // Index of the tab shown first, read from the "position" extra and 0 when it is absent.
    private var position = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList: ArrayList<BaseFragment> = arrayListOf()
    private val titles: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        initView()
    }

    companion object {
        /**
         * Starts the activity from any Context, so a caller can open it directly on a chosen tab,
         * for example 2 for "已通过".
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            val intent = Intent(mContext, VodManagerActivity::class.java)
            intent.putExtra("position", position)
            mContext.startActivity(intent)
        }
    }

    override fun initView() {
        search_vod.setOnClickListener {
            // Ignores rapid repeat taps so several search screens are not stacked.
            if (!FastClickUtil.isFastClick()) {
                SearchActivity.newInstance(mContext)
            }
        }
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    private fun initViewpager() {
        // Both lists are cleared before refilling, so pages and titles stay index-aligned and are
        // not duplicated if this runs again.
        mList.clear()
        titles.clear()
        titles.add("全部")
        titles.add("审核中")
        titles.add("已通过")
        titles.add("未通过")
        var mFragment: VodManagerFragment
        // One page per review status: all (5), in review (0), passed (1), failed (2).
        mFragment = VodManagerFragment.newInstance()
        mList.add(mFragment)
        mFragment = VodManagerFragment.newInstance(0)
        mList.add(mFragment)
        mFragment = VodManagerFragment.newInstance(1)
        mList.add(mFragment)
        mFragment = VodManagerFragment.newInstance(2)
        mList.add(mFragment)
        // A limit equal to the page count (4) keeps every page alive, so switching tabs does not
        // rebuild fragments.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        // Jumps without animation. ViewPager clamps an out-of-range index to the last page.
        viewpager.setCurrentItem(position, false)
        // This must come after the adapter is set, because the tabs are created from the pager's
        // adapter.
        tab_layout.setupWithViewPager(viewpager)
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
