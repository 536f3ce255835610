/*
 * Shows a paged list of DaoshiListInfoBean items in a pull-to-refresh RecyclerView. Page 1 is
 * requested when the view is created, on pull-to-refresh and on retry, and the next page is
 * requested on load-more. requestDongtai drives all of it: it updates pageNum and isLastPage,
 * changes mList, notifies the adapter, shows one of the two top layouts and adds or removes the
 * bottom footer. The adapter from initRecyclerAdapter reads the same mList that requestDongtai
 * fills, and the response handler uses mAdapter, mViewTop and mViewTop2, which initView sets.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.DaoshiListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.MingshiTopLayout
import cn.beldarix.playshadow.widget.RemenLayout

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_mingshi.view.*

import rx.android.schedulers.AndroidSchedulers

class SignMszdFragment : BaseFragment() {

    /**
     * Cleared the first time the fragment becomes visible after its view has been initialized.
     */
    private var isFirstVisible = true

    /**
     * The page the next load-more asks for; it starts at 1 and is rewritten after every response
     * that has data.
     */
    var pageNum = 1

    /**
     * Taken from the last response; when true, load-more is switched off and the bottom footer is
     * shown.
     */
    var isLastPage = false

    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    /**
     * The adapter's backing list, passed by reference into initRecyclerAdapter, so every change
     * here must be followed by an adapter notify.
     */
    val mList = ArrayList<BaseDataBean>()

    /**
     * Read back from the arguments in onCreate; newInstance always stores 0.
     */
    private var type = 0

    /**
     * Shown when mList has items; mViewTop2 is shown instead when the list is empty.
     */
    lateinit var mViewTop: View

    lateinit var mViewTop2: View

    companion object {
        /**
         * The type goes into the arguments Bundle, so onCreate reads it back from there.
         */
        fun newInstance(): SignMszdFragment {
            val fm = SignMszdFragment()
            val b = Bundle()
            b.putInt("type", 0)
            fm.arguments = b
            return fm
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, type keeps its default of 0.
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getEmptyLayout(): View = mView.srl

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Guarded because mView's children can only be used once the root layout exists.
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // Skipping this while a refresh is already running avoids starting a second page-1
            // request on top of it.
            if (!mView.srl.isRefreshing) {
                // autoRefresh(0) is issued with no delay while the header's max drag rate is 1,
                // and the rate goes back to 2.5 right after for manual pulls.
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is set up before initData, so mView already exists when the first
        // request is sent.
        initRootLayout()
        initData()

        return mView
    }

    override fun initView(mView: View) {
        // Two instances of the same top layout are built and filled the same way; requestDongtai
        // later shows exactly one of them, depending on whether mList is empty.
        mViewTop = MingshiTopLayout(mContext!!)
        mViewTop2 = MingshiTopLayout(mContext!!)

        mViewTop.visibility = View.GONE
        mViewTop2.visibility = View.VISIBLE
        initViewTop(mViewTop)
        initViewTop(mViewTop2)

        mContext!!.initSrlRecycler(mView.srl, mView.recycler_view, false)
        mAdapter = initRecyclerAdapter(mContext!!, mView.recycler_view, mList)
        mAdapter.setItemHash(mAdapter.hashCode().toString())

        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh always reloads from page 1.
                requestDongtai(true)
            }
        })

        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // A load-more asks for the page stored in pageNum.
                requestDongtai(false)
            }
        })

        //设置背景颜色
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.srl.setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.recycler_view.setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
    }

    /**
     * Adds six chips, labelled with the fixed text plus the index 0 to 5, to the auto_layout_top
     * of the given view; a second call on the same view would add six more.
     */
    private fun initViewTop(mViewTop: View) {
        val list = ArrayList<String>()
        for (i in 0..5) {
            list.add("美妆摄影师$i")
        }

        for (item in list) {
            val view = RemenLayout(mContext!!)
            view.setTextBg(R.drawable.maincolor_big_bg_selector, R.color.white)
            val tv = view.findViewById<TypeFaceTextView>(R.id.text_item)
            tv.text = item
            view.setOnClickListener {
            }
            mViewTop.findViewById<AutoLineLayout>(R.id.auto_layout_top).addView(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

        } else {
        }

    }

    override fun onPause() {
        super.onPause()

    }

    private fun initData() {
        // The loading state stays until the first response reaches next, which calls
        // showContentView.
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // A retry starts over from page 1, the same as a first load.
        requestDongtai(true)
    }

    /**
     * 导师列表
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        // The requested page is kept in a local, so the callback works out pageNum from the page
        // it actually asked for, even if pageNum changes before the response comes back.
        var page = pageNum
        if (isFirst) {
            page = 1
        }
        mContext!!.addSub().add(
                HttpClient.create(this)
                        .daoShilist(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<DaoshiListInfoBean>(mContext!!, this) {
                            override fun next(t: BaseResponse<DaoshiListInfoBean>) {
                                showContentView()
                                // When the response has no data, only the refresh and load-more
                                // spinners are stopped; the list, the paging state and the footer
                                // stay as they were.
                                t.data?.let {
                                    // pageNum always points at the next page to request. After
                                    // page 1 loads it is 2, and a later load-more asks for page 2.
                                    // A pull-to-refresh requests page 1 and sets it to 2.
                                    pageNum = page + 1
                                    isLastPage = it.isIsLastPage
                                    mAdapter.setIsLastpage(isLastPage)
                                    mAdapter.setPageNum(pageNum)
                                    // Load-more stays available only while the server reports more
                                    // pages.
                                    mView.srl.setEnableLoadmore(
                                            !isLastPage)
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()

                                    // A refresh replaces the list, so the adapter is fully
                                    // redrawn. A load-more announces the appended range and the
                                    // previous last card.
                                    if (isFirst) {
                                        mList.clear()
                                    }
                                    // The list size before appending is the index of the first new
                                    // row. For example, with 20 items and a page of 20, rows 20 to
                                    // 39 are inserted and row 19 is rebound.
                                    val position = mList.size
                                    if (it.list != null) mList.addAll(it.list)
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        if (it.list != null) {
                                            mAdapter.notifyItemRangeInserted(position, it.list.size)
                                            if (position > 0) {
                                                // The previous last card has to be rebound because
                                                // initView gives only the last position a bottom
                                                // margin; once new rows follow it, it must drop that
                                                // margin.
                                                mAdapter.notifyItemChanged(position - 1)
                                            }
                                        }
                                    }
                                    // An empty list shows the second top layout together with the
                                    // no-data view.
                                    if (mList.isEmpty()) {
                                        mViewTop2.visibility = View.VISIBLE
                                        mViewTop.visibility = View.GONE
                                        setNoDataView()
                                    } else {
                                        mViewTop2.visibility = View.GONE
                                        mViewTop.visibility = View.VISIBLE
                                    }

                                    // The footer is shown only when the last page has been
                                    // reached, and it is removed again after a refresh that
                                    // reports more pages.
                                    if (isLastPage) {
                                        mView.recycler_view.addFooterView(mViewBottom)
                                    } else {
                                        mView.recycler_view.removeFooterView(mViewBottom)
                                    }

                                } ?: run {
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                // Both spinners are stopped with false, so the layout ends them as
                                // failed and pageNum is left unchanged.
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }
                        })
        )
    }

    /**
     * Builds the adapter over the given list, wires clicks to the detail screen and attaches a
     * vertical LinearLayoutManager to the RecyclerView.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity,
                                    recyclerView: HeaderRecyclerView,
                                    list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean>  {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mingshi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                val mh = MainViewHolder(view)
                return mh
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Rows that are not ItemsBean are left unbound.
                    if (info is DaoshiListInfoBean.ItemsBean) {
                        val view = holder.itemView
                        val dp12 = StringUtil.dp2px(12f)

                        // Every card gets a 12dp margin on its left, top and right; only the last
                        // row also gets a 12dp bottom margin, so the list ends with the same gap.
                        if (position == list.size - 1) {
                            viewSetLayoutParamsMarginRecycler(view.layout_guanzhu, dp12, dp12, dp12, dp12)
                        } else {
                            viewSetLayoutParamsMarginRecycler(view.layout_guanzhu, dp12, dp12, dp12, 0)
                        }
                        // The name is built with AppUtil.putStr from the current keyWord and the
                        // item name.
                        view.name_text_guanzhu.text = AppUtil.putStr(baseActivity, keyWord, info.name)
                        view.img_icon_person_guanzhu.setImageURLRound(info.headUrl, StringUtil.dp2px(6f))
                        view.qianming_text_guanzhu.text = info.intro
                    }
                }
            }
        }
        // A click opens the detail screen with the item's id; clicks on other kinds of entries do
        // nothing.
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is DaoshiListInfoBean.ItemsBean) {
                    MingshiDetailActivity.newInstance(baseActivity, info.id)
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // With a change duration of 0, the notifyItemChanged on the previous last card rebinds it
        // at once, with no crossfade.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
