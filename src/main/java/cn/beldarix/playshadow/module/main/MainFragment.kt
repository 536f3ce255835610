/*
 * Shows a paged video feed in a pull-to-refresh list, topped by a banner header with search and
 * video-area entries that is built twice: one copy as a list header and one placed above the list.
 * requestDongtai loads a page, replaces or appends items, pushes paging state to the adapter and
 * refresh layout, and swaps which header copy is visible depending on whether the list has items.
 * Both banner sliders have their posted callbacks restarted after each response and on resume,
 * removed on pause, and fully cleared on refresh and destroy. Event-bus messages tagged with this
 * adapter's hash patch single feed items in place.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.ViewPageSlideUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.search.SearchActivity
import cn.beldarix.playshadow.util.initVodMainRecyclerAdapter
import cn.beldarix.playshadow.widget.MainTopLayout

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MainFragment : BaseFragment() {

    companion object {
        /**
         * The entrance type is kept in the arguments bundle, so onCreate reads it back when the
         * fragment is created again.
         */
        fun newInstance(entranceType: Int = 0): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            args.putInt("entranceType", entranceType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Passed to the list request and to the adapter; stays 0 when no arguments are set.
     */
    private var entranceType = 0
    /**
     * List-header copy of the banner layout; shown only while the feed has items.
     */
    private lateinit var mViewTop: View
    /**
     * Copy inserted above the list in the root layout; shown while the feed is empty or the first
     * load fails.
     */
    private lateinit var mViewTop2: View
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var viewPageSlideUtil: ViewPageSlideUtil
    private lateinit var viewPageSlideUtil2: ViewPageSlideUtil
    private var isFirstVisible = true
    /**
     * Banner sources for the two sliders; initViewTop pads them in place when they hold more than
     * one entry.
     */
    private val mListBanner = ArrayList<Int>()
    private val mListBanner2 = ArrayList<Int>()

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    /**
     * Next page for load-more; set to the loaded page plus one after each response that carries
     * data.
     */
    internal var pageNum = 1
    val mList = ArrayList<BaseDataBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // Only events whose type equals this adapter's hash string apply; initView puts the same
        // string in itemHash, so events from other feeds are ignored.
        if (eventMessage.eventType == mAdapter.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // Positions past the end of the list are skipped, for example after a refresh has
            // shrunk it.
            if (position <= mList.size - 1) {
                val info = mList[position]
                if (info is VideoInfoBean) {
                    // Operate types 1 to 5 copy praise state and count, care, collect, comment
                    // count or gift count; any other type changes no field but still redraws the
                    // item.
                    when (event.operateType) {
                        1 -> {
                            info.isPraise = event.isPraise
                            info.praiseNum = event.praiseNum
                        }
                        2 -> {
                            info.isCare = event.isCare
                        }
                        3 -> {
                            info.isCollect = event.isCollect
                        }
                        4 -> {
                            info.commentNum = event.commentNum
                        }
                        5 -> {
                            info.giveRewardNum = event.giftNum
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entranceType = arguments!!.getInt("entranceType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // The drag rate drops to 1 for the programmatic refresh and goes back to 2.5 right
            // after; nothing happens while a refresh is already running.
            if (!mView.srl.isRefreshing) {
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            // Only clears isFirstVisible on the first visible call after the view exists; no other
            // shown code reads the flag.
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    /**
     * Mirrored into the adapter and used to turn load-more off and to show the bottom footer.
     */
    internal var isLastPage = false

    override fun initView(mView: View) {
        mViewTop = MainTopLayout(mContext)
        mViewTop2 = MainTopLayout(mContext)
        // Both copies start with the standalone header showing, which matches the empty list
        // before the first response.
        mViewTop.visibility = View.GONE
        mViewTop2.visibility = View.VISIBLE
        viewPageSlideUtil = initViewTop(mViewTop, mListBanner)
        viewPageSlideUtil2 = initViewTop(mViewTop2, mListBanner2)
        mView.root_layout.addView(mViewTop2, 0)
        mAdapter = initVodMainRecyclerAdapter(mContext, mView.recycler_view, mList, this)
        mAdapter.entranceType = this.entranceType
        // Tags the adapter with its own hash so getEvent can match events to this feed.
        mAdapter.itemHash = mAdapter.hashCode().toString()
        mView.recycler_view.addHeaderView(mViewTop)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Clears slider callbacks before reloading; next restarts them when the response
                // arrives.
                removeAllCallback()
                requestDongtai(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(it: RefreshLayout) {
                // Load-more fetches pageNum, the page after the last one loaded.
                requestDongtai(false)
            }
        })
    }

    private fun initViewTop(mViewTop: View, mListBanner: ArrayList<Int>): ViewPageSlideUtil {
        mViewTop.findViewById<TypeFaceTextView>(R.id.shipinqu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (!FastClickUtil.isFastClick()) {
                    VodAreaActivity.newInstance(mContext)
                }
            }
        })
        mViewTop.findViewById<LinearLayout>(R.id.search_layout_main_top).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (!FastClickUtil.isFastClick()) {
                    SearchActivity.newInstance(mContext)
                }
            }
        })
        // The banner spans the screen minus 12dp on each side at a 1.8 aspect ratio, e.g. 1080px
        // screen at density 3: width 1080 - 72 = 1008, height 560.
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 1.8f).toInt()
        viewSetLayoutParamsWh(mViewTop.findViewById<RelativeLayout>(R.id.viewpager_layout_main_top), width, height)
        // Wrap-around padding: [A, B, C] becomes [C, A, B, C, A], copying the last entry to the
        // front and the original first to the end; one or zero entries stay as they are.
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        val viewPageSlideUtil = ViewPageSlideUtil(mContext, mViewTop.findViewById<ViewPager>(R.id.viewpager_main_top), mListBanner, object : ViewPageSlideUtil.AddViewListener {
            // Each page inflates a banner item and loads the image from the source at the same
            // index in the padded list.
            override fun addView(position: Int): View {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, null)
                view.findViewById<ImageView>(R.id.image_banner).setImageURL(mListBanner[position])
                return view
            }

            // The dot at lastPosition is selected and drawn 6x3dp; others are 3x3dp, each with a
            // 4dp left margin.
            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line_main_top)
                val params: LinearLayout.LayoutParams?
                params = if (index == lastPosition)
                    LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(3f))
                else
                    LinearLayout.LayoutParams(StringUtil.dp2px(3f), StringUtil.dp2px(3f))
                pointImage.isSelected = index == lastPosition
                params.leftMargin = StringUtil.dp2px(4f)
                pointImage.layoutParams = params
                return pointImage
            }

            // Resizes an existing dot when selection moves, using the same 6x3dp and 3x3dp sizes
            // as initPointParams.
            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                if (isSelect) {
                    params.width = StringUtil.dp2px(6f)
                    params.height = StringUtil.dp2px(3f)
                } else {
                    params.width = StringUtil.dp2px(3f)
                    params.height = StringUtil.dp2px(3f)
                }
                return params
            }
        }, mViewTop.findViewById<LinearLayout>(R.id.point_layout_main_top))
        // The adapter is attached only after the slider is built, since it comes from the slider
        // instance; dots are created after that.
        mViewTop.findViewById<ViewPager>(R.id.viewpager_main_top).adapter = viewPageSlideUtil.SlideViewPagerAdapter()
        viewPageSlideUtil.setPoint()
        return viewPageSlideUtil
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
    }

    override fun onResume() {
        super.onResume()
        // Guarded by isInitRoot, because the sliders are lateinit and only set in initView.
        if (isInitRoot())
            removeAndPostRunnable()
    }

    /**
     * Clears both sliders fully; onPause only uses removeRunnable, and removeAndPostRunnable
     * restarts them.
     */
    private fun removeAllCallback() {
        viewPageSlideUtil.removeAllCallback()
        viewPageSlideUtil2.removeAllCallback()
    }

    private fun removeRunnable() {
        viewPageSlideUtil.removeRunnable()
        viewPageSlideUtil2.removeRunnable()
    }

    fun removeAndPostRunnable() {
        viewPageSlideUtil.removeAndPostRunnable()
        viewPageSlideUtil2.removeAndPostRunnable()
    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    private fun initData() {
        // The first load shows the loading view and always asks for page 1.
        showLoading()
        requestDongtai(true)
    }

    /**
     * Retrying restarts from page 1, dropping any loaded pages once the response arrives.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * 首页视频
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        // A first-page request asks for page 1. pageNum moves only after a response with data, so
        // it always holds the next page to fetch.
        val page = if (isFirst) 1 else pageNum
        // The subscription is added to the context's collection, and results are observed on the
        // main thread because next and error touch views.
        mContext.addSub().add(HttpClient.create(this).vodList(entranceType, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this@MainFragment) {
                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                        if (mList.isEmpty()) {
                            showLoading()
                        }
                        showContentView()
                        removeAndPostRunnable()
                        t.data?.let {
                            // Example: loading page 2 sets pageNum to 3 for the next load-more.
                            pageNum = page + 1
                            isLastPage = it.isIsLastPage
                            mAdapter.isLastpage = isLastPage
                            mAdapter.pageNum = pageNum
                            // Load-more is disabled once the server reports the last page, and
                            // both refresh animations end on every response with data.
                            mView.srl.setEnableLoadmore(!isLastPage)
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                            if (isFirst)
                                // A first-page response replaces the list; later pages append.
                                mList.clear()
                            val oldCount = mList.size
                            it.list?.let { mList.addAll(it) }
                            if (isFirst)
                                mAdapter.notifyDataSetChanged()
                            else
                                it.list?.let {
                                    // Appends notify only the new range, e.g. 20 items plus 20 new
                                    // ones inserts at 20 with count 20; a null page list changes
                                    // nothing.
                                    mAdapter.notifyItemRangeInserted(oldCount, it.size)
                                }
                            // An empty feed shows the standalone header and the no-data view;
                            // otherwise the list-header copy takes over.
                            if (mList.isEmpty()) {
                                mViewTop2.visibility = View.VISIBLE
                                mViewTop.visibility = View.GONE
                                setNoDataView()
                            } else {
                                mViewTop2.visibility = View.GONE
                                mViewTop.visibility = View.VISIBLE
                            }
                            if (isLastPage)
                                // The bottom footer appears only on the last page and is removed
                                // when a refresh makes more pages available again.
                                mView.recycler_view.addFooterView(mViewBottom)
                            else
                                mView.recycler_view.removeFooterView(mViewBottom)
                        } ?: run {
                            // A response without data only stops the refresh and load-more
                            // animations; the list and paging state stay as they were.
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        // A visible loading view means nothing is shown yet, so the standalone
                        // header replaces the list header before the base class handles the error.
                        if (loadingIsVisible()) {
                            mViewTop2.visibility = View.VISIBLE
                            mViewTop.visibility = View.GONE
                        }
                        super.error(errorInfo)
                        // Both animations are finished as failed, so the refresh layout does not
                        // treat the request as a success.
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                }))
    }
}
