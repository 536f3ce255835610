/*
 * Shows a paged, pull-to-refresh list of circle posts and videos, with an optional horizontal row
 * of followed users above it. Arguments from newInstance are read in onCreate and choose the list:
 * all items or the normal feed, same-city filtering, and one user's items. requestDongtai builds
 * the circleList request from those flags; the subscriber classes it passes this fragment to
 * receive each result. EventBus messages keep the list in sync. Item changes come back keyed by
 * the adapter's itemHash, and refresh, location and share events trigger reloads or navigation.
 */
package cn.beldarix.playshadow.module.circle

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FansListInfoBean
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.bean.ShareVodEvent
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.care.GuanzhuActivity
import cn.beldarix.playshadow.module.mine.ZuopinFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.releaseVodPlayer
import cn.beldarix.playshadow.widget.CircleTopLayout
import cn.beldarix.playshadow.widget.UserInfoLayout

import com.scwang.smartrefresh.header.MaterialHeader

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 描述:作品页  资源
 */
class CircleFragment : BaseFragment() {

    private var isCity = false//首页查看同城
    internal var isUser: Boolean = false//是否是某用户的资源
    private var isAll = false//所有作品或所有用户
    /**
     * Sent to the server only while isUser is true; otherwise the request carries 0.
     */
    private var userId = 0//查看的用户id（仅查看某用户显示且不显示关注）
    private var isFirstVisible = true//是否首次显示
    internal var isLastPage = false//是否是最后一页
    /**
     * Page number used for load-more requests; a first-page load always asks for page 1 and
     * ignores this value.
     */
    internal var pageNum = 1//当前开始页
    /**
     * Backing list for the followed-users row; requestGuanzhuList replaces its contents on each
     * successful response.
     */
    private var mListCare = arrayListOf<BaseDataBean>()//关注列表数据
    internal val mList = arrayListOf<BaseDataBean>()//数据源
    internal lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterCare: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Header row holding the followed-users list. It starts collapsed to 1px and GONE, and is
     * shown only when that list is non-empty.
     */
    internal lateinit var mViewTop: View
    internal var userInfoLayout: UserInfoLayout? = null//传递个人中心的头部View

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four flags default to false or 0 when an argument is missing, matching the defaults
        // of newInstance.
        arguments?.let {
            this.isCity = it.getBoolean("isCity")
            this.isAll = it.getBoolean("isAll")//是否是所有作品或所有用户  界面逻辑区分
            this.isUser = it.getBoolean("isUser")//查看某个人的资源
            this.userId = it.getInt("userId")
        }
    }

    /**
     * Sticky, so the layout posted in newInstance before this fragment existed is still delivered
     * once the fragment subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZuopinFragment.TextViewEvent) {
        this.userInfoLayout = event.userInfoLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every sticky event on the bus, not only the TextViewEvent this fragment consumed.
        EventBusUtil.removeAllSticky()
    }

    /**
     * Lets a host switch this fragment to one user's items at runtime and reload from page 1.
     */
    fun requestData(userId: Int) {
        isUser = true
        this.userId = userId
        requestDongtai(true)
    }

    /**
     * @param eventMessage 发布事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // Detail and user screens post with the itemHash they were opened with, so only events
        // that carry this adapter's hash string change this list.
        when (eventMessage.eventType) {
        //列表操作事件回调
            mAdapter.hashCode().toString() -> {
                val event = eventMessage.eventData
                // Skips positions past the end, for example when a refresh shrank the list while
                // the detail screen was open.
                if (event.position <= mList.size - 1) {
                    val info = mList[event.position]
                    // Non-video rows are left untouched and are not redrawn.
                    if (info is VideoInfoBean) {
                        when (event.operateType) {
                            1 -> {//点赞数量
                                info.isPraise = event.isPraise
                                info.praiseNum = event.praiseNum
                            }
                            2 -> {//关注同步
                                LogUtil.show("==========mainItemFragment===position===${event.position}" +
                                        "===isCare===${event.isCare}=======", "operate")
                                info.isCare = event.isCare
                            }
                            3 -> {//收藏
                                info.isCollect = event.isCollect
                            }
                            4 -> {//评论
                                info.commentNum = event.commentNum
                            }
                            5 -> {//礼物
                                info.giveRewardNum = event.giftNum
                            }
                        }
                        // Redraws only the changed row; the zero changeDuration set on the
                        // RecyclerView avoids a cross-fade on each sync.
                        mAdapter.notifyItemChanged(event.position)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CircleTabFragment.CircleRefreshEvent) {
        // A refresh request from the tab container is handled the same way as tapping the bottom
        // tab again.
        clickBottomRefresh()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root view exists, since mView and its children are not yet
        // available.
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            if (!mView.srl.isRefreshing) {
                // The drag rate is lowered to 1 only for the programmatic refresh and then
                // restored to 2.5, so later manual pulls keep the longer stretch.
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only clears isFirstVisible the first time the page becomes visible after its views are
        // set up.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Data loading starts right after the root layout is built, so the first request runs
        // whether or not the page is visible yet.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // The header's height is kept at 1 rather than 0 while hidden. requestGuanzhuList switches
        // it to WRAP_CONTENT when there are followed users.
        mViewTop = CircleTopLayout(mContext)
        mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        mViewTop.visibility = View.GONE
        mAdapterCare = initGuanzhuRecyclerAdapter(mContext,
                mViewTop.findViewById<RecyclerView>(R.id.recycler_view_top), mListCare)
        //唯一标识符 一个列表一个唯一 避免事件混乱 必须设置
        mAdapterCare.itemHash = mAdapterCare.hashCode().toString()
        //更多 我的关注
        mViewTop.findViewById<ImageButton>(R.id.more_care_imgbtn).setOnClickListener {
            if (!FastClickUtil.isFastClick())
                GuanzhuActivity.newInstance(mContext, mContext.userID, true)
        }

        val materialHeader = MaterialHeader(mContext)
        materialHeader.setColorSchemeColors(mView.resources.getColor(R.color.main_color))
        mView.srl.setRefreshHeader(materialHeader)
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.srl.setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.recycler_view.setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        // The empty view is told whether it sits inside a nested user page (isUser) rather than a
        // standalone list.
        mEmptyLayout.setIsNest(isUser)
        mAdapter = initVodMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        //唯一标识符 一个列表一个唯一 避免事件混乱 必须设置
        mAdapter.itemHash = mAdapter.hashCode().toString()
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, true)
        // A refresh stops any video still playing in the list before reloading page 1.
        mView.srl.setOnRefreshListener {
            releaseVodPlayer(mContext)
            requestDongtai(true)
        }
        // Load-more passes isFirst = false, so requestDongtai uses the stored pageNum.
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
        // Shows the loading state before the first request; the subscriber passed in
        // requestDongtai receives the result.
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // Retrying from the error view restarts from page 1, including the followed-users row.
        requestDongtai(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LocationEvent) {
        // Location updates refresh only the same-city list, because other lists send no city or
        // coordinates.
        if (isCity)
            clickBottomRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareVodEvent) {
        // Only the all-items list reacts, opening the user page for the id carried by the event.
        if (isAll){
            UserInfoActivity.newInstance(mContext,event.id)
        }
    }

    /**
     * 获取动态列表
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        // For example, a refresh gives page 1, and a load-more with pageNum 3 requests page 3.
        val page = if (isFirst) 1 else pageNum
        if (isFirst) {
            // A first-page load asks for page 1 and also reloads the care row at the top.
            requestGuanzhuList()
        }
        // The city name and coordinates come from shared preferences only when isCity is set;
        // otherwise "" and 0.0 are sent. The all-items branch passes one extra argument and uses
        // DongtaiAllSubscriber instead of DongtaiSubscriber.
        if (isAll) {//所有作品或用户
            mContext.addSub().add(HttpClient.create(this)
                    .circleList(page, if (isCity) getCity(mContext.sharedPreferences()) else "",
                            if (isCity) getLatitude(mContext.sharedPreferences()) else 0.0,
                            if (isCity) getLongitude(mContext.sharedPreferences()) else 0.0,
                            if (isUser) userId else 0, 13)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DongtaiAllSubscriber(this, isFirst, page, mContext, this)))
        } else
            mContext.addSub().add(HttpClient.create(this)
                    .circleList(page, if (isCity) getCity(mContext.sharedPreferences()) else "",
                            if (isCity) getLatitude(mContext.sharedPreferences()) else 0.0,
                            if (isCity) getLongitude(mContext.sharedPreferences()) else 0.0, if (isUser) userId else 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DongtaiSubscriber(this, isFirst, page, mContext, this)))
    }

    /**
     * 初始化 MainRecyclerAdapter
     */
    private fun initVodMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
                                           list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // The adapter is held in a Ref so it can be handed to its own constructor and read later
        // by the click listener, before and after element is assigned.
        val adapter = Ref.ObjectRef<BaseRecyclerAdapter<BaseDataBean>>()
        adapter.element = VodMainAdapter(this, list, baseActivity,
                adapter, R.layout.item_dongtai_vod, list)
        adapter.element!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        // Posts without a video url open the detail screen with the row position
                        // and itemHash, so later changes can be matched back in getEvent. Posts
                        // with a url go straight to the player.
                        if (info.url.isNullOrEmpty())
                            CircleDetailActivity.newInstance(mContext, info.id, position,
                                    adapter.element!!.entranceType, adapter.element!!.itemHash)
                        else
                            VodPlayActivity2.newInstance(mContext, info.id, true)
                    }
                }
            }
        })
        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration removes the fade that notifyItemChanged would otherwise play on
        // each synced row.
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(adapter.element)
        return adapter.element!!
    }

    /**
     * 我的关注
     */
    private fun requestGuanzhuList() {
        // The followed-users row loads only on the all-items list and only for a logged-in
        // account; otherwise the header keeps its current state.
        if (isAll && mContext.isLoginOnly) {
            mContext.addSub().add(HttpClient.create(this)
                    .careList(mContext.userID, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<FansListInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<FansListInfoBean>) {
                            val data = t.data
                            // A response with null data leaves the previous row contents and
                            // visibility unchanged.
                            if (data != null) {
                                mListCare.clear()
                                mListCare.addAll(data.list)
                                if (mListCare.isEmpty()) {
                                    // An empty result collapses the header back to 1px and hides
                                    // it. A non-empty result expands it to its content height.
                                    mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                                    mViewTop.visibility = View.GONE
                                } else {
                                    mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT)
                                    mViewTop.visibility = View.VISIBLE
                                }
                                mAdapterCare.notifyDataSetChanged()
                            }
                        }

                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                        }
                    }))
        }
    }

    /**
     * 初始化关注RecyclerAdapter
     */
    private fun initGuanzhuRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = GuanzhuRecyclerAdapter(list, R.layout.item_circle_top, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rows that are not follower items ignore the click. Follower rows pass the
                // position and itemHash to the user page so follow changes can be matched back.
                val info = list[position]
                if (info is FansListInfoBean.ItemsBean) {
                    UserInfoActivity.newInstance(mContext, info.userId, position, adapter.itemHash)
                }
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        // The followed-users row scrolls horizontally, unlike the vertical main list.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Carries no data; posting it only signals that the stored location may have changed.
     */
    class LocationEvent

    override fun getEmptyLayout(): View {
        // The empty and error views are tied to the refresh layout rather than to the whole root.
        return mView.srl
    }

    companion object {
        fun newInstance(isCity: Boolean = false, isUser: Boolean = false, userId: Int = 0,
                        userInfoLayout: UserInfoLayout? = null, isAll: Boolean = false): CircleFragment {
            // The header layout cannot go into the Bundle, so it is posted as a sticky event that
            // eventInfo picks up once the fragment subscribes.
            if (userInfoLayout != null) {
                val textViewEvent = ZuopinFragment.TextViewEvent()
                textViewEvent.userInfoLayout = userInfoLayout
                EventBus.getDefault().postSticky(textViewEvent)
            }
            val circleFragment = CircleFragment()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            bundle.putBoolean("isCity", isCity)
            bundle.putBoolean("isUser", isUser)//查看某个人主页隐藏
            // isAll selects the all-items request, enables the followed-users row and lets the
            // fragment react to share events.
            bundle.putBoolean("isAll", isAll)//所有作品或所有用户隐藏
            circleFragment.arguments = bundle
            return circleFragment
        }
    }


}
