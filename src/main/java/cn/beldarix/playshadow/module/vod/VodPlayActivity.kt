/*
 * Full-screen video player that pages vertically through a list of videos and plays the selected
 * one through initVodPlayer. newInstance posts the starting list as a sticky event and then starts
 * the activity; getEvent copies it into mListTemp, and requestDongtai(true) moves or unwraps it
 * into mList when the view is set up. Swiping to the bottom page calls requestDongtai(false),
 * which picks an endpoint by requestType and appends the next page. Each row's horizontal pager
 * can swipe to a second page; that stops playback and locks vertical scrolling through the shared
 * isPlay flag, which onResume and onBackPressed also read. updateInfo writes like, follow,
 * collect, comment and gift changes posted under this activity's hashCode back into the matching
 * row.
 */
package cn.beldarix.playshadow.module.vod

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.DouYinItemRecyclerAdapter
import cn.beldarix.baseframe.appbean.AteListInfoBean
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.layoutmanage.OnViewPagerListener
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.comment.PinglunListDialogFragment
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.util.initVodPlayer
import cn.beldarix.playshadow.util.pauseVodPlayer
import cn.beldarix.playshadow.util.releaseVodPlayer
import cn.beldarix.playshadow.util.resumeVodPlayer
import cn.beldarix.playshadow.widget.UserInfoLayout
import com.gyf.barlibrary.BarHide
import kotlinx.android.synthetic.main.activity_vod_play.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

@Deprecated("废弃不用")
class VodPlayActivity : AppBaseActivity() {

    /**
     * Sent as a parameter of vodList only when more pages are loaded for request type 0 or
     * TYPE_REQUEST_RANK.
     */
    private var objectId: Int = 0
    /**
     * Vertical pager adapter built in initView; requestDongtai, onResume and the horizontal
     * listeners notify it or pass it to the player, so it must exist before initData runs.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Index into mList of the page now playing; it starts from the intent, changes in the vertical
     * onPageSelected, and is also the position sent with follow, like and share requests.
     */
    var mCurrentPosition: Int = 0
    private var entranceType: Int = 0
    /**
     * Next page number to request; newInstance stores it under the "pageSize" extra, and 2 is used
     * when none is given. It goes up only after a response with non-null data, so a page opened
     * with 2 requests page 2 first and then page 3.
     */
    private var pageNum: Int = 2
    private var keyword = ""
    /**
     * 0 or TYPE_REQUEST_RANK loads more through vodList, 1 to 3 through the message list
     * endpoints, and 4 through searchAll; it also decides how mListTemp is turned into mList.
     */
    private var requestType: Int = 0
    private var userId: Int = 0
    /**
     * Top margin offset for the back and more buttons; it stays 0 below API 19.
     */
    var statusHeight = 0
    /**
     * True from the start of a page request until its next or error callback; the bottom-page
     * check skips a new request while it is set, so repeated swipes do not send the same page
     * twice.
     */
    private var isLoading: Boolean = false
    private var isLastPage: Boolean = false
    /**
     * Passed on with follow, like and share requests along with this activity's hashCode.
     */
    var itemHash = ""
    val mList = ArrayList<BaseDataBean>()    //当前列表的数据
    /**
     * Filled only by getEvent and read only by requestDongtai(true), so it must be filled before
     * initView runs.
     */
    private val mListTemp = ArrayList<BaseDataBean>()    //用于数据传递
    /**
     * True while the horizontal pager shows page 0 (the video); set false on page 1, where the
     * player is released and vertical scrolling is locked.
     */
    private var isPlay: Boolean = true
    /**
     * Both managerHorizontal and recyclerViewHor are assigned at the start of the horizontal
     * onPageSelected, before isPlay can turn false, and onBackPressed reads them only when isPlay
     * is false.
     */
    private lateinit var managerHorizontal: ViewPagerLayoutManager
    private lateinit var managerVertical: ViewPagerLayoutManager
    private lateinit var recyclerViewHor: RecyclerView
    /**
     * Activity-wide rather than per row, so only the first horizontal onInitComplete starts
     * playback.
     */
    private var isFirstPlay = true


    /**
     * Gives the base class the root frame to use as this screen's empty-view container.
     */
    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * The synthetic more_vod view is used after super.onCreate, so the content view is already
     * set; initView is called here explicitly, and it fills mList from mListTemp.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemHash = intent.getStringExtra("itemHash")
        keyword = intent.getStringExtra("keyword")
        mCurrentPosition = intent.getIntExtra("mCurrentPosition", 0)
        entranceType = intent.getIntExtra("entranceType", 0)
        pageNum = intent.getIntExtra("pageSize", 2)
        requestType = intent.getIntExtra("requestType", 0)
        objectId = intent.getIntExtra("objectId", 0)
        userId = intent.getIntExtra("userId", 0)
        more_vod.setOnClickListener(MoreVodClickListener(this))
        isLastPage = intent.getBooleanExtra("isLastPage", false)
        initView()
    }

    //删除视频
    fun requestDelete(ids: String) {
        if (isLogin()) {
            setLoading(true)
            mContext.addSub().add(HttpClient.create(mContext)
                    .deleteVod(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, mContext) {
                        override fun next(t: BaseResponse<String>) {
                            setLoading(false)
                            showToast("删除成功")
                            finish()
                            val data = t.getData()
                        }
                    }))
        }
    }

    /**
     * Sticky subscription, so the list posted by newInstance just before startActivity still
     * arrives once this activity registers. The subscription matches every EventMessage, so the
     * eventType check keeps only messages posted under this class name. The list is replaced
     * rather than appended.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<VodListEvent>) {
        var name = eventMessage.eventType
        if (name == VodPlayActivity::class.java.name) {
            var eventData = eventMessage.eventData
            mListTemp.clear()
            mListTemp.addAll(eventData.listVod)
        }
    }

    /**
     * 与列表同步数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(eventMessage: EventMessage<OperateEvent>) {
        // Only events posted under this activity's hashCode string are handled; that is the same
        // key handed to requestGuanzhu and the share dialog. Positions past the end are ignored,
        // so with 3 rows position 3 fails 3 <= 2.
        if (eventMessage.eventType == this.hashCode().toString()) {
            var eventData = eventMessage.eventData
            var position = eventData.position
            if (position <= mList.size - 1) {
                var bean = mList[position]
                if (bean is VideoInfoBean) {
                    // 1 is praise, 2 follow, 3 collect, 4 comment count and 5 gift count; other
                    // values change nothing, and rows that are not VideoInfoBean are skipped.
                    when (eventData.operateType) {
                        1 -> {  //点赞
                            bean.setIsPraise(eventData.isPraise)
                            bean.setPraiseNum(eventData.praiseNum)
                        }
                        2 -> {//关注
                            bean.setIsCare(eventData.isCare)
                            LogUtil.show("==========vopPlayActivity=====position=${position}====isCare====" + eventData.isCare + "=======", "operate")
                            // The follow state is also copied into the first nested entry when it
                            // is a VideoInfoBean; getOrNull skips an empty list.
                            if (bean.lists.getOrNull(0) is VideoInfoBean) {
                                (bean.lists[0] as VideoInfoBean).setIsCare(bean.isCare)
                            }
                        }
                        3 -> {    //收藏
                            bean.setIsCollect(eventData.isCollect)
                        }
                        4 -> {    //评论
                            bean.setCommentNum(eventData.commentNum)
                        }
                        5 -> {    //礼物
                            bean.setGiveRewardNum(eventData.giftNum)
                        }
                    }
                }

            }
        }
    }

    /**
     * Clears every sticky event on the bus before the activity becomes visible, so the list from
     * newInstance is used once and is not delivered again later.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_play
    }

    /**
     * Sets up full-screen mode, pushes the back and more buttons below the status bar by
     * statusHeight plus StringUtil.dp2px(6f), hides the system bars, then builds the vertical
     * adapter over mList before loading data.
     */
    override fun initView() {
        StringUtil.setFullScreenMode(mContext)
        if (Build.VERSION.SDK_INT >= 19) {
            statusHeight = AppUtil.getStatusBar(mContext)
        } else statusHeight = 0
        val img_left = findViewById<ImageButton>(R.id.back_img_layout)
        viewSetLayoutParamsMarginFrame(img_left, 0, statusHeight + StringUtil.dp2px(6f), 0, 0)
        val imgRight = findViewById<ImageButton>(R.id.more_vod)
        viewSetLayoutParamsMarginFrame(imgRight, 0, statusHeight + StringUtil.dp2px(6f), 0, 0)
        immersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()
        // mAdapter is assigned before initData because requestDongtai(true) calls
        // notifyDataSetChanged on it.
        mAdapter = initVodUserRecyclerAdapter(
                findViewById(R.id.recycler_view),
                mList
        )
        initData()
    }

    private fun initData() {
        requestDongtai(true)
    }

    //请求动态列表
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            // These types already carry playable beans, so they are copied as they are; any
            // requestType not named in either branch leaves mList untouched.
            if (requestType == 0 || requestType == TYPE_REQUEST_SEARCH_VOD || requestType == TYPE_REQUEST_RANK) {
                mList.clear()
                mList.addAll(mListTemp)
                mAdapter.notifyDataSetChanged()
                recycler_view.scrollToPosition(mCurrentPosition)
                return
            }
            // The three message-list types carry AteListInfoBean.ItemsBean wrappers; only each
            // wrapper's entity is kept, and other element types are dropped.
            when (requestType) {
                TYPE_REQUEST_ATE//@我的
                -> {   //消息中的@我的列表进入
                    mList.clear()
                    for (i in mListTemp.indices) {
                        var bean = mListTemp[i]
                        if (bean is AteListInfoBean.ItemsBean) {
                            mList.add(bean.entity)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    recycler_view.scrollToPosition(mCurrentPosition)
                }
                TYPE_REQUEST_COMMENT -> {   //消息中的评论的列表进入
                    mList.clear()
                    for (i in mListTemp.indices) {
                        var bean = mListTemp[i]
                        if (bean is AteListInfoBean.ItemsBean) {
                            mList.add(bean.entity)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    recycler_view.scrollToPosition(mCurrentPosition)
                }
                TYPE_REQUEST_LIKE -> {   //消息中的赞的列表进入
                    mList.clear()
                    for (i in mListTemp.indices) {
                        var bean = mListTemp[i]
                        if (bean is AteListInfoBean.ItemsBean) {
                            mList.add(bean.entity)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    recycler_view.scrollToPosition(mCurrentPosition)
                }
            }
        } else {//上拉加载
            // Default and rank lists page through vodList with entranceType, objectId and userId.
            if (requestType == 0 || requestType == TYPE_REQUEST_RANK) {
                isLoading = true
                mContext.addSub().add(HttpClient.create(this)
                        .vodList(entranceType, pageNum, API.PAGE_SIZE, objectId, userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this@VodPlayActivity) {
                            override fun next(t: BaseResponse<VideoListInfoBean>) {
                                isLoading = false
                                val data = t.getData()
                                // With null data, pageNum is not advanced, so the next bottom
                                // swipe asks for the same page again.
                                if (data == null) return
                                pageNum++
                                isLastPage = data.isIsLastPage
                                // Start index of the inserted range; with 10 rows and 10 new items
                                // this becomes notifyItemRangeInserted(10, 10).
                                val i = mList.size
                                if (data.list != null) mList.addAll(data.list)
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(i, data.list.size)
                                }
                            }

                            // isLoading is reset before the base error handling, so a later bottom
                            // swipe can try again.
                            override fun error(error: String) {
                                isLoading = false
                                super.error(error)
                            }
                        })
                )
                return
            }
            // Each message type fetches the next page from its own endpoint and unwraps ItemsBean
            // entities just as the first load does.
            when (requestType) {
                TYPE_REQUEST_ATE -> {
                    isLoading = true
                    mContext.addSub().add(HttpClient.create(this@VodPlayActivity)
                            .ateList(pageNum, API.PAGE_SIZE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<AteListInfoBean>(mContext, this@VodPlayActivity) {
                                override fun next(t: BaseResponse<AteListInfoBean>) {
                                    isLoading = false
                                    val data = t.getData()
                                    if (data == null) return
                                    pageNum++
                                    isLastPage = data.isIsLastPage
                                    // The loop variable i below shadows this start index only
                                    // inside the loop, so the notify call after it still receives
                                    // the row count from before the append.
                                    val i = mList.size
                                    var beans = data.list
                                    for (i in beans.indices) {
                                        var bean = beans[i]
                                        if (bean is AteListInfoBean.ItemsBean) {
                                            mList.add(bean.entity)
                                        }
                                    }
                                    if (data.list != null) {
                                        mAdapter.notifyItemRangeInserted(i, data.list.size)
                                    }
                                }

                                override fun error(error: String) {
                                    isLoading = false
                                    super.error(error)
                                }

                            }))
                }
                TYPE_REQUEST_COMMENT -> {
                    isLoading = true
                    mContext.addSub().add(HttpClient.create(this@VodPlayActivity)
                            .pinglunMyList(pageNum, API.PAGE_SIZE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<AteListInfoBean>(mContext, this@VodPlayActivity) {
                                override fun next(t: BaseResponse<AteListInfoBean>) {
                                    isLoading = false
                                    val data = t.getData()
                                    if (data == null) return
                                    pageNum++
                                    isLastPage = data.isIsLastPage
                                    val i = mList.size
                                    var beans = data.list
                                    for (i in beans.indices) {
                                        var bean = beans[i]
                                        if (bean is AteListInfoBean.ItemsBean) {
                                            mList.add(bean.entity)
                                        }
                                    }
                                    if (data.list != null) {
                                        mAdapter.notifyItemRangeInserted(i, data.list.size)
                                    }
                                }

                                override fun error(error: String) {
                                    isLoading = false
                                    super.error(error)
                                }

                            }))
                }
                // Unlike the @ and comment lists, the like list request also sends userId.
                TYPE_REQUEST_LIKE -> {
                    isLoading = true
                    mContext.addSub().add(HttpClient.create(this@VodPlayActivity)
                            .dianzanMyList(userId, pageNum, API.PAGE_SIZE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<AteListInfoBean>(mContext, this@VodPlayActivity) {
                                override fun next(t: BaseResponse<AteListInfoBean>) {
                                    isLoading = false
                                    val data = t.getData()
                                    if (data == null) return
                                    pageNum++
                                    isLastPage = data.isIsLastPage
                                    val i = mList.size
                                    var beans = data.list
                                    for (i in beans.indices) {
                                        var bean = beans[i]
                                        if (bean is AteListInfoBean.ItemsBean) {
                                            mList.add(bean.entity)
                                        }
                                    }
                                    if (data.list != null) {
                                        mAdapter.notifyItemRangeInserted(i, data.list.size)
                                    }
                                }

                                override fun error(error: String) {
                                    isLoading = false
                                    super.error(error)
                                }

                            }))
                }
                // searchAll takes the type code 4, noted as video; only pageVideo is read, and a
                // null pageVideo changes neither pageNum nor the list.
                TYPE_REQUEST_SEARCH_VOD -> {
                    isLoading = true
                    mContext.addSub().add(HttpClient.create(this@VodPlayActivity)
                            .searchAll(keyword, pageNum, 4, API.PAGE_SIZE)    //4 视频
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<SearchInfoBean>(mContext, this@VodPlayActivity) {
                                override fun next(t: BaseResponse<SearchInfoBean>) {
                                    isLoading = false
                                    val data = t.getData()
                                    if (data == null) return
                                    var listInfo = data.pageVideo
                                    if (listInfo != null) {
                                        pageNum++
                                        isLastPage = listInfo.isIsLastPage
                                        val i = mList.size
                                        if (listInfo.list != null) mList.addAll(listInfo.list)
                                        if (listInfo.list != null) {
                                            mAdapter.notifyItemRangeInserted(i, listInfo.list.size)
                                        }
                                    }

                                }

                                override fun error(error: String) {
                                    isLoading = false
                                    super.error(error)
                                }

                            }))
                }
            }
        }
    }

    /**
     * The first resume is skipped because the horizontal onInitComplete starts playback. Later
     * resumes restart the current video only while isPlay is true, so returning to the user info
     * page does not start sound behind it.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume && isPlay) {
            LogUtil.show("======onresume=====${mCurrentPosition}=", "vod")
            if (!mList.isEmpty() && mCurrentPosition <= mList.size - 1) {
                var bean = mList[mCurrentPosition]
                initVodPlayer(bean, mContext, mAdapter, mCurrentPosition, true, true, false)
            }
        }
        isFirstResume = false
    }

    /**
     * Set at construction like the other fields, so it is still true when onResume first runs.
     */
    private var isFirstResume = true

    /**
     * Request type codes 1 to 5 have private setters; 0 means the default video list.
     */
    companion object {
        var TYPE_REQUEST_ATE = 1
            private set
        var TYPE_REQUEST_COMMENT = 2
            private set
        var TYPE_REQUEST_LIKE = 3
            private set
        var TYPE_REQUEST_SEARCH_VOD = 4
            private set
        var TYPE_REQUEST_RANK = 5  //榜单列表进入
            private set
        /**
         * @param entranceType 视频进入类型
         * @param requestType 请求类型 1,2,3,消息中@,评论,喜欢    4视频搜索列表
         */
        fun newInstance(
                mContext: Context,
                listVod: ArrayList<BaseDataBean>,
                mCurrentPosition: Int,
                entranceType: Int,
                page: Int,
                isLastPage: Boolean,
                itemHash: String,
                objectId: Int = 0,
                requestType: Int = 0,
                userId: Int = 0,
                keyword: String = ""
        ) {
            // The sticky post must come before startActivity so that getEvent can fill mListTemp
            // while the new activity is created. getEvent copies the elements into its own list
            // with addAll.
            val listEvent = VodListEvent()
            listEvent.listVod = listVod
            EventBusUtil.postSticky(EventMessage(VodPlayActivity::class.java.name, listEvent))
            // The page argument is stored under "pageSize" and read back into pageNum;
            // mCurrentPosition indexes listVod.
            mContext.startActivity(Intent(mContext, VodPlayActivity::class.java)
                    .putExtra("entranceType", entranceType)
                    .putExtra("mCurrentPosition", mCurrentPosition)
                    .putExtra("requestType", requestType)
                    .putExtra("pageSize", page)
                    .putExtra("isLastPage", isLastPage)
                    .putExtra("objectId", objectId)
                    .putExtra("itemHash", itemHash)
                    .putExtra("keyword", keyword)
                    .putExtra("userId", userId))

        }
    }

    /**
     * Payload type for the sticky list hand-off between newInstance and getEvent.
     */
    class VodListEvent {
        var listVod = ArrayList<BaseDataBean>()
    }

    /**
     * Releases the player after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseVodPlayer(mContext)
    }

    /**
     * Builds the vertical pager over list. Selecting a page records the position, plays that item,
     * shows the more button only for the user's own videos, and at the bottom page either reports
     * the end or starts loading more.
     */
    private fun initVodUserRecyclerAdapter(recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        //控制左右滑动的竖直的
        managerVertical = ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL)
        val adapter = VodPlayUserRecyclerAdapter(
                this,
                list,
                R.layout.item_vod_userrecycler,
                list
        )
        managerVertical.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                LogUtil.show("=====onInitComplete=====", "manager")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                LogUtil.show("=====onPageRelease====isNext==${isNext}===position==${position}==", "manager")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                LogUtil.show("=vertical====onPageSelected==isBottom====${isBottom}===position==${position}==", "manager")
                // A selection that arrives while the activity is finishing is ignored, so no
                // player is started.
                if (mContext.isFinishing) {
                    return
                }
                mCurrentPosition = position
                val bean = mList[position]
                initVodPlayer(bean, mContext, adapter, position, true, true, false)
                if (!mList.isEmpty() && mCurrentPosition <= mList.size - 1) {
                    var bean = mList[mCurrentPosition]
                    if (bean is VideoInfoBean) {
                        // INVISIBLE keeps the button's layout space; rows that are not
                        // VideoInfoBean leave the button's visibility unchanged.
                        if (bean.userId == mContext.getUserID()) {
                            more_vod.visibility = View.VISIBLE
                        } else more_vod.visibility = View.INVISIBLE
                    }
                }
                // isBottom with isLastPage only shows a toast; otherwise the guard on isLoading
                // stops a second request while one is pending.
                if (isBottom) {    //上拉加载
                    if (isLastPage) {
                        showToast("已经到底啦~")
                    } else {  //上拉加载
                        if (!isLoading) {
                            requestDongtai(false)
                        }
                    }
                }
            }

        })
        // Keeps the screen on during playback. Setting the change duration to 0 removes the change
        // animation when rows are rebound by notify calls.
        recyclerView.setKeepScreenOn(true)
        val itemAnimator = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0L
        }
        recyclerView.setLayoutManager(managerVertical)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * 初始化抖音推荐列表
     */
    fun initVodRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        var managerHor = ViewPagerLayoutManager(mContext, OrientationHelper.HORIZONTAL)
        managerHor.setList(list)

        var mAdapterDouyin: DouYinItemRecyclerAdapter<BaseDataBean> = VodDouyinRecyclerAdapter(
                this,
                list,
                managerHor,
                R.layout.item_douyin_play2,
                R.layout.activity_user_info,
                list
        )
        managerHor.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                LogUtil.show("======item=======onInitComplete")
                // Runs for every row's pager, but isFirstPlay lets only the first completion start
                // playback and set the more button.
                if (isFirstPlay) {
                    isFirstPlay = false
                    var bean = mList[mCurrentPosition]
                    initVodPlayer(bean, mContext, mAdapter, mCurrentPosition, true, true, false)
                    if (!mList.isEmpty() && mCurrentPosition <= mList.size - 1) {
                        var bean = mList[mCurrentPosition]
                        if (bean is VideoInfoBean) {
                            if (bean.userId == mContext.getUserID()) {
                                more_vod.visibility = View.VISIBLE
                            } else more_vod.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                LogUtil.show("====hor====onPageSelected======" + position + "=====" + isPlay + "==", "manager")
                recyclerViewHor = recyclerView
                managerHorizontal = managerHor
                // Page 1 refreshes the follow display in the first attached child's
                // UserInfoLayout, then releases the player and locks vertical paging. The isPlay
                // guard makes repeated selections of page 1 do nothing.
                if (position == 1) {
                    if (isPlay) {
                        //刷新一次点击头像的关注按钮的显示
                        val view1 = recyclerView.getChildAt(0)
                        val userInfoLayout = view1.findViewById<UserInfoLayout>(R.id.user_info_layout)
                        userInfoLayout.refreshData()
                        //暂停vodPlay
                        isPlay = false
                        managerVertical.setIsCanScrollVertical(false)
                        releaseVodPlayer(mContext)
                    }
                } else {
                    // Coming back from page 1 unlocks vertical paging and replays the item at
                    // mCurrentPosition; repeated selections of page 0 do nothing.
                    if (!isPlay) {
                        isPlay = true
                        managerVertical.setIsCanScrollVertical(true)
                        //重新播放vod
                        val bean = mList[mCurrentPosition]
                        initVodPlayer(bean, mContext, mAdapter, mCurrentPosition, true, true, false)
                    }
                }
            }
        })
        val itemAnimator = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0L
        }
        recyclerView.setLayoutManager(managerHor)
        recyclerView.adapter = mAdapterDouyin
        return mAdapter
    }

    /**
     * Play and pause from a row's tap area; the tip and pause icon follow the player state.
     */
    fun resumePlay(info: VideoInfoBean) {
        resumeVodPlayer(mContext)
        info.isPauseing = false
        info.vodPlayTipView.isSelected = info.isPlaying && !info.isPauseing
        info.vodPauseView.visibility = View.GONE
    }

    /**
     * Opposite of resumePlay: after pausing, the tip view is no longer selected because isPauseing
     * is now true, and the pause icon is shown.
     */
    fun pausePlay(info: VideoInfoBean) {
        pauseVodPlayer(mContext)
        info.isPauseing = true
        info.vodPlayTipView.isSelected = info.isPlaying && !info.isPauseing
        info.vodPauseView.visibility = View.VISIBLE
    }

    //关注作者，结果按 itemHash 和本页 hashCode 同步
    fun requestDouyinCare(view: ImageButton, info: VideoInfoBean) {
        // The bean goes into the button's tag before the request; the position sent is the current
        // page, not one taken from info.
        view.tag = info
        requestGuanzhu(info.userId, view, mCurrentPosition, itemHash, hashCode().toString())
    }

    //点赞
    fun requestDouyinPraise(view: TextView, info: VideoInfoBean) {
        // The praise request sends 0 as its first argument and no activity hashCode, so it is sent
        // with itemHash and the current page only.
        view.tag = info
        requestDianzanContent(0, info.id, view, mCurrentPosition, itemHash, true)
    }

    //评论列表
    fun requestDouyinCommentPage(id: String) {
        // The id string is parsed with toInt, which throws NumberFormatException if it is not a
        // decimal integer.
        PinglunListDialogFragment.newInstance(id.toInt())
                .show(supportFragmentManager, PinglunListDialogFragment::class.java.name)
    }

    //分享
    fun goShareDialog(activity: VodPlayActivity, info: VideoInfoBean) {
        // The share dialog gets this activity's hashCode, the key updateInfo checks, together with
        // the bean's current follow and collect state.
        AppShareDialogFragment.newInstance(info.id, info.userId, mCurrentPosition, info.isCare, info.isCollect, 0, itemHash, hashCode().toString(), info)
                .show(activity.supportFragmentManager, AppShareDialogFragment::class.java.name)
    }

    /**
     * On the user info page, back does not close the activity: it unlocks horizontal scrolling and
     * scrolls back to page 0, where the page-0 branch of the horizontal listener restores
     * playback.
     */
    override fun onBackPressed() {
        if (isPlay) {
            super.onBackPressed()
        } else {
            managerHorizontal.setIsCanScrollHor(true)
            recyclerViewHor.smoothScrollToPosition(0)
        }
    }
}
