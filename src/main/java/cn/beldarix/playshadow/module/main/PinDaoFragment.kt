/*
 * Loads a list of kinds from the server and shows each `KindInfoBean` both as a page in a
 * ViewPager and as an item in a three-column selectable grid. `initData` shows loading and calls
 * `requestKindList`. A response that carries data refills `mListKind` and calls `initViewPager`,
 * which rebuilds the page list, titles and grid list in one loop, so index i means the same kind
 * in all three. Tab selection and grid clicks both jump the ViewPager to that index without smooth
 * scrolling.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.fragment_pindao.view.*
import kotlinx.android.synthetic.main.item_pindao_tab_item.view.*

import rx.android.schedulers.AndroidSchedulers

class PinDaoFragment : BaseFragment() {
    override fun getEmptyLayout(): View = mView!!.root_layout
    private var isFirstVisible = true //是否是第一次正在显示，没有被回收，没有被销毁
    /**
     * Read from the arguments in `onCreate`; `newInstance` always stores 0 here.
     */
    private var type = 0
    /**
     * Holds only the last page created by `initViewPager`; each page is also kept in `mList`.
     */
    private lateinit var mFragment: MainItemFragment
    /**
     * Pages, parallel to `titles` and `mListPindao`, because all three are cleared and appended in
     * the same loop.
     */
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private lateinit var mAdapter: FragmentAdapter
    private val mListKind = ArrayList<BaseDataBean>()
    private lateinit var mAdapterPindao: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The grid adapter is built over this same list instance, so `initViewPager` clears and
     * refills it in place; assigning a new list would leave the adapter showing the old one.
     */
    private var mListPindao = ArrayList<BaseDataBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, `type` keeps its default of 0.
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_pindao
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    companion object {
        fun newInstance(): PinDaoFragment {
            val fragment = PinDaoFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * `initRootLayout` runs before `initData`, so `showLoading` and the request start only after
     * the root view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // The adapter's click handlers capture `mListPindao`, which is still empty here and is
        // filled later by `initViewPager`.
        mAdapterPindao = initSelectRecyclerAdapter(mView.recycler_view, mListPindao)
    }

    private fun initData() {
        showLoading()
        requestKindList()
    }

    /**
     * Re-sends the kind request after the base class handles the retry, so a failed load can
     * rebuild the pages.
     */
    override fun retry() {
        super.retry()
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    /**
     * Forwards the refresh only to pages that report `isUserVisible`, normally the current one.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        mList.forEach {
            if (it.isUserVisible) {
                it.clickBottomRefresh()
            }
        }
    }

    /**
     * Skips entries that are not `KindInfoBean`, and selects the first kind by its index in
     * `mListKind`. Kinds [A, B, C] give three pages, titles A, B, C, and A selected. If entry 0 is
     * not a `KindInfoBean`, no grid item starts selected.
     */
    private fun initViewPager() {
        mList.clear()
        titles.clear()
        mListPindao.clear()
        for ((index, bean) in mListKind.withIndex()) {
            if (bean !is KindInfoBean) continue
            bean.isSelect = (index == 0)
            mListPindao.add(bean)
            titles.add(bean.name)
            // Each page is built from the kind's `id`.
            mFragment = MainItemFragment.newInstance(10,bean.id)
            mList.add(mFragment)

        }
        mAdapterPindao.notifyDataSetChanged()
        // A limit equal to the page count keeps every page alive once created; with 6 kinds the
        // limit is 6.
        mView!!.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.viewpager.adapter = mAdapter
        mView!!.tab_layout.setupWithViewPager(mView!!.viewpager)
        // Each tab gets a custom view, inflated without a parent and sized 102 by 106 dp.
        // Positions 0 to 5 each get their own drawable. Position 6 and later are labelled "其他" and
        // reuse the drawable of position 3.
        for (i in 0 until mList.size) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_tab_item, null)
            // Tabs are fetched through `Fragment.view` rather than `mView`. If a tab is missing,
            // `?:return` leaves the whole method, so the remaining tabs and the listener below are
            // not set up.
            this.view!!.tab_layout.getTabAt(i)?.let {
                when (i) {
                    0 -> {
                        it.customView = view
                        view.run {
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = titles[i]
                            pindao_item2.text = titles[i]
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_juqing,StringUtil.dp2px(6f))
                            // Only tab 0 is marked selected, matching the `isSelect` flag set on
                            // the first kind.
                            isSelected = true
                        }
                    }
                    1 -> {
                        it.customView = view
                        view.run {
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = titles[i]
                            pindao_item2.text = titles[i]
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_chaungyi,StringUtil.dp2px(6f))
                        }
                    }
                    2 -> {
                        it.customView = view
                        view.run {
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = titles[i]
                            pindao_item2.text = titles[i]
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_mv,StringUtil.dp2px(6f))
                        }
                    }
                    3 -> {
                        it.customView = view
                        view.run {
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = titles[i]
                            pindao_item2.text = titles[i]
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_jilu,StringUtil.dp2px(6f))
                        }
                    }
                    4 -> {
                        it.customView = view
                        view.run {
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = titles[i]
                            pindao_item2.text = titles[i]
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_donghua,StringUtil.dp2px(6f))
                        }
                    }
                    5 -> {
                        it.customView = view
                        view.run {
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = titles[i]
                            pindao_item2.text = titles[i]
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_guanggao,StringUtil.dp2px(6f))
                        }
                    }
                    else -> {
                        view.run {
                            it.customView = this
                            viewSetLayoutParamsWh(this, StringUtil.dp2px(102f),StringUtil.dp2px(106f))
                            pindao_item.text = "其他"
                            pindao_item2.text = "其他"
                            setImageURLRound(view.pindao_bg_img,R.drawable.shouye_jilu,StringUtil.dp2px(6f))
                        }
                    }
                }
            }?:return
        }
        // Selecting a tab moves the pager but does not change the grid's `isSelect` flags.
        this.view!!.tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                this@PinDaoFragment.view!!.viewpager.setCurrentItem(tab.position, false)
            }
        })
    }

    private fun requestKindList() {
        // The subscription is added to the context's `addSub()` group. `observeOn` the main thread
        // lets `next` touch views directly.
        mContext.addSub().add(HttpClient.create(this).kindList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<MutableList<KindInfoBean>>(mContext, this) {
                            override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                                // Content is shown even when `data` is null; the old lists and
                                // pages then stay as they were.
                                showContentView()
                                t.data?.let { data ->
                                    mListKind.clear()
                                    mListKind.addAll(data as List<BaseDataBean>)
                                    initViewPager()
                                }

                            }
                        }))
    }

    // PinDao calls the round-image helper with the view first
    private fun setImageURLRound(imageView: ImageView, resource: Int, radius: Int) = imageView.setImageURLRound(resource, radius)

    /**
     * Binds `item_main_tab_item` rows over `list` in a vertical grid of three columns.
     */
    private fun initSelectRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_main_tab_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            // The adapter position doubles as the page index, because `mListPindao` and `mList`
            // are filled together.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                list[position].let { info ->
                    if (info !is KindInfoBean) return
                    holder.itemView.run {
                        pindao_item.text = info.name
                        pindao_item.isSelected = info.isSelect
                        // A click on an already selected item does nothing. Otherwise every
                        // `KindInfoBean` is cleared, this one is set and the grid is refreshed, so
                        // exactly one kind stays selected.
                        pindao_item.setOnClickListener {
                            if (!pindao_item.isSelected) {
                                pindao_item.isSelected = true
                                for (it in list) {
                                    if(it is KindInfoBean){
                                        it.isSelect = false
                                    }
                                }
                                info.isSelect=true
                                notifyDataSetChanged()
                                // Jumps without smooth scrolling, using the position captured when
                                // the row was bound.
                                this@PinDaoFragment.view!!.viewpager.setCurrentItem(position, false)
                            }
                        }

                    }
                }
            }

        }
        val manager = GridLayoutManager(mContext,3)
        manager.orientation = GridLayoutManager.VERTICAL
        recyclerView.run {
            // With a change duration of 0, `notifyDataSetChanged` redraws the selection without a
            // change animation.
            itemAnimator?.changeDuration = 0
            layoutManager = manager
            adapter = mAdapter
        }
        return mAdapter
    }
}
