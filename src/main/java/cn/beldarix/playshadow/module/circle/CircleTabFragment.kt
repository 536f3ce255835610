/*
 * Hosts two CircleFragment pages in a ViewPager linked to an XTabLayout, plus a button that opens
 * CircleAddDialogFragment. onCreateView calls super, then initRootLayout, then initData, which
 * builds both pages and an adapter on childFragmentManager. mView must be non-null by then,
 * because initViewPager dereferences it with !!. clickBottomRefresh passes the call to whichever
 * page reports being user-visible, checking the first page before the second. onCreate reads a
 * "type" argument, which newInstance always sets to 0.
 */
package cn.beldarix.playshadow.module.circle

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

class CircleTabFragment : BaseFragment() {

    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private lateinit var mAdapter: FragmentAdapter

    private lateinit var mFragment: CircleFragment
    private lateinit var mFragmentFujin: CircleFragment
    private var type: Int = 0

    override fun getEmptyLayout(): View {
        // Throws a NullPointerException if called before mView is set.
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Only set when arguments exist, so otherwise type keeps its default of 0.
            type = arguments.getInt("type")
        }
    }

    companion object {
        fun newInstance(): CircleTabFragment {
            val fragment = CircleTabFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle_tab
    }

    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<ImageButton>(R.id.fabiao_img_btn).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The dialog opens only when FastClickUtil does not flag the click and
                // BaseActivity.isLogin returns true for mContext.
                if (BaseActivity.isLogin(mContext)) {
                    CircleAddDialogFragment.newInstance().show(mContext.supportFragmentManager, CircleAddDialogFragment::class.java.name)
                }
            }
        }
    }

    private fun initData() {
        initViewPager()
    }

    override fun retry() {
        super.retry()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Both pages are lateinit and assigned only in initViewPager, so reading them before that
        // throws UninitializedPropertyAccessException. This block reaches them only behind the
        // isInitRoot check.
        if (isInitRoot) {
            if (mFragment.isUserVisible()) {
                mFragment.clickBottomRefresh()
            } else if (mFragmentFujin.isUserVisible()) {
                mFragmentFujin.clickBottomRefresh()
            }

        }
    }

    private fun initViewPager() {
        // Clearing first keeps both lists at exactly two entries if this runs again, so each title
        // stays matched to its page by index.
        mList.clear()
        titles.clear()
        titles.add("关注")
        titles.add("附近")

        mFragment = CircleFragment.newInstance(false, false, 0, null, true)
        mFragmentFujin = CircleFragment.newInstance(true)

        mList.add(mFragment)
        mList.add(mFragmentFujin)

        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // Titles are paired with pages by position: index 0 is mFragment and index 1 is
        // mFragmentFujin.
        mAdapter = FragmentAdapter(childFragmentManager, mList,titles)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Runs after the adapter is set, so the tab layout is linked to a pager that already holds
        // both pages.
        mView!!.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager))
    }


    class CircleRefreshEvent {

    }
}
