/*
 * Loads a kind list over HTTP and turns it into a nested pager with one GoodManagerFragment per
 * kind. onCreate reads the arguments set by newInstance, and onCreateView shows the loading view
 * and starts the request. The response handler runs on the main thread, fills mListKind and calls
 * initViewPager, which builds titles and pages from it. retry repeats the same request, and each
 * successful response replaces the earlier kinds and the pager adapter.
 */
package cn.beldarix.playshadow.module.manager

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

import rx.android.schedulers.AndroidSchedulers

class GoodManagerKindFragment: BaseFragment() {
    override fun getEmptyLayout(): View {
        var layout:LinearLayout=mView.findViewById(R.id.root_layout)
        return layout
    }

    private var type=0
    private var isShowTab=true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: type 0 and isShowTab true.
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
            isShowTab=args.getBoolean("isShowTab")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_good_manager_kind
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isFirstVisible flips to false only once, the first time the fragment is visible after
        // its view is initialised.
        if (isInitView && isVisibleToUser && isFirstVisible) {
            isFirstVisible=false
        }
    }
    private lateinit var mFragment: GoodManagerFragment
    private var isFirstVisible = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built and the request is started here, so the pager fills in only after the
        // response arrives.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
    }

    private fun initData() {
        showLoading()
        requestKindList()
    }
    override fun retry() {
        // Repeating the request is enough to recover, because a successful response rebuilds the
        // whole pager.
        super.retry()
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot){

        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot){

        }
    }

    private var mAdapter:FragmentAdapter?=null
    private val mList=ArrayList<BaseFragment>()
    private val titles=ArrayList<String>()
    private val mListKind=ArrayList<BaseDataBean>()
    private fun initViewPager(){
        mList.clear()
        titles.clear()
        // Entries that are not KindInfoBean are skipped. Titles and pages are added together, so
        // their indexes always match.
        mListKind.forEach {
            if (it is KindInfoBean){
                val item=it
                titles.add(item.name)
                // Each child page lists the goods of its kind. mFragment ends up holding only the
                // last page created.
                mFragment=GoodManagerFragment.newInstance(item.id)
                mList.add(mFragment)
            }
        }

        val mViewpager=mView.findViewById<ViewPager>(R.id.viewpager)
        val tabLayout=mView.findViewById<XTabLayout>(R.id.tab_layout)
        // With one page per kind, all pages stay alive. With zero kinds, ViewPager raises the
        // limit to its minimum of 1.
        mViewpager.offscreenPageLimit=mList.size
        // childFragmentManager is used because the pages live inside this fragment, not directly
        // in the activity.
        mAdapter= FragmentAdapter(childFragmentManager,mList,titles)
        mViewpager.adapter=mAdapter
        tabLayout.setupWithViewPager(mViewpager)
        // The tabs are still linked to the pager; only their visibility changes.
        if (!isShowTab){
            tabLayout.visibility=View.GONE
        }
    }

    //分类列表
    private fun requestKindList(){
        // The subscription is registered with the host's addSub() collection. observeOn delivers
        // results on the main thread, where initViewPager can touch views.
        mContext.addSub().add(HttpClient.create(this).kindList(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<KindInfoBean>>(mContext,this) {
                    override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                        showContentView()
                // A null data field leaves mListKind and the pager unchanged.
                val data:List<BaseDataBean>?=t.data as List<BaseDataBean>?
                if (data!=null){
                    mListKind.clear()
                    // For kinds A, B and C, isShowTab true gives three tabs. False keeps only A,
                    // and an empty response then leaves no pages.
                    if (isShowTab)
                      mListKind.addAll(data)
                    else if (data.isNotEmpty()) mListKind.add(data[0])
                    initViewPager()
                }
            }
        }))
    }





    companion object {
        /**
         * @param isShowTab 为 false 时只显示第一个分类，并隐藏标签栏
         */
        fun newInstance(isShowTab:Boolean=true): GoodManagerKindFragment {
            // type is always stored as 0.
            val fragment = GoodManagerKindFragment()
            val args = Bundle()
            args.putInt("type", 0)
            args.putBoolean("isShowTab",isShowTab)
            fragment.arguments = args
            return fragment
        }
    }
}
