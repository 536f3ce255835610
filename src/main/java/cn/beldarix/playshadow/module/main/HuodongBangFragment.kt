/*
 * Shows a paged list of videos for the actionId it was created with, inside a SmartRefreshLayout
 * whose pull-to-refresh and load-more both go through requestDongtai. On a first-page load, the
 * first three videos of the response go into a 3-column grid that sits in the list's header view,
 * and the remaining videos, plus every later page, go into the vertical list below it. Paging
 * state (pageNum, isLastPage) lives in the fragment and is copied onto both adapters so item
 * clicks can hand it to VodPlayActivity2. Each adapter's itemHash is its own hashCode string, and
 * getEvent uses that string to route each EventBus update to the matching list and row.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.widget.CareTextView
import cn.beldarix.playshadow.widget.RankTopLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Expects onCreate to read actionId before onCreateView starts the first request.
 */
class HuodongBangFragment : BaseFragment() {
    private var isFirstVisible = true
    /**
     * RankTopLayout added as the header of the main list. Its recycler_view_top holds the grid of
     * up to three videos.
     */
    private lateinit var mViewTop: View
    /**
     * Next page to request. It is reset to page + 1 after each successful response and copied onto
     * both adapters.
     */
    private var pageNum: Int = 1
    /**
     * Taken from the last response. It drives load-more enabling, the bottom footer and the
     * adapters' isLastPage.
     */
    private var isLastPage: Boolean = false
    /**
     * Videos shown below the header. On the first page this is the response minus the three moved
     * into mListTop, and each later page is appended whole.
     */
    private val mList = ArrayList<BaseDataBean>()
    /**
     * Holds up to three videos for the header grid, filled only on first-page loads and reordered
     * by the swap in requestDongtai.
     */
    private val mListTop = ArrayList<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterTop: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Read from arguments in onCreate (0 if none were given). It is sent with every vodList
     * request and to VodPlayActivity2.
     */
    private var actionId = 0
    /**
     * Width the header grid lays out in, set in initView before any grid row is bound.
     */
    private var mWidth: Int = 0
    override fun getEmptyLayout(): View {
        // Hands the base class the SmartRefreshLayout as the view it uses for the empty layout.
        return getMView()!!.findViewById(R.id.srl)
    }

    companion object {
        /**
         * Stores actionId in the arguments Bundle under the key "actionId", which onCreate reads
         * back.
         */
        fun newInstance(actionId: Int): HuodongBangFragment {
            val fragment = HuodongBangFragment()
            val args = Bundle()
            args.putInt("actionId", actionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, actionId stays 0.
            actionId = arguments!!.getInt("actionId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Every step below dereferences getMView()!!, so it runs only when isInitRoot() holds.
        if (isInitRoot()) {
            getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            val refreshing = getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing
            // Skips the auto-refresh while a refresh is already running, though the list still
            // scrolls to the top.
            if (!refreshing) {
                // The max drag rate is 1.0 only around the autoRefresh(0) call and is set back to
                // 2.5 afterwards, so only this programmatic pull sees the lower value.
                getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
                getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * 事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // eventType is compared with the itemHash strings set in initView. A message matching
        // neither adapter is ignored.
        val eventType = eventMessage.eventType
        if (eventType == mAdapter.hashCode().toString()) {
            updateEventInfo(mAdapter, mList, eventMessage)
        } else if (eventType == mAdapterTop.hashCode().toString()) {
            updateEventInfo(mAdapterTop, mListTop, eventMessage)
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the same routine patches whichever
     * list and adapter getEvent picks.
     */
    private fun updateEventInfo(
        mAdapter: BaseRecyclerAdapter<BaseDataBean>,
        mList: ArrayList<BaseDataBean>,
        event: EventMessage<OperateEvent>
    ) {
        val data = event.eventData
        val position = data.position
        // Any position outside the list is ignored, and with an empty list every non-negative
        // position is. For example, with 5 rows, position 5 fails because it is greater than 4.
        if (position <= mList.size - 1) {
            val baseDataBean = mList[position]
            if (baseDataBean is VideoInfoBean) {
                // Each operateType copies only its own fields from the event data. An operateType
                // not listed changes no field, but the row is still redrawn below.
                when (data.operateType) {
                    1 -> {
                        baseDataBean.isPraise = data.isPraise
                        baseDataBean.praiseNum = data.praiseNum
                    }
                    2 -> {
                        baseDataBean.isCare = data.isCare
                    }
                    3 -> {
                        baseDataBean.isCollect = data.isCollect
                    }
                    4 -> {
                        baseDataBean.commentNum = data.commentNum
                    }
                    5 -> {
                        baseDataBean.giveRewardNum = data.giftNum
                    }
                }
                // Redraws only this row. The zero changeDuration set on both recyclers keeps this
                // from running a change animation.
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false

        }
    }

    /**
     * requestDongtai's callbacks use mAdapter, mAdapterTop and getMView()!!, so initData runs only
     * after initRootLayout().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }


    override fun initView(mView: View) {
        // Display width less 2 × dp2px(32f). For example, with a 1080px display and dp2px(32f) =
        // 96, mWidth = 888.
        mWidth = App.getDisplayW() - StringUtil.dp2px(32f) * 2
        mViewTop = RankTopLayout(mContext)
        mAdapterTop = initRecyclerTopAdapter(mContext, mViewTop.findViewById(R.id.recycler_view_top), mListTop)
        // Sets the top adapter's hash to the string that getEvent checks. It is handed on with
        // every follow, profile, share, gift and play action started from that grid.
        mAdapterTop.setItemHash(mAdapterTop.hashCode().toString())
        mEmptyLayout.isWhiteBg = false
        // Sets the drawable and text the empty layout shows when setNoDataView is called after a
        // load with no videos.
        mEmptyLayout.setNoDataResourceText(R.drawable.dengsdai, "暂未开始敬请期待")
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.transparent))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setBackgroundColor(mView.resources.getColor(R.color.transparent))
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).setBackgroundColor(mView.resources.getColor(R.color.transparent))
        // Clears the backgrounds of the root, refresh layout and list, so the parent's background
        // shows behind this list.
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        mAdapter = initRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // Because the grid is a header of the main list, it scrolls away with the rows instead of
        // staying pinned.
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addHeaderView(mViewTop)
        // Same hash scheme as the top adapter. getEvent tells the two lists apart by these
        // strings.
        mAdapter.setItemHash(mAdapter.hashCode().toString())
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout ->
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { refreshLayout ->
            requestDongtai(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun initData() {
        // Shows loading until the first response calls showContentView or an error arrives.
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // Retrying restarts from page 1, so both lists are rebuilt as on a refresh.
        requestDongtai(true)
    }

    /**
     * 请求视频列表
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        // pageNum holds the next page to fetch. A refresh asks for page 1, and pageNum moves only
        // after a successful response, so a failed load-more retries the same page.
        val page = if (isFirst) 1 else pageNum
        // Sends 14 with the page, size and actionId. next() writes the same 14 into both adapters'
        // entranceType.
        val subscription = HttpClient.create(this)
            .vodList(14, page, pageSize, actionId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this) {
                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                    // Both spinners are stopped because this callback serves both refresh and
                    // load-more. false marks the operation as failed, and pageNum is left
                    // unchanged.
                    getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }

                override fun next(t: BaseResponse<VideoListInfoBean>) {
                    // The content view is shown even when data is null, in which case only the
                    // spinners are stopped.
                    showContentView()
                    t.data?.let {
                        pageNum = page + 1
                        isLastPage = it.isIsLastPage
                        // The adapters keep their own copies of the paging state, because the item
                        // click listeners read adapter.pageNum, adapter.isLastPage and
                        // adapter.entranceType.
                        mAdapter.setIsLastpage(isLastPage)
                        mAdapter.setPageNum(pageNum)
                        mAdapter.entranceType = 14
                        mAdapterTop.setIsLastpage(isLastPage)
                        mAdapterTop.setPageNum(pageNum)
                        mAdapterTop.entranceType = 14
                        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        // Only a first-page load clears the lists and refills the header grid.
                        // Later pages never touch mListTop.
                        if (isFirst) {
                            mList.clear()
                            mListTop.clear()
                            // Moves the first three items out of the response list itself, so what
                            // is left in it.list is exactly what gets appended to mList.
                            if (it.list.size >= 3) {
                                for (index in 0..2) {
                                    mListTop.add(it.list[0])
                                    it.list.removeAt(0)
                                }
                            } else {
                                // With fewer than three results, all of them go to the grid and
                                // mList stays empty for this page.
                                it.list.forEach { info ->
                                    mListTop.add(info)
                                }
                                it.list.clear()
                            }
                            // With response [A, B, C, D, E], mListTop becomes [B, A, C] and mList
                            // becomes [D, E]. A sits in the middle column, which gets the diyiming
                            // badge. With two results the grid is [B, A], and with one it is left
                            // as is.
                            if (mListTop.size > 1) java.util.Collections.swap(mListTop, 0, 1)
                            mAdapterTop.notifyDataSetChanged()
                        }
                        // Captured before addAll so the insert notice covers only the new rows.
                        // For example, 20 existing rows plus 10 new ones gives
                        // notifyItemRangeInserted(20, 10).
                        val start = mList.size
                        if (it.list != null) mList.addAll(it.list)
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if (it.list != null)
                                mAdapter.notifyItemRangeInserted(start, it.list.size)
                        }
                        // The no-data view appears only when the grid and the list are both empty
                        // after this response.
                        if (mList.isEmpty() && mListTop.isEmpty()) {
                            setNoDataView()
                        }
                        if (isLastPage) {
                            // The bottom footer is shown only on the last page and removed
                            // otherwise, so it follows the latest isLastPage.
                            getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                        } else {
                            getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                        }
                    } ?: run {
                        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    }
                }
            })
        // Registers the subscription with the collection returned by mContext.addSub().
        mContext.addSub().add(subscription)
    }

    /**
     * 初始化srl的Recycler
     */
    private fun initRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // lateinit var lets the click listeners inside the anonymous adapter refer to the adapter
        // by name for itemHash, entranceType, pageNum and isLastPage.
        lateinit var adapter: BaseRecyclerAdapter<BaseDataBean>
        adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_rank, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Only MainViewHolder rows holding a VideoInfoBean are bound. Any other row keeps its
            // inflated layout.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val baseDataBean = list[position]
                    if (baseDataBean is VideoInfoBean) {
                        val itemView = holder.itemView
                        // Rank numbers start at 4 because the first three results went to the
                        // header grid, so row 0 shows "4" and row 10 shows "14".
                        itemView.findViewById<TypeFaceTextView>(R.id.position_text).text = "${position + 4}"
                        itemView.findViewById<CareTextView>(R.id.care_text_person).setBackgroundResource(0)
                        itemView.findViewById<CareTextView>(R.id.care_text_person).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        // Marked selected when isCare is non-zero. The same rule is used for the
                        // grid's follow button.
                        itemView.findViewById<CareTextView>(R.id.care_text_person).isSelected = baseDataBean.isCare != 0
                        itemView.findViewById<CareTextView>(R.id.care_text_person).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The position is read at click time through
                                // getRealPosition(holder), not from the bound position. The view's
                                // tag is set to that row's bean before the request, and pos and
                                // itemHash go along with it.
                                val pos = getRealPosition(holder)
                                itemView.findViewById<CareTextView>(R.id.care_text_person).tag = list[pos]
                                baseActivity.requestGuanzhu(
                                    baseDataBean.userId,
                                    itemView.findViewById<CareTextView>(R.id.care_text_person),
                                    pos,
                                    adapter.itemHash
                                )
                            }
                        })
                        itemView.findViewById<TypeFaceTextView>(R.id.name_text).text = baseDataBean.userName
                        itemView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(baseDataBean.userHeadUrl)
                        itemView.findViewById<CircleImageView>(R.id.header_icon).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                UserInfoActivity.newInstance(
                                    baseActivity,
                                    baseDataBean.userId,
                                    getRealPosition(holder),
                                    adapter.itemHash
                                )
                            }
                        })
                        // The like button is selected when isPraise is non-zero, and its text is
                        // the praiseNum string as received.
                        itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text).isSelected = baseDataBean.isPraise != 0
                        itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text).text = baseDataBean.praiseNum
                        itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                v!!.initAnimator()
                                val pos = getRealPosition(holder)
                                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text).tag = list[pos]
                                // Passes 0 and true as the first and last arguments, along with
                                // the current position and this adapter's itemHash.
                                baseActivity.requestDianzanContent(
                                    0,
                                    baseDataBean.id,
                                    itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text),
                                    pos,
                                    adapter.itemHash,
                                    true
                                )
                            }
                        })
                        itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                v!!.initAnimator()
                                val shareDialog = AppShareDialogFragment.newInstance(
                                    baseDataBean.id, baseDataBean.userId,
                                    getRealPosition(holder), baseDataBean.isCare, baseDataBean.isCollect,
                                    0, adapter.itemHash
                                )
                                shareDialog!!.show(baseActivity.supportFragmentManager, AppShareDialogFragment::class.java.name)
                            }
                        })
                        itemView.findViewById<TypeFaceTextView>(R.id.dashang_text).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                v!!.initAnimator()
                                // The gift dialog opens only when baseActivity.isLogin() is true.
                                // Otherwise the click only runs the animation.
                                if (baseActivity.isLogin()) {
                                    val dialog = GiftDialogFragment.newInstance(baseDataBean.id)
                                    dialog.setVideoInfo(getRealPosition(holder), itemView.findViewById<TypeFaceTextView>(R.id.dashang_text), baseDataBean, adapter.itemHash)
                                    dialog.show(baseActivity.supportFragmentManager, GiftDialogFragment::class.java.name)
                                }
                            }
                        })
                        // Uses seal when it is non-empty. Otherwise it uses url with
                        // getOssVodThumb() appended, rounded by dp2px(6f).
                        itemView.findViewById<ImageView>(R.id.img_bg_vod).setImageURLRound(
                            if (baseDataBean.seal.isNullOrEmpty()) "${baseDataBean.url}${getOssVodThumb()}" else
                                baseDataBean.seal, StringUtil.dp2px(6f)
                        )
                        itemView.findViewById<TypeFaceTextView>(R.id.vod_content_text).text =
                            StringUtil.decode(baseDataBean.description)
                        // When there are mentions, the plain decoded description set above is
                        // replaced. listTemp holds each "@" name and listTempId the matching id at
                        // the same index, and both go with the decoded text to
                        // AppUtil.putStrMulti.
                        if (baseDataBean.atList.size > 0) {
                            val listTemp: ArrayList<String> = ArrayList()
                            val listTempId: ArrayList<Int> = ArrayList()
                            baseDataBean.atList.forEach {
                                listTemp.add("@${it.userNameX}")
                                listTempId.add(it.userIdX)
                            }
                            val keywords = listTemp.toTypedArray()
                            val keywordsId = listTempId.toTypedArray()
                            itemView.findViewById<TypeFaceTextView>(R.id.vod_content_text).text = AppUtil.putStrMulti(
                                itemView.findViewById(R.id.vod_content_text),
                                baseActivity,
                                keywords,
                                keywordsId,
                                StringUtil.decode(baseDataBean.description)
                            )
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Opens the player with the whole list, the tapped position and this adapter's
                // paging state, entranceType, itemHash and actionId.
                VodPlayActivity2.newInstance(
                    baseActivity, list as ArrayList<BaseDataBean>, position,
                    adapter.entranceType, adapter.pageNum, adapter.isLastPage, adapter.itemHash, actionId,
                    VodPlayActivity2.TYPE_REQUEST_ACTION
                )
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //去除默认动画
        val defaultItemAnimator = recyclerView.itemAnimator
        // A zero change duration stops notifyItemChanged from cross-fading a row when an event
        // updates it.
        defaultItemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 初始化顶部列表
     */
    private fun initRecyclerTopAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        lateinit var adapter: BaseRecyclerAdapter<BaseDataBean>
        adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_dasai_top_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val baseDataBean = list[position]
                    if (baseDataBean is VideoInfoBean) {
                        val itemView = holder.itemView
                        // Three equal columns after taking 2 × dp2px(8f) from mWidth, with a
                        // height of 1.4 times the width. With mWidth 888 and dp2px(8f) = 24, each
                        // image is 280 by 392.
                        val imgWidth = (mWidth - StringUtil.dp2px(8f) * 2) / 3
                        val imgHeight = (imgWidth * 1.4).toInt()
                        itemView.findViewById<ImageView>(R.id.img_bg_rank).viewSetLayoutParamsWh(imgWidth, imgHeight)
                        itemView.findViewById<ImageView>(R.id.img_bg_rank).setImageURLRound(
                            if (baseDataBean.seal.isNullOrEmpty()) "${baseDataBean.url}${getOssVodThumb()}" else
                                baseDataBean.seal, StringUtil.dp2px(6f), false, imgWidth, imgHeight
                        )
                        // The card frame is the image height plus dp2px(30f). Passing -1 as the
                        // width means MATCH_PARENT in Android layout params.
                        itemView.findViewById<FrameLayout>(R.id.layout_rank)
                            .viewSetLayoutParamsWh(-1, imgHeight + StringUtil.dp2px(30f))
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(baseDataBean.userHeadUrl)
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                UserInfoActivity.newInstance(
                                    baseActivity,
                                    baseDataBean.userId,
                                    getRealPosition(holder),
                                    adapter.itemHash
                                )
                            }
                        })
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person)
                            .isSelected = baseDataBean.isCare != 0
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Same click-time position and tag handling as the follow button
                                // in the main list, with this grid's itemHash so getEvent updates
                                // mListTop.
                                val pos = getRealPosition(holder)
                                itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).tag = list[pos]
                                baseActivity.requestGuanzhu(
                                    baseDataBean.userId,
                                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person),
                                    pos,
                                    adapter.itemHash
                                )
                            }
                        })
                        itemView.findViewById<ImageView>(R.id.img_bg_rank).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Unlike the main list, this passes true for the player's
                                // last-page argument instead of adapter.isLastPage.
                                VodPlayActivity2.newInstance(
                                    baseActivity, list as ArrayList<BaseDataBean>, getRealPosition(holder),
                                    adapter.entranceType, adapter.pageNum, true, adapter.itemHash, actionId,
                                    VodPlayActivity2.TYPE_REQUEST_ACTION
                                )
                            }
                        })
                        itemView.findViewById<ImageView>(R.id.num_tip_img).visibility = View.VISIBLE
                        // Position 0 gets dierming (diyiming when it is the only entry) and
                        // position 1 gets diyiming. The middle column
                        // of the 3-wide grid is therefore not the first item of the list.
                        if (position == 0 && list.size > 1) {
                            itemView.findViewById<ImageView>(R.id.num_tip_img).setImageResource(R.drawable.dierming)
                        } else if (position <= 1) {
                            itemView.findViewById<ImageView>(R.id.num_tip_img).setImageResource(R.drawable.diyiming)
                        } else {
                            itemView.findViewById<ImageView>(R.id.num_tip_img).setImageResource(R.drawable.disanming)
                        }
                        // Position 1, the middle column, gets dp2px(16f) in the last margin
                        // argument and the other positions get it in the second, so the middle
                        // card is offset vertically from its neighbours.
                        if (position == 1) {
                            itemView.findViewById<FrameLayout>(R.id.root_layout_rank)
                                .viewSetLayoutParamsMarginRecycler(0, 0, 0, StringUtil.dp2px(16f))
                        } else {
                            itemView.findViewById<FrameLayout>(R.id.root_layout_rank)
                                .viewSetLayoutParamsMarginRecycler(0, StringUtil.dp2px(16f), 0, 0)
                        }
                    }
                }
            }
        }
        // Three spans match the at most three items in mListTop, so the grid forms a single row,
        // which is partly filled when there are fewer results.
        val layoutManager = GridLayoutManager(baseActivity, 3)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //去除默认动画
        val defaultItemAnimator = recyclerView.itemAnimator
        defaultItemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
