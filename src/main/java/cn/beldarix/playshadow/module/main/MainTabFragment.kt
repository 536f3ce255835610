/*
 * Shows four child pages in a pager under a tab strip, with a search button and a contest button
 * above them. onCreateView calls the base onCreateView, then initRootLayout, then initData.
 * initData builds the page list and the title list in matching order and binds both to the pager
 * through a FragmentAdapter on the child fragment manager. clickBottomRefresh passes a bottom-bar
 * refresh down only to child pages whose isUserVisible is true, and only once isInitRoot() reports
 * the root is set up.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.mine.DasaiActivity
import cn.beldarix.playshadow.module.search.SearchActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.fragment_main_tab.view.*

class MainTabFragment : BaseFragment() {
    private var type = 0
    private var isFirstVisible = true

    override fun getLayoutId(): Int
        = R.layout.fragment_main_tab

    // Depends on mView already being set; the !! throws if this is called before the view has been
    // created.
    override fun getEmptyLayout(): View {
        return mView!!.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    private fun initData() {
        initViewPager()
    }

    // Pages in tab order. Index i here must match titles[i], since FragmentAdapter receives both
    // lists together.
    private val mList = ArrayList<BaseFragment>()
    private val titles = arrayListOf<String>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: MainItemFragment
    private lateinit var mFragmentRank: RankFragment2
    private lateinit var mFragmentHuodong: HuodongFragment
    private lateinit var mFragmentPindao: PinDaoFragment

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    // initData comes last because initViewPager reads mView through !! and would throw if it were
    // still null.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {


        // Search opens only when FastClickUtil.isFastClick() returns false. The contest button
        // below applies the same guard through an early return.
        mView.search_img_btn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                SearchActivity.newInstance(mContext)
            }
        }
        mView.dasai.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            DasaiActivity.newInstance(mContext)
        }
    }

    override fun retry() {
        super.retry()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }

    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        // Only children reporting isUserVisible receive the refresh; the other pages are left as
        // they are.
        for (f in mList) {
            if (f.isUserVisible) {
                f.clickBottomRefresh()
            }
        }
    }

    private fun initViewPager() {
        // Clearing both lists first keeps titles and pages paired one-to-one if initViewPager runs
        // again on the same instance.
        mList.clear()
        titles.clear()
        titles.add("推荐")
        titles.add("频道")
        titles.add("大赛")
        titles.add("活动")

        mFragment = MainItemFragment.newInstance(0, 0)
        mFragmentPindao = PinDaoFragment.newInstance()
        mFragmentRank = RankFragment2.newInstance()
        mFragmentHuodong = HuodongFragment.newInstance()
        mList.add(mFragment)
        mList.add(mFragmentPindao)
        mList.add(mFragmentRank)
        mList.add(mFragmentHuodong)
        // The limit equals the page count (4), so every page stays attached to the pager instead
        // of being destroyed when swiped out of view.
        mView!!.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView!!.viewpager.adapter = mAdapter
        mView!!.tab_layout.setupWithViewPager(mView!!.viewpager)
        // A selected tab jumps to its page without smooth scrolling; for example, tapping the
        // fourth tab sets item 3 directly.
        mView!!.tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                if (tab != null) {
                    mView!!.viewpager.setCurrentItem(tab.position, false)
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }
        })

    }


    companion object {
        /**
         * Always stores type 0 in the arguments, which onCreate reads back into type.
         */
        fun newInstance(): MainTabFragment {
            val fg = MainTabFragment()
            val bundle = Bundle().apply {
                putInt("type", 0)
            }
            fg.arguments = bundle
            return fg
        }
    }
}
