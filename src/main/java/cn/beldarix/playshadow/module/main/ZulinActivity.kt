/*
 * Builds one tab per category fetched from the server, showing a ZulinFragment for each in a
 * ViewPager. onCreate stores the requested starting tab, then shows loading and calls kindList(2),
 * whose reply is handled on the main thread. When the reply carries a list, it replaces mListKind
 * and initViewpager rebuilds fragments and titles from it. retry repeats the same request.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

import rx.android.schedulers.AndroidSchedulers

class ZulinActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_type
    }
    companion object {
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(
                Intent(mContext, ZulinActivity::class.java)
                .putExtra("position", position)
            )
        }
    }

    override fun getEmptyLayout():  View{
       return findViewById<LinearLayout>(R.id.root_layout)
    }

    private var position = 0
    private val mList = ArrayList<BaseFragment>()
    /**
     * Holds the fetched categories as BaseDataBean; only KindInfoBean entries become tabs.
     */
    private val  mListKind =   ArrayList<BaseDataBean>()
    /**
     * Reassigned per tab, so after a build it refers only to the last category's fragment.
     */
    private lateinit var mFragment: ZulinFragment
    private val titles = ArrayList<String>()
    private lateinit var mAdapter: FragmentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        initData()
    }

    private fun initData() {
        showLoading()
        requestKindList()
    }

    override fun retry() {
        super.retry()
        requestKindList()
    }
    private fun initViewpager() {
        mList.clear()
        titles.clear()
        // Each KindInfoBean adds a title and its fragment at the same index; three categories give
        // three tabs, each fragment keyed by item.id.
        for (item in mListKind) {
            if (item is KindInfoBean) {
                titles.add(item.name)
                mFragment = ZulinFragment.newInstance(item.id)
                mList.add(mFragment)
            }
        }
        // Keeps every tab page in memory; with no categories the limit is 0, and ViewPager raises
        // it to its minimum of 1.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // The position extra from onCreate is applied only once the tabs exist; ViewPager clamps
        // it to the last tab.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, false)
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun requestKindList(){
        mContext.addSub().add(
            HttpClient.create(this as BaseView).kindList(2).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :HttpObserver<MutableList<KindInfoBean>>(mContext,this as BaseView){
                    override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                        // Content is shown even when data is null, in which case the pager is left
                        // unbuilt.
                        showContentView()
                        val list = t.data
                        list?.let {
                            // Replacing rather than appending keeps a retry from duplicating tabs.
                            mListKind.clear()
                            mListKind.addAll(it)
                            initViewpager()
                        }
                    }
                })
        )

    }
}
