/*
 * Shows one type's items as a paged, two-column staggered grid with swipe refresh and load-more.
 * When the view is created, the loading state shows and page 1 is requested; refresh asks for page
 * 1 again and load-more asks for pageNum. Each response replaces or extends mList, which the
 * adapter reads directly, then sets load-more and the bottom footer from the last-page flag. The
 * adapter sizes each card to half the usable screen width and gives its image a height ratio kept
 * on the item, so the card's height stays the same when it is bound again. Tapping an item opens
 * its detail screen by id.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.ZulinListInfoBean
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
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_zulin.view.*
import kotlinx.android.synthetic.main.item_zulin.view.*
import java.text.DecimalFormat
import java.util.Random
import rx.android.schedulers.AndroidSchedulers

class ZulinFragment : BaseFragment() {

    /**
     * Set from every non-null response; when true, load-more is turned off and mViewBottom is
     * added as a footer.
     */
    var isLastPage = false
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Read from the arguments in onCreate; Bundle.getInt gives 0 when no "typeId" was stored.
     */
    private var typeId = 0
    private var isFirstVisible = true
    /**
     * Next page for load-more. A successful response for page p sets it to p + 1, so a refresh
     * that loads page 1 leaves it at 2.
     */
    var pageNum = 1
    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call.
     */
    val mList = ArrayList<BaseDataBean>()

    companion object {
        // Putting typeId in the arguments Bundle, not a field, lets the framework restore it when
        // it recreates the fragment.
        fun newInstance(typeId: Int): ZulinFragment {
            val fragment = ZulinFragment()
            val args = Bundle()
            args.putInt("typeId", typeId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            typeId = getInt("typeId")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_zulin

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * initData comes after initRootLayout so that loading and the first request start only once
     * the root layout is in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mEmptyLayout.setWhiteBg(false)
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
        if (!this.isInitRoot) {
        }
    }

    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    /**
     * A retry always starts again from page 1 and replaces the list.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * isFirst true loads page 1 and replaces the list; false loads pageNum and appends. pageNum
     * moves only on success, so a failed load-more retries the same page.
     */
    private fun requestDongtai(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        // The subscription goes into the collection returned by mContext.addSub().
        mContext.addSub().add(HttpClient.create(this).zulinList(page, typeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ZulinListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<ZulinListInfoBean>) {
                        // The content view shows even when data is null; the null case below only
                        // stops the spinners.
                        showContentView()
                        t.data?.run {
                            pageNum = page + 1
                            isLastPage = isIsLastPage
                            mView.srl.setEnableLoadmore(!isLastPage)
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                            if (isFirst) {
                                mList.clear()
                            }
                            // Taken before addAll so the insert range is right. With 20 items held
                            // and 10 arriving, the call is notifyItemRangeInserted(20, 10).
                            val positionStart = mList.size
                            list?.let { mList.addAll(it) }
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                list?.run {
                                    mAdapter.notifyItemRangeInserted(positionStart, size)
                                }
                            }
                            // Checked after the merge, so only an empty first page shows the
                            // no-data view.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }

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
                        // Passing false closes the refresh and load-more indicators as failed.
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }

                }))
    }

    /**
     * Builds the adapter over the given list, adds the click handler and sets the staggered layout
     * and scroll handling on the recycler view.
     */
    private fun intiRecylcerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_zulin, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is ZulinListInfoBean.ItemsBean) {
                        val view = holder.itemView
                        // Screen width minus two 12dp margins and one 10dp gap, halved. If
                        // displayW is 1080 px and those dimens are 36 px and 30 px, itemWidth =
                        // (1080 - 72 - 30) / 2 = 489.
                        val itemWidth = (App.displayW - view.resources.getDimension(R.dimen.dp_12).toInt() * 2 - view.resources.getDimension(R.dimen.dp_10).toInt()) / 2
                        viewSetLayoutParamsWh(view.vod_list_layout, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // the first three items use fixed height ratios, later ones get a random ratio once
                        val arrayInt = floatArrayOf(1.3f, 1f, 0.7f)
                        if (position < 3) {
                            info.radio = arrayInt[position]
                        } else {
                            // A ratio of 0 means none has been given yet. Storing it on the item
                            // keeps a rebound card the same height. Rolls 0–9 give index 2 (0.7),
                            // 10–70 give index 0 (1.3) and 71–99 give index 1 (1.0): about 10%,
                            // 61% and 29%.
                            if (info.radio == 0f) {
                                val index = Random().nextInt(100)
                        LogUtil.show("====Random====$index========", "index")
                                val index2 = when {
                                    0 <= index && index <= 9 -> 2
                                    10 <= index && index <= 70 -> 0
                                    else -> 1
                                }
                        LogUtil.show("====index====$index2========", "index")
                                info.radio = arrayInt[index2]
                            }
                        }

                        // Height is width times ratio, cut to an int: 489 × 1.3 = 635.7, so 635.
                        viewSetLayoutParamsWh(view.img_vod_list, itemWidth, (itemWidth * info.radio).toInt())

                        // url may hold several addresses separated by commas; only the first is
                        // loaded.
                        if (info.url?.isNotEmpty() == true) {
                            val listImg = info.url.split(",")
                            view.img_vod_list.setImageURLRoundTop(listImg[0], StringUtil.dp2px(6f), false, itemWidth, (itemWidth * info.radio).toInt())
                        } else {
                            // Clears any pending Glide load and the old drawable, so a reused
                            // holder doesn't keep showing the previous item's image.
                            Glide.with(App.instance()).clear(view.img_vod_list)
                            view.img_vod_list.setImageDrawable(null)
                        }
                        view.tip_text_vod_list.text = info.name
                        // Always two decimals, so 12.5 shows as "12.50", after the currency text
                        // from StringUtil and followed by "/" and the unit time.
                        val decimalFormat = DecimalFormat("0.00")
                        view.price_text.text = "${StringUtil.getRMBTip()}${decimalFormat.format(info.price)}"
                        view.time_text_tip.text = "/${info.unitTime}"
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Only ItemsBean entries open the detail screen; any other entry type is ignored.
                val info = list[position]
                if (info is ZulinListInfoBean.ItemsBean) {
                    ZulinDetailActivity.newInstance(baseActivity, info.id)
                }
            }
        })

        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items on its own,
        // which is why the scroll listener below redoes span assignment itself.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        val animator = recyclerView.itemAnimator
        animator?.run {
            // A change duration of 0 turns off the change animation when items are refreshed.
            changeDuration = 0
        }
        recyclerView.layoutManager = manager
        // reassign spans when scrolling stops back near the top to avoid gaps
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val intArray = IntArray(2)
                manager.findFirstVisibleItemPositions(intArray)
                // Runs only when scrolling has stopped and position 1 is the first visible item in
                // either column.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (intArray[0] == 1 || intArray[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
