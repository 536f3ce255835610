/*
 * Shows products in a two-column staggered grid, loaded page by page from mxjpShopList, with
 * pull-to-refresh and load-more on the srl layout. The arguments set by newInstance are read in
 * onCreate. They pick one of three request forms: search with keyword and shop id, the "isTuijian"
 * form with fixed extra arguments, or a plain request by typeId. Every response goes through the
 * same handler, which replaces or extends mList, notifies the adapter and updates pageNum,
 * isLastPage and the bottom footer. The adapter stores a random image aspect ratio on each bean,
 * so a rebound cell keeps its height.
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
import cn.beldarix.baseframe.appbean.ShopMainInfoBean.ProductListBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_zulin.view.*
import kotlinx.android.synthetic.main.item_zulin.view.*
import rx.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat
import java.util.Random

class ShopListFragment : BaseFragment() {

    /**
     * Assigned in initView. The response handlers in requestDongtai call notify methods on it, so
     * a response must not be handled before initView has run.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The same list instance is handed to the adapter, so items added here are what the adapter
     * binds. A first-page response clears it before adding.
     */
    private val mList = ArrayList<BaseDataBean>()
    private var typeId = 0
    /**
     * Set to false the first time the fragment becomes visible after its view is initialised, and
     * never set back.
     */
    private var isFirstVisible: Boolean = true
    /**
     * Next page to ask for on load-more. After page p loads it becomes p + 1: a refresh loads page
     * 1 and leaves it at 2.
     */
    private var pageNum = 1
    /**
     * Copied from each response. When true, load-more is disabled and the mViewBottom footer is
     * shown.
     */
    private var isLastPage = false
    private var isSearch = false
    private var shopId = 0
    private var isTuijian = false

    /**
     * The refresh layout srl is handed to the base class as its empty-state view.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zulin
    }

    /**
     * Missing keys fall back to the Bundle defaults of 0 and false. Null arguments leave the field
     * initialisers in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.let {
            typeId = it.getInt("typeId")
            shopId = it.getInt("shopId")
            isSearch = it.getBoolean("isSearch")
            isTuijian = it.getBoolean("isTuijian")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    /**
     * The root layout is built before initData, because the request callbacks reach into mView.srl
     * and mView.recycler_view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * The loading view is shown only when nothing is listed yet, so a new search over existing
     * results reloads without covering them. It always restarts from page 1.
     */
    override fun requestSearchData() {
        if (mList.isEmpty()) showLoading()
        requestDongtai(true)
    }

    /**
     * A pull-to-refresh reloads page 1, and load-more asks for pageNum.
     */
    override fun initView(mView: View) {
        mEmptyLayout.whiteBg = false
        mAdapter = intiRecylcerAdapter(mContext, mView.recycler_view, mList)
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, false)
        mView.srl.setOnRefreshListener { requestDongtai(true) }
        mView.srl.setOnLoadmoreListener { requestDongtai(false) }
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // In search mode nothing loads on creation; the first request waits for requestSearchData.
        if (!isSearch) {
            showLoading()
            requestDongtai(true)
        }
    }

    /**
     * A retry after an error always starts again from page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * isFirst = true asks for page 1, and false asks for pageNum. The three branches differ only
     * in the arguments passed to mxjpShopList; their next and error handlers are identical, so a
     * change to one handler must be copied to the other two.
     */
    private fun requestDongtai(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        if (isSearch) {
            // Search passes keyWord, which comes from the base class, along with shopId and
            // API.PAGE_SIZE.
            mContext.addSub().add(HttpClient.create(this).mxjpShopList(page, typeId, API.PAGE_SIZE, keyWord, shopId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<MxjpListInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<MxjpListInfoBean>) {
                            showContentView()
                            t.data?.let {
                                // pageNum advances even when the returned list is null or empty.
                                pageNum = page + 1
                                isLastPage = it.isIsLastPage
                                // Load-more is turned off on the last page, so no further page is
                                // requested until a refresh.
                                mView.srl.isEnableLoadmore = !isLastPage
                                mView.srl.finishLoadmore()
                                mView.srl.finishRefresh()
                                // On a first-page load the old items are dropped, so a refresh
                                // replaces the contents instead of appending to them.
                                if (isFirst) {
                                    mList.clear()
                                }
                                // The position is taken before addAll so the inserted range starts
                                // at the old end. For example, 20 items plus 10 new ones gives
                                // notifyItemRangeInserted(20, 10).
                                val position = mList.size
                                if (it.list != null) mList.addAll(it.list)
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else if (it.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, it.list.size)
                                }
                                // The no-data view appears only when the list is still empty after
                                // merging, so an empty later page keeps the items already shown.
                                if (mList.isEmpty()) setNoDataView()
                                // The footer is added on the last page and removed otherwise, so
                                // after a refresh it reflects only the newest response.
                                if (isLastPage) mView.recycler_view.addFooterView(mViewBottom) else mView.recycler_view.removeFooterView(mViewBottom)
                            } ?: run {
                                mView.srl.finishLoadmore()
                                mView.srl.finishRefresh()
                            }
                        }

                        // finishLoadmore(false) and finishRefresh(false) end the spinners in their
                        // failed state. The list and pageNum are untouched, so the next load-more
                        // asks for the same page again.
                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                            mView.srl.finishLoadmore(false)
                            mView.srl.finishRefresh(false)
                        }
                    }))
        } else {
            if (isTuijian) {
                // The non-search form sends an empty keyword, shop id 0 and the extra arguments -1
                // and 1.
                mContext.addSub().add(HttpClient.create(this).mxjpShopList(page, typeId, API.PAGE_SIZE, "", 0, -1, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<MxjpListInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<MxjpListInfoBean>) {
                                showContentView()
                                t.data?.let {
                                    pageNum = page + 1
                                    isLastPage = it.isIsLastPage
                                    mView.srl.isEnableLoadmore = !isLastPage
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                    if (isFirst) {
                                        mList.clear()
                                    }
                                    val position = mList.size
                                    if (it.list != null) mList.addAll(it.list)
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else if (it.list != null) {
                                        mAdapter.notifyItemRangeInserted(position, it.list.size)
                                    }
                                    if (mList.isEmpty()) setNoDataView()
                                    if (isLastPage) mView.recycler_view.addFooterView(mViewBottom) else mView.recycler_view.removeFooterView(mViewBottom)
                                } ?: run {
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }
                        }))
            } else {
                // The plain form passes only page and typeId; the remaining request values come
                // from the mxjpShopList declaration.
                mContext.addSub().add(HttpClient.create(this).mxjpShopList(page, typeId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<MxjpListInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<MxjpListInfoBean>) {
                                showContentView()
                                t.data?.let {
                                    pageNum = page + 1
                                    isLastPage = it.isIsLastPage
                                    mView.srl.isEnableLoadmore = !isLastPage
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                    if (isFirst) {
                                        mList.clear()
                                    }
                                    val position = mList.size
                                    if (it.list != null) mList.addAll(it.list)
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else if (it.list != null) {
                                        mAdapter.notifyItemRangeInserted(position, it.list.size)
                                    }
                                    if (mList.isEmpty()) setNoDataView()
                                    if (isLastPage) mView.recycler_view.addFooterView(mViewBottom) else mView.recycler_view.removeFooterView(mViewBottom)
                                } ?: run {
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }
                        }))
            }
        }
    }

    /**
     * The adapter binds only ProductListBean items; other BaseDataBean types are left unbound.
     */
    private fun intiRecylcerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_zulin, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val baseDataBean = list[position]
                    if (baseDataBean is ProductListBean) {
                        val itemView = holder.itemView
                        val mTextPadding = itemView.resources.getDimension(R.dimen.dp_12).toInt()
                        val mTextPadding2 = itemView.resources.getDimension(R.dimen.dp_10).toInt()
                        // Cell width is half the screen after two outer 12dp paddings and one 10dp
                        // gap. With displayW 1080, dp_12 = 36px and dp_10 = 30px, that is (1080 -
                        // 72 - 30) / 2 = 489.
                        val videoWidth = (App.displayW - mTextPadding * 2 - mTextPadding2) / 2
                        viewSetLayoutParamsWh(itemView.vod_list_layout, videoWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // 前三项用固定高宽比，之后的项随机取一个并保存
                        val arrayInt = floatArrayOf(1.3f, 1.0f, 0.7f)
                        // radio is the height-to-width factor of the image, and a radio of 0 on a
                        // later item means none has been assigned yet.
                        if (position < 3) {
                            baseDataBean.radio = arrayInt[position]
                        } else {
                            if (baseDataBean.radio == 0f) {
                                val index = Random().nextInt(100)
                                LogUtil.show("====Random====$index========", "index")
                                // A draw of 0–9 gives index 2, a ratio of 0.7 (10%). A draw of
                                // 10–70 gives index 0, a ratio of 1.3 (61%). A draw of 71–99 gives
                                // index 1, a ratio of 1.0 (29%).
                                val index1: Int =
                                        if (index in 0..9) {
                                            2
                                        } else {
                                            if (index in 10..70) {
                                                0
                                            } else {
                                                1
                                            }
                                        }
                                LogUtil.show("====index====$index1========", "index")
                                baseDataBean.radio = arrayInt[index1]
                            }
                        }
                        // The image height is radio times the width: at width 489 a ratio of 1.3
                        // gives 635px and 0.7 gives 342px.
                        viewSetLayoutParamsWh(itemView.img_vod_list, videoWidth, (baseDataBean.radio * videoWidth).toInt())
                        if (!baseDataBean.url.isNullOrEmpty()) {
                            // url may hold several addresses separated by commas; only the first
                            // is shown. When url is null or empty, the image view is cleared.
                            val listImg = baseDataBean.url.split(",")
                            // Only the first comma-separated address is loaded, with 6dp rounded
                            // top corners and the cell's exact width and height.
                            itemView.img_vod_list.setImageURLRoundTop(listImg[0], StringUtil.dp2px(6f), false, videoWidth, (baseDataBean.radio * videoWidth).toInt())
                        } else {
                            // The image is cleared so that a recycled holder does not keep showing
                            // the previous item's picture.
                            Glide.with(App.instance()).clear(itemView.img_vod_list)
                            itemView.img_vod_list.setImageDrawable(null)
                        }
                        // AppUtil.putStr receives the fragment's keyWord along with the item name.
                        itemView.tip_text_vod_list.text = AppUtil.putStr(mContext, this@ShopListFragment.keyWord, baseDataBean.name)
                        val format = DecimalFormat("0.00")
                        // DecimalFormat("0.00") always prints two decimals: 12.5 becomes "12.50"
                        // and 3 becomes "3.00", prefixed by StringUtil.RMBTip.
                        itemView.price_text.text = StringUtil.RMBTip + format.format(baseDataBean.price)
                        itemView.price_text.paint.isFakeBoldText = true
                    }
                }
            }
        }
        // A click opens ShopDetailActivity with the product's id; clicks on other bean types do
        // nothing.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val baseDataBean = list[position]
                if (baseDataBean is ProductListBean) {
                    ShopDetailActivity.newInstance(baseActivity, baseDataBean.id)
                }
            }
        })
        // Two columns laid out vertically; item heights differ by ratio, so the columns fill
        // unevenly.
        val manager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL)
        //防止第一行到顶部有空白区域
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // Change animations are set to zero duration.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // f receives one first-visible position per span, so two entries for the two
                // columns.
                val f = IntArray(2)
                manager.findFirstVisibleItemPositions(f)
                // 停止滚动且回到顶部附近时重新分配各列
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (f[0] == 1 || f[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * The keys written by newInstance must match the ones onCreate reads. Defaults give a plain,
     * non-search list for shop 0.
     */
    companion object {

        /**
         * 必须通过newInstance()方法传递参数
         */
        fun newInstance(typeId: Int, isSearch: Boolean = false, shopId: Int = 0, isTuijian: Boolean = false): ShopListFragment {
            val fragment = ShopListFragment()
            val args = Bundle()
            args.putInt("typeId", typeId)
            args.putInt("shopId", shopId)
            args.putBoolean("isSearch", isSearch)
            args.putBoolean("isTuijian", isTuijian)
            fragment.arguments = args
            return fragment
        }
    }
}
