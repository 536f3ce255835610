/*
 * Shows a shop's products as a paged two-column staggered grid, loading them by shopId and isNew
 * through mxjpShopList. Pull-to-refresh and first load request page 1, and load-more requests
 * pageNum. The request callback fills mList, which is the same list the adapter reads, then sends
 * the matching notify call. When the host is ShopRealDetailActivity, the total count also goes to
 * it, chosen by entranceType. onCreate must read the arguments before onCreateView starts the
 * first request, and mAdapter must be set in initView before any response arrives.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MxjpListInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import java.text.DecimalFormat
import java.util.Random
import kotlinx.android.synthetic.main.fragment_zulin.view.*
import kotlinx.android.synthetic.main.item_zulin.view.*
import rx.android.schedulers.AndroidSchedulers

class ShopGoodFragment : BaseFragment() {

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    private var shopId = 0

    private var isNew = -1

    private var isFirstVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults; if a key is missing, Bundle.getInt
        // gives 0, so isNew becomes 0 rather than -1.
        arguments?.let {
            shopId = it.getInt("shopId")
            isNew = it.getInt("isNew")
            entranceType = it.getInt("entranceType")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_zulin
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


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * After the base setup, shows the loading state and requests page 1 before returning the root
     * view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        mEmptyLayout.setIsNest(true)
        mEmptyLayout.setNoDataResource(R.drawable.dianpu_shangxin)
        mAdapter = intiRecylcerAdapter(mContext, mView.recycler_view, mList)
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, false)
        mView.srl.setOnRefreshListener {
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun initData() {
        showLoading()
        requestDongtai(true)
    }


    /**
     * A retry always restarts from page 1, which clears whatever is in the list.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Next page to ask for; a refresh that gets page 1 sets it to 2, and load-more then asks for 2
     * and sets it to 3. A failed request leaves it unchanged, so the next load-more asks for the
     * same page again.
     */
    var pageNum = 1

    /**
     * Copied from the server's flag on every successful response; it turns off load-more and
     * decides whether the bottom footer is shown.
     */
    var isLastPage = false

    /**
     * isFirst ignores pageNum and asks for page 1. The subscription goes into the host activity's
     * container, and results are handled on the main thread because they change views.
     */
    private fun requestDongtai(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
            HttpClient.create(this).mxjpShopList(
                page, 0,
                API.PAGE_SIZE, name = "",shopId = shopId,isNew = isNew
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MxjpListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<MxjpListInfoBean>) {
                        showContentView()
                        // If the response carries no data, only the spinners stop; the list and
                        // paging state stay as they were.
                        t.data?.apply {
                            if(mContext is ShopRealDetailActivity){
                                // Type 1 reports the total as the goods count and type 2 as the
                                // new-arrivals count; any other type reports nothing.
                                when(entranceType){
                                    1->{
                                        (mContext as ShopRealDetailActivity).setGoodNum(totalNum)
                                    }
                                    2->{
                                        (mContext as ShopRealDetailActivity).setShangxinNum(totalNum)
                                    }
                                }
                            }
                            pageNum = page + 1
                            isLastPage = isIsLastPage
                            // Both refresh and load-more are finished, because either one may have
                            // started this request.
                            mView.srl.setEnableLoadmore(!isLastPage)
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                            if (isFirst) {
                                mList.clear()
                            }
                            // Taken before the append, so 10 old items plus 10 new ones notify an
                            // insert of 10 items starting at position 10.
                            val positionStart = mList.size
                            list?.let { mList.addAll(it) }
                            if (isFirst) {
                                // A first page may have removed items by clearing the list, so the
                                // whole list is rebound instead of a range.
                                mAdapter.notifyDataSetChanged()
                            } else {
                                list?.let {
                                    mAdapter.notifyItemRangeInserted(positionStart, it.size)
                                }
                            }
                            if (mList.isEmpty()) {
                                // Type 2 shows its own new-arrivals empty message and image; every
                                // other type uses the base empty view.
                                if(entranceType==2){
                                    setNoDataView("该店铺还没有上新哦~",R.drawable.dianpu_shangxin)
                                }else{
                                    setNoDataView()
                                }
                            }
                            //是否最后一页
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

                    // Passing false marks the refresh or load as failed; the list and pageNum are
                    // left alone.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                })
        )
    }

    companion object {
        /**
         * Puts all three values into the arguments so that onCreate can read them back; isNew
         * defaults to -1.
         */
        fun newInstance(
            entranceType: Int,
            shopId: Int,
            isNew: Int = -1
        ): ShopGoodFragment {
            val fragment = ShopGoodFragment()
            val args = Bundle()
            args.putInt("entranceType", entranceType)
            args.putInt("shopId", shopId)
            args.putInt("isNew", isNew)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read from the arguments; it picks which activity counter gets updated and which empty
     * message is shown.
     */
    internal var entranceType = 0

    /**
     * Shared with the adapter as its data list, so every change here must be followed by a notify
     * call.
     */
    val mList = ArrayList<BaseDataBean>()

    /**
     * Assigned in initView; using it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    private fun intiRecylcerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter =
            object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_zulin, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                // Only product beans are bound; any other item keeps the layout as it was
                // inflated.
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val info: BaseDataBean = list[position]
                        if (info is ShopMainInfoBean.ProductListBean) {
                            //瀑布流
                            val itemView = holder.itemView
                            val dp12 = itemView.resources.getDimension(R.dimen.dp_12).toInt()
                            val dp10 = itemView.resources.getDimension(R.dimen.dp_10).toInt()
                            // Two columns with 12dp side margins and a 10dp gap; if dp_12 is 36px,
                            // dp_10 is 30px and the screen is 1080px wide, then w = (1080 - 72 -
                            // 30) / 2 = 489.
                            val w = (App.displayW - dp12 * 2 - dp10) / 2
                            val itemLayout = itemView.vod_list_layout
                            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so only the width is
                            // fixed here.
                            itemLayout.viewSetLayoutParamsWh(w, -2)
                            // Height-to-width ratios for the image.
                            val arrayInt = floatArrayOf(1.3f, 1F, 0.7f)
                            // The first three positions always get 1.3, 1 and 0.7 in that order,
                            // so the top of the grid is staggered.
                            if (position < 3) {
                                info.radio = arrayInt[position]
                            } else {
                                // A ratio of 0 means none is stored yet. A random ratio is picked
                                // once and saved on the bean, so rebinding keeps the same height.
                                // Draws 0–9 (10%) give 0.7, draws 10–70 (61%) give 1.3, and draws
                                // 71–99 (29%) give 1.0.
                                if (info.radio == 0f) {
                                    var index = Random().nextInt(100)
                                    LogUtil.show("====Random====$index========", "index")
                                    when (index) {
                                        in 0 until 10 -> {
                                            index = 2
                                        }
                                        in 10..70 -> {
                                            index = 0
                                        }
                                        else -> {
                                            index = 1
                                        }
                                    }
                                    LogUtil.show("====index====$index========", "index")
                                    info.radio = arrayInt[index]
                                }


                            }
                            // The image height is ratio times width; with w = 489 and ratio 1.3
                            // that is 635.7, truncated to 635.
                            itemView.img_vod_list.viewSetLayoutParamsWh(
                                w,
                                (info.radio * w).toInt()
                            )

                            if (info.url.isNullOrEmpty()) {


                            } else {
                                // The url field may hold several comma-separated addresses; only
                                // the first is loaded, decoded at the view's exact size.
                                val listImg = info.url.split(",")
                                itemView.img_vod_list.setImageURLRoundTop(
                                    listImg[0],
                                    radius = StringUtil.dp2px(6f),
                                    isSkipCache = false,
                                    overrideWidth = w,
                                    overrideHeight = (info.radio * w).toInt()
                                )
                            }

                            itemView.tip_text_vod_list.text = info.name

                            // Always two decimals after the currency prefix, so a price of 5 shows
                            // as 5.00.
                            val decimalFormat = DecimalFormat("0.00")
                            itemView.price_text.text = "${StringUtil.RMBTip}${decimalFormat.format(info.price)}"
                            itemView.price_text.paint.isFakeBoldText = true
                        }
                    }
                }
            }
        // Tapping a product opens its detail page by id; other item types do nothing.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info: BaseDataBean = list[position]
                if (info is ShopMainInfoBean.ProductListBean) {
                   ShopDetailActivity.newInstance(baseActivity,info.id)
                }
            }
        })
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the layout manager does not move items by itself, which is why
        // the scroll listener below fixes gaps by hand.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // A zero change duration makes rebinding update in place instead of cross-fading.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The array has one slot for each of the two spans, giving each column's first
                // visible position.
                val firstVisibleItem = mLayoutManager.findFirstVisibleItemPositions(IntArray(2))
                if (newState === RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with either column's first visible item at position 1,
                    // the span assignments are reset so the columns are laid out again without a
                    // gap at the top.
                    if (firstVisibleItem[0] === 1 || firstVisibleItem[1] === 1) {
                        mLayoutManager.invalidateSpanAssignments()
                        //通知瀑布流LayoutManager重新排布数据，使得不出现空挡
                    }
                }
            }
        })
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
