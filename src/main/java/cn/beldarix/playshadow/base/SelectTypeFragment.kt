/*
 * A fragment holding a two-page pager with titled tabs, where each page is a CareFragment managed
 * by the child fragment manager. newInstance stores a type of 0 in the arguments, and onCreate
 * copies it into type. onCreateView calls initRootLayout and then initData, which builds the pager
 * on mView, and returns mView as the fragment's view.
 */
package cn.beldarix.playshadow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.main.CareFragment
import kotlinx.android.synthetic.main.fragment_select_type.view.*

class SelectTypeFragment : BaseFragment() {

    companion object {
        fun newInstance(): SelectTypeFragment {
            val fragment = SelectTypeFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0
    // This relies on mView being set and throws if it is called before the view exists.
    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_type

    override fun initView(mView: View) {
    }
    private var isFirstVisible = true

    // Clears isFirstVisible only the first time the page becomes visible after its view is
    // initialized. Nothing else happens here.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before initData, because initViewPager dereferences mView with !! and throws if
        // mView is still null.
        initRootLayout()
        initData()
        return mView
    }


    private fun initData() {
        initViewPager()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private lateinit var mCareFragment: CareFragment
    private lateinit var mCircleFragment: CareFragment

    private fun initViewPager() {
        // Clearing both lists first stops the pages and titles from doubling if the view is
        // created again.
        mList.clear()
        titles.clear()
        // Titles pair with pages by index: the first title goes with mCircleFragment and the
        // second with mCareFragment.
        titles.add("全部")
        titles.add("精选")

        mCircleFragment = CareFragment.newInstance()
        mCareFragment = CareFragment.newInstance()
        mList.add(mCircleFragment)
        mList.add(mCareFragment)

        mView!!.viewpager.offscreenPageLimit = mList.size


        // The child fragment manager keeps these pages nested under this fragment's lifecycle.
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView!!.viewpager.adapter = mAdapter
        mView!!.tab_layout.setupWithViewPager(mView!!.viewpager)


    }

    private lateinit var mAdapter: FragmentAdapter
}
