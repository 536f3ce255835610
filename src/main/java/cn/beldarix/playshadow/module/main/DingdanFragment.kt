/*
 * Shows a paged list of orders for one status tab, loaded with HttpClient.orderList and refreshed
 * or extended through a SmartRefreshLayout. newInstance stores the tab type and the manager and
 * search flags in the arguments, and onCreate reads them back. onCreateView builds the root and
 * starts the first load. requestDongtai fetches one page and merges it into mList, the same list
 * the adapter renders, then moves pageNum on. Each list item is a shop group that holds one
 * DingdanLayout per order entry, with the status label picked by the tab type or, on the all tab,
 * by each order's own status.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OrderListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.mine.DingdanDetailActivity
import cn.beldarix.playshadow.widget.DingdanLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

class DingdanFragment : BaseFragment() {

    /**
     * Holds one of the TYPE_ constants; it is sent as the type argument of orderList and selects
     * the status label in initDingdanLayout.
     */
    private var type = 0
    /**
     * Sent to orderList as 1 when true and 0 when false.
     */
    private var isManager = false
    /**
     * When true, initData skips the automatic first request, so nothing loads until
     * requestSearchData runs with a non-empty keyWord.
     */
    private var isSearch = false
    /**
     * Cleared the first time setUserVisibleHint reports the fragment visible after its view is
     * initialised; no other method here reads it.
     */
    private var isFirstVisible = true

    companion object {
        /**
         * Tab values passed to newInstance; TYPE_ALL makes each row's label depend on that order's
         * own orderStatus instead of the tab.
         */
        const val TYPE_FUKUAN = 0
        const val TYPE_FAHUO = 1
        const val TYPE_SHOUHUO = 2
        const val TYPE_PINGJIA = 3
        const val TYPE_SUCCESS = 4
        const val TYPE_ALL = 5

        /**
         * The values go into the arguments Bundle rather than fields, so they survive fragment
         * recreation; the keys must match the ones read in onCreate.
         */
        fun newInstance(type: Int, isManager: Boolean = false, isSearch: Boolean = false): DingdanFragment {
            val fragment = DingdanFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("isManager", isManager)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The refresh layout is handed to the base fragment as the view used for its empty state.
     */
    override fun getEmptyLayout() = getMView().findViewById<SmartRefreshLayout>(R.id.srl)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay in place: the TYPE_FUKUAN tab, not manager, not
        // search.
        arguments?.let {
            type = it.getInt("type")
            isManager = it.getBoolean("isManager")
            isSearch = it.getBoolean("isSearch")

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Scrolls back to the top and starts a refresh only when one isn't already running. The
     * maximum header drag rate drops to 1 for autoRefresh(0) and is then set back to 2.5 for
     * manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            var srlFragment = getMView().findViewById<SmartRefreshLayout>(R.id.srl)
            if (!srlFragment.isRefreshing) {
                srlFragment.setHeaderMaxDragRate(1f)
                srlFragment.autoRefresh(0)
                srlFragment.setHeaderMaxDragRate(2.5f)
            }
        }
    }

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

    /**
     * initData runs after initRootLayout, so the first request starts only once the root view
     * exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }


    /**
     * Binds the adapter to mList and wires pull-to-refresh to reload page 1 and load-more to fetch
     * pageNum. The same grey background is set on the root, refresh and recycler layers so no gap
     * shows a different colour.
     */
    override fun initView(mView: View) {
        adapter = initRecyclerAdapter((mContext), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        adapter.itemHash = adapter.hashCode().toString()
        mContext.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl),
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view) as RecyclerView)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
    }


    /**
     * lateinit: it is assigned in initView, and any read before that throws.
     */
    private lateinit var adapter: BaseRecyclerAdapter<BaseDataBean>
    var isLastPage = false
    //分页从1开始
    var pageNum = 1
    /**
     * The same instance is passed to the adapter, so changing it and then calling the notify
     * methods is what updates the screen.
     */
    val mList = ArrayList<BaseDataBean>()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * A search fragment shows nothing until a keyword is submitted, so only the normal tabs load
     * on creation.
     */
    private fun initData() {
        if (!isSearch) {
            showLoading()
            requestDongtai(true)
        }
    }

    /**
     * An empty keyWord does nothing. The full loading view is shown when the list is empty, and
     * the lighter setLoading indicator when rows are already on screen. The search always restarts
     * at page 1.
     */
    override fun requestSearchData() {
        if (keyWord.isNotEmpty()) {
            if (mList.isEmpty()) {
                showLoading()
            } else {
                setLoading(true)
            }
            requestDongtai(true)
        }
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * isFirst requests page 1, otherwise pageNum. For example, after page 1 loads pageNum is 2,
     * load-more asks for page 2 and success sets pageNum to 3. A failed or empty response leaves
     * pageNum alone, so the next load-more asks for the same page again. Results are observed on
     * the main thread because the callbacks touch views.
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this).orderList(if (isManager) 1 else 0, type, page, pageSize, keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<OrderListInfoBean>(mContext, this) {
                    // pageNum is computed from the captured page, not the current field, so a
                    // refresh always resets it to 2.
                    override fun next(t: BaseResponse<OrderListInfoBean>) {
                        setLoading(false)
                        showContentView()
                        val infoBean = t.data
                        if (infoBean != null) {
                            pageNum = page + 1
                            isLastPage = infoBean.isIsLastPage
                            adapter.setIsLastpage(isLastPage)
                            adapter.setPageNum(pageNum)
                            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                            // A refresh replaces the rows, while load-more appends.
                            if (isFirst) {
                                mList.clear()
                            }
                            // Row count before appending, used as the insert start. With 20 rows
                            // and 20 new ones, notifyItemRangeInserted(20, 20) runs.
                            val hou = mList.size
                            if (infoBean.list != null) mList.addAll(infoBean.list)
                            if (isFirst) {
                                adapter.notifyDataSetChanged()
                            } else if (infoBean.list != null) {
                                adapter.notifyItemRangeInserted(hou, infoBean.list.size)
                            }
                            // Only a response that leaves the list with no rows at all switches to
                            // the no-data view.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The bottom footer is shown only on the last page, where load-more is
                            // also disabled, and is removed otherwise.
                            if (isLastPage) {
                                getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(getMViewBottom())
                            } else {
                                getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(getMViewBottom())
                            }
                        } else {
                            // A response without data only ends the spinners; the list, page and
                            // footer stay as they were.
                            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false ends the refresh and load-more spinners in their failed
                        // state.
                        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }


    /**
     * Adds 12dp of top padding and binds item_dingdan rows. Each row that is an
     * OrderListInfoBean.ItemsBean shows the shop image and name and gets one DingdanLayout per
     * orderItemList entry. Rows of any other type are left unbound.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.setPadding(0, StringUtil.dp2px(12f), 0, 0)
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_dingdan, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    var info = list[position]
                    if (info is OrderListInfoBean.ItemsBean) {

                        var view = holder.itemView

                        view.findViewById<ImageView>(R.id.image_shop).setImageURLRound(info.url,
                                StringUtil.dp2px(4f), false, StringUtil.dp2px(24f), StringUtil.dp2px(24f))
                        view.findViewById<TypeFaceTextView>(R.id.name_text_shop).text = info.name
                        view.findViewById<TypeFaceTextView>(R.id.name_text_shop).setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                // FastClickUtil drops repeated taps so one tap opens a single
                                // detail screen.
                                ShopRealDetailActivity.newInstance(mContext, info.id)
                            }
                        }

                        // Holders are recycled, so the order views from the previous binding must
                        // be cleared before the current item's entries are added.
                        view.findViewById<LinearLayout>(R.id.dingdan_parent_layout).removeAllViews()
                        info.orderItemList.forEach {
                            var dinganLayout = DingdanLayout(baseActivity)
                            view.findViewById<LinearLayout>(R.id.dingdan_parent_layout).addView(dinganLayout)

                            initDingdanLayout(baseActivity, dinganLayout, it)
                        }

                    }
                }

            }

        }

        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the default cross-fade when notifyDataSetChanged rebinds
        // visible rows.
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Fills one order entry. A new DingdanLayout is built for each binding, so the visibility
     * changes below never carry over to another order.
     */
    fun initDingdanLayout(baseActivity: BaseActivity, dinganLayout: DingdanLayout, info: OrderListInfoBean.ItemsBean) {
        dinganLayout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {

                DingdanDetailActivity.newInstance(baseActivity, info.orderId)
            }
        }
        // Two fixed decimals after the currency tip: 12.5 is shown as 12.50.
        val decimalFormat = DecimalFormat("0.00")
        dinganLayout.findViewById<TypeFaceTextView>(R.id.money_text).text = StringUtil.getRMBTip() + decimalFormat.format(info.priceTotal)
        dinganLayout.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text =
                AppUtil.putStr(baseActivity, keyWord, info.name)
        var url = info.url
        // url may hold several comma-separated addresses, and only the first one is shown: "a,b"
        // loads "a".
        if (!url.isNullOrEmpty()) {
            val listImg = url?.split(",")
            dinganLayout.findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(listImg?.get(0),
                    StringUtil.dp2px(6f))
        }
        dinganLayout.findViewById<TypeFaceTextView>(R.id.num_text).text = "数量：" + info.orderAmount

        // Fixed tabs use one label for every row. The PINGJIA tab hides the status label and shows
        // the evaluation view instead.
        if (type == TYPE_FAHUO) {
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "等待发货"
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))
        } else if (type == TYPE_FUKUAN) {
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "等待付款"
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))
        } else if (type == TYPE_SHOUHUO) {
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "等待收货"
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))
        } else if (type == TYPE_PINGJIA) {
            dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).visibility = View.GONE
            dinganLayout.findViewById<TypeFaceTextView>(R.id.pingjia_dingdan).visibility = View.VISIBLE
        } else if (type == TYPE_ALL) {
            // Status codes 0 to 4 map to the same labels as the matching tabs. Any other code
            // leaves the label as the layout defines it.
            when (info.orderStatus) {
                0 -> {
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "等待付款"
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))
                }
                1 -> {
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "等待发货"
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))
                }
                2 -> {
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "等待收货"
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))

                }
                3 -> {
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).visibility = View.GONE
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.pingjia_dingdan).visibility = View.VISIBLE

                }
                4 -> {
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).text = "交易成功"
                    dinganLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).setTextColor(dinganLayout.resources.getColor(R.color.main_color))
                }
            }
        }
    }
}
