/*
 * Shows videos as horizontal full-height pages, one per page, and starts playback for the page in
 * view. In list mode, newInstance posts the list as a sticky EventBus message that getEvent copies
 * into mListTemp, and requestDongtai(true) moves it into mList and scrolls to the tapped item. In
 * single-video mode (vodId != 0), one detail request fills mList instead. When the last page is
 * selected, requestDongtai(false) appends the next server page, with the endpoint chosen by
 * requestType. Orientation changes, the back button and row callbacks switch mCurrentScreenMode
 * between Small and Full and resize the current item's surfaceLayout, while a gesture detector
 * locks paging during vertical drags.
 */
package cn.beldarix.playshadow.module.vod

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.AteListInfoBean
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.layoutmanage.OnViewPagerListener
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.comment.PinglunListDialogFragment
import cn.beldarix.playshadow.module.main.GiftDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.util.initVodPlayer
import cn.beldarix.playshadow.util.pauseVodPlayer
import cn.beldarix.playshadow.util.releaseVodPlayer
import cn.beldarix.playshadow.util.resumeVodPlayer
import cn.beldarix.playshadow.widget.PinglunListLayout
import com.aliyun.vodplayerview.utils.OrientationWatchDog
import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.gyf.barlibrary.BarHide
import java.lang.ref.WeakReference
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * The row adapters get this activity as a constructor argument and call back into its public
 * methods (setScreenNormal, vod_pause, vod_resume, requestPinglunAll and others), which act on
 * mList[mCurrentPosition].
 */
class VodPlayActivity2 : AppBaseActivity() {

    /**
     * Passed to vodList as the first argument when plain lists (requestType 0, ACTION or RANK)
     * load more pages.
     */
    private var entranceType = 0
    /**
     * Created in initView and fed every touch from dispatchTouchEvent, so it must exist before the
     * first touch arrives.
     */
    private lateinit var gestureDetector: GestureDetector
    /**
     * Picks the type code sent with shares (4 instead of 0) and praises (5 instead of 0).
     */
    var isCircle = false
    /**
     * Starts from the opener's value and is replaced by isIsLastPage after each page response;
     * once true, onPageSelected stops asking for more.
     */
    private var isLastPage = false
    /**
     * Set to true just before a page request and back to false in both next and error, so reaching
     * the last page again while a request is in flight does not send a duplicate.
     */
    private var isLoading = false
    /**
     * Set by MyGestureListener in Small mode and read on ACTION_UP or ACTION_CANCEL to decide
     * whether the pager must be snapped back to the current item.
     */
    private var isScrollVertical = false
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Index in mList of the page shown. It comes from the intent, changes in onPageSelected, and
     * is read by playback, resizing and every row callback; several of these check it against
     * mList.size before indexing.
     */
    var mCurrentPosition = 0
    /**
     * Current surface height: the 3:4 height in Small mode, MATCH_PARENT in Full mode.
     */
    var mHeight = 0
    private lateinit var mOrientationWatchDog: OrientationWatchDog
    /**
     * Current surface width: the display width in Small mode, MATCH_PARENT in Full mode.
     */
    var mWidth = 0
    /**
     * Horizontal pager assigned in initVodUserRecyclerAdapter; setIsCanScrollHor turns paging on
     * and off here according to screen mode and drag direction.
     */
    lateinit var managerHor: ViewPagerLayoutManager
    /**
     * Sent to vodList when plain lists load more pages.
     */
    private var objectId = 0
    /**
     * Supplies the root_layout frame to the base activity as this screen's empty-state container.
     */
    override fun getEmptyLayout(): View {
        val layout: FrameLayout = findViewById(R.id.root_layout)
        return layout
    }

    /**
     * Decides both how the opener's list is unpacked on the first load and which endpoint serves
     * later pages; 0 is handled like TYPE_REQUEST_ACTION and TYPE_REQUEST_RANK.
     */
    private var requestType = 0
    /**
     * Status bar height in pixels, or 0 before KitKat; half of it becomes the top margin of the
     * back and more buttons.
     */
    var statusHeight = 0
    /**
     * Sent to dianzanMyList and vodList when loading more pages.
     */
    private var userId = 0
    /**
     * Nonzero selects single-video mode: only vodDetailInfo is called and no paging request is
     * ever made.
     */
    private var vodId = 0
    /**
     * Number of the next page to fetch. It is read from the "pageSize" extra, defaults to 2
     * because the opener already holds page 1, and is incremented after each non-null page
     * response.
     */
    private var pageNum = 2
    /**
     * Handed to the share, praise, comment and gift flows so their results can be matched to the
     * list that opened this screen.
     */
    var itemHash = ""
    /**
     * Search keyword for searchAll, also passed to vodListManager.
     */
    private var keyword = ""
    /**
     * Only used by vodListManager; both newInstance overloads default it to 5.
     */
    private var status = 5
    /**
     * Receives the sticky list from getEvent and is copied into mList only on the first load, so
     * later sticky deliveries do not touch the shown list.
     */
    private val mListTemp = arrayListOf<BaseDataBean>()
    /**
     * The list the pager adapter shows; all appends and replacements go through here, followed by
     * an adapter notify.
     */
    private val mList = arrayListOf<BaseDataBean>()
    /**
     * Lets onResume skip its delayed restart on the first resume, because onInitComplete starts
     * the first playback.
     */
    private var isFirstResume = true
    /**
     * Small-mode surface width, taken from App.displayW once, when the activity is constructed.
     */
    private val width = App.displayW
    /**
     * Small-mode height is three quarters of the width; for example, 1080 * 3f / 4 = 810.0 becomes
     * 810.
     */
    private val height = (App.displayW * 3f / 4).toInt()
    /**
     * MATCH_PARENT is used for both width and height in Full mode, so the surface fills its
     * parent.
     */
    private val widthFull = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Intent extras must be read before initView, because initView ends in initData, and that
     * depends on vodId, requestType and mCurrentPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both newInstance overloads always put itemHash and keyword, so these extras are present
        // when the activity is started through them.
        itemHash = intent.getStringExtra("itemHash")
        keyword = intent.getStringExtra("keyword")
        mCurrentPosition = intent.getIntExtra("mCurrentPosition", 0)
        entranceType = intent.getIntExtra("entranceType", 0)
        // The "pageSize" extra carries the next page number (the page parameter of newInstance),
        // not a page size.
        pageNum = intent.getIntExtra("pageSize", 2)
        requestType = intent.getIntExtra("requestType", 0)
        vodId = intent.getIntExtra("vodId", 0)
        objectId = intent.getIntExtra("objectId", 0)
        userId = intent.getIntExtra("userId", 0)
        status = intent.getIntExtra("status", 5)
        isLastPage = intent.getBooleanExtra("isLastPage", false)
        isCircle = intent.getBooleanExtra("isCircle", false)
        // The more button opens the share sheet for the current page, but only when that item is a
        // VideoInfoBean.
        findViewById<ImageButton>(R.id.more_vod).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Drops rapid repeat taps and refuses to index when mList is empty or
                // mCurrentPosition is past its end.
                if (!FastClickUtil.isFastClick() && mList.isNotEmpty() && mCurrentPosition <= mList.size - 1) {
                    val info = mList[mCurrentPosition]
                    if (info is VideoInfoBean) {
                        // This activity's hashCode string goes in as the event key, and updateInfo
                        // accepts OperateEvent messages with that key.
                        AppShareDialogFragment.newInstance(
                            info.id,
                            info.userId,
                            mCurrentPosition,
                            info.isCare,
                            info.isCollect,
                            if (isCircle) 4 else 0,
                            itemHash,
                            this@VodPlayActivity2.hashCode().toString(),
                            info
                        )
                            .show(mContext.supportFragmentManager, AppShareDialogFragment::class.java.name)
                    }
                }
            }
        })
        // Called after the more button is wired, so that listener exists before any data is shown.
        initView()
    }

    /**
     * Sticky delivery lets the list posted by newInstance just before startActivity still reach
     * the new instance. Messages for other receivers are ignored by the eventType check.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<VodListEvent>) {
        if (eventMessage.eventType == VodPlayActivity2::class.java.name) {
            val event = eventMessage.eventData
            // Clearing first makes a repeated delivery replace mListTemp instead of doubling it.
            mListTemp.clear()
            mListTemp.addAll(event.listVod)
        }
    }

    /**
     * Applies changes reported by operation sheets to the cached item, so a rebound row shows
     * current values. Only events keyed with this activity's hashCode string are taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(eventMessage: EventMessage<OperateEvent>) {
        if (eventMessage.eventType == this.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // A position past the end of mList, for example after the list was replaced, is
            // ignored instead of throwing.
            if (position <= mList.size - 1) {
                val info = mList[position]
                if (info is VideoInfoBean) {
                    // Operate types: 1 praise state and count, 2 follow state, 3 collect state, 4
                    // comment count, 5 gift count; any other value changes nothing.
                    when (event.operateType) {
                        1 -> {
                            info.isPraise = event.isPraise
                            info.praiseNum = event.praiseNum
                        }
                        2 -> {
                            info.isCare = event.isCare
                            LogUtil.show(
                                "==========vopPlayActivity=====" + "position=" + position + "====isCare====" + event.isCare + "=======",
                                "operate"
                            )
                            // The follow flag is also copied to the first nested item when it is a
                            // VideoInfoBean; getOrNull makes an empty lists a no-op.
                            val item = info.lists.getOrNull(0)
                            if (item is VideoInfoBean) {
                                item.isCare = info.isCare
                            }
                        }
                        3 -> info.isCollect = event.isCollect
                        4 -> info.commentNum = event.commentNum
                        5 -> info.giveRewardNum = event.giftNum
                    }
                }
            }
        }
    }


    /**
     * The orientation watchdog runs only between onStart and onStop; it is created in initView,
     * which runs during onCreate, so it exists by now.
     */
    override fun onStart() {
        super.onStart()
        mOrientationWatchDog.startWatch()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_play2
    }

    /**
     * The order matters: the gesture detector, the sizes and the watchdog come first, then window
     * and bar setup, then the adapter, and initData last, because requestDongtai needs mAdapter.
     */
    override fun initView() {
        gestureDetector = GestureDetector(mContext, MyGestureListener())
        mWidth = width
        mHeight = height
        initOrientationWatch()
        StringUtil.setFullScreenMode(mContext)
        // The status bar height is only looked up on KitKat and later, where the status bar can be
        // made transparent; on older versions it counts as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        } else {
            statusHeight = 0
        }
        val button: ImageButton = findViewById(R.id.back_img_layout)
        // For example, a 72 px status bar gives the back button a 36 px top margin.
        button.viewSetLayoutParamsMarginFrame(0, statusHeight / 2, 0, 0)
        val buttonMore: ImageButton = findViewById(R.id.more_vod)
        buttonMore.viewSetLayoutParamsMarginFrame(0, statusHeight / 2, 0, 0)
        // Same immersion setup as in onResume, which repeats it after other screens or dialogs may
        // have changed the bars.
        immersionBar.transparentStatusBar()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        val view: HeaderRecyclerView = findViewById(R.id.recycler_view)
        // Assigns mAdapter before initData so that requestDongtai can notify it.
        mAdapter = initVodUserRecyclerAdapter(view, mList)
        initData()
    }

    /**
     * The loading view is shown only in single-video mode, which waits for the network; list mode
     * fills at once from mListTemp.
     */
    private fun initData() {
        if (vodId != 0) {
            showLoading()
        }
        requestDongtai(true)
    }

    /**
     * The base retry path reruns the first load: in single-video mode it repeats the detail
     * request, in list mode it copies mListTemp again.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * isFirst chooses between the local first load and a paged network append. In single-video
     * mode isFirst is ignored and the detail response replaces mList with one item.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (vodId != 0) {
            mContext.addSub().add(
                HttpClient.create(this).vodDetailInfo(vodId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<VideoInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<VideoInfoBean>) {
                            // The content view is shown even when t.data is null; in that case
                            // mList keeps its previous contents.
                            showContentView()
                            val data = t.data
                            data?.let {
                                mList.clear()
                                mList.add(data)
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    })
            )
        } else {
            if (isFirst) {
                // requestType values that match none of these branches leave mList as it is.
                when (requestType) {
                    TYPE_REQUEST_ACTION,
                    TYPE_REQUEST_SEARCH_VOD,
                    TYPE_REQUEST_RANK,
                    TYPE_REQUEST_MANAGER,
                    0 -> {
                        // 列表传入
                        mList.clear()
                        // The opener's items are used as they are; mCurrentPosition is the tapped
                        // index in that same list.
                        mList.addAll(mListTemp)
                        mAdapter.notifyDataSetChanged()
                        // The pager opens on the item that was tapped rather than on the first
                        // one.
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(
                            mCurrentPosition
                        )
                    }
                    TYPE_REQUEST_ATE,
                    TYPE_REQUEST_COMMENT,
                    TYPE_REQUEST_LIKE -> {
                        // The mentioned, commented and liked lists arrive as
                        // AteListInfoBean.ItemsBean wrappers; only their entity is shown, and
                        // elements of any other type are skipped.
                        mList.clear()
                        for (item in mListTemp) {
                            if (item is AteListInfoBean.ItemsBean) {
                                mList.add(item.entity)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(
                            mCurrentPosition
                        )
                    }
                }
            } else {
                // Each paging branch sets isLoading, requests page pageNum and, on success,
                // increments pageNum, stores isLastPage and appends at the old end. For example,
                // with 20 items and a 10-item response it notifies the range (20, 10) and pageNum
                // goes from 3 to 4.
                when (requestType) {
                    TYPE_REQUEST_SEARCH_VOD -> {
                        // Set before subscribing, so onPageSelected cannot start a second request
                        // before this one finishes.
                        isLoading = true
                        mContext.addSub().add(
                            HttpClient.create(this)
                                .searchAll(keyword, pageNum, 4, API.PAGE_SIZE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    HttpObserver<SearchInfoBean>(mContext, this) {
                                    // With null data, or a null pageVideo, only isLoading is
                                    // cleared; pageNum stays the same, so the next time the last
                                    // page is reached the same page is requested again.
                                    override fun next(t: BaseResponse<SearchInfoBean>) {
                                        isLoading = false
                                        val info = t.data
                                        if (info != null) {
                                            val data = info.pageVideo
                                            if (data != null) {
                                                // The counter only moves after a usable response;
                                                // failed requests keep pageNum so the same page is
                                                // retried.
                                                pageNum++
                                                isLastPage = data.isIsLastPage
                                                val position = mList.size
                                                // orEmpty() makes a null list append nothing, and
                                                // the notify below is skipped in that case.
                                                mList.addAll(data.list.orEmpty())
                                                if (data.list != null) mAdapter.notifyItemRangeInserted(
                                                    position,
                                                    data.list.size
                                                )
                                            }
                                        }
                                    }

                                    // isLoading is cleared before the base error handling;
                                    // otherwise every later request for more pages would be
                                    // blocked.
                                    override fun error(errorInfo: String) {
                                        isLoading = false
                                        super.error(errorInfo)
                                    }
                                })
                        )
                    }
                    // The manager list pages by status and keyword instead of entranceType.
                    TYPE_REQUEST_MANAGER -> {
                        isLoading = true
                        mContext.addSub().add(
                            HttpClient.create(this)
                                .vodListManager(status, pageNum, keyword)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    HttpObserver<VideoListInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                                        isLoading = false
                                        val data = t.data
                                        if (data != null) {
                                            pageNum++
                                            isLastPage = data.isIsLastPage
                                            val position = mList.size
                                            mList.addAll(data.list.orEmpty())
                                            if (data.list != null) mAdapter.notifyItemRangeInserted(
                                                position,
                                                data.list.size
                                            )
                                        }
                                    }

                                    override fun error(errorInfo: String) {
                                        isLoading = false
                                        super.error(errorInfo)
                                    }
                                })
                        )
                    }
                    // Responses here hold ItemsBean wrappers, and each one's entity is appended,
                    // as in the first load for this type.
                    TYPE_REQUEST_ATE -> {
                        isLoading = true
                        mContext.addSub().add(
                            HttpClient.create(this).ateList(pageNum, API.PAGE_SIZE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    HttpObserver<AteListInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<AteListInfoBean>) {
                                        isLoading = false
                                        val data = t.data
                                        if (data != null) {
                                            pageNum++
                                            isLastPage = data.isIsLastPage
                                            val position = mList.size
                                            for (item in data.list.orEmpty()) {
                                                if (item is AteListInfoBean.ItemsBean) {
                                                    mList.add(item.entity)
                                                }
                                            }
                                            if (data.list != null) mAdapter.notifyItemRangeInserted(
                                                position,
                                                data.list.size
                                            )
                                        }
                                    }

                                    override fun error(errorInfo: String) {
                                        isLoading = false
                                        super.error(errorInfo)
                                    }
                                })
                        )
                    }
                    // Same handling as the mentioned list, but the pages come from pinglunMyList.
                    TYPE_REQUEST_COMMENT -> {
                        isLoading = true
                        mContext.addSub().add(
                            HttpClient.create(this).pinglunMyList(pageNum, API.PAGE_SIZE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    HttpObserver<AteListInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<AteListInfoBean>) {
                                        isLoading = false
                                        val data = t.data
                                        if (data != null) {
                                            pageNum++
                                            isLastPage = data.isIsLastPage
                                            val position = mList.size
                                            for (item in data.list.orEmpty()) {
                                                if (item is AteListInfoBean.ItemsBean) {
                                                    mList.add(item.entity)
                                                }
                                            }
                                            if (data.list != null) mAdapter.notifyItemRangeInserted(
                                                position,
                                                data.list.size
                                            )
                                        }
                                    }

                                    override fun error(errorInfo: String) {
                                        isLoading = false
                                        super.error(errorInfo)
                                    }
                                })
                        )
                    }
                    // Same handling as the mentioned list, but the pages come from dianzanMyList
                    // for userId.
                    TYPE_REQUEST_LIKE -> {
                        isLoading = true
                        mContext.addSub().add(
                            HttpClient.create(this)
                                .dianzanMyList(userId, pageNum, API.PAGE_SIZE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    HttpObserver<AteListInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<AteListInfoBean>) {
                                        isLoading = false
                                        val data = t.data
                                        if (data != null) {
                                            pageNum++
                                            isLastPage = data.isIsLastPage
                                            val position = mList.size
                                            for (item in data.list.orEmpty()) {
                                                if (item is AteListInfoBean.ItemsBean) {
                                                    mList.add(item.entity)
                                                }
                                            }
                                            if (data.list != null) mAdapter.notifyItemRangeInserted(
                                                position,
                                                data.list.size
                                            )
                                        }
                                    }

                                    override fun error(errorInfo: String) {
                                        isLoading = false
                                        super.error(errorInfo)
                                    }
                                })
                        )
                    }
                    TYPE_REQUEST_ACTION,
                    TYPE_REQUEST_RANK,
                    0 -> {
                        // 普通列表，分页
                        isLoading = true
                        // Plain lists page through vodList, keyed by entranceType, objectId and
                        // userId.
                        mContext.addSub().add(
                            HttpClient.create(this)
                                .vodList(entranceType, pageNum, API.PAGE_SIZE, objectId, userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    HttpObserver<VideoListInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                                        isLoading = false
                                        val data = t.data
                                        if (data != null) {
                                            pageNum++
                                            isLastPage = data.isIsLastPage
                                            val position = mList.size
                                            mList.addAll(data.list.orEmpty())
                                            if (data.list != null) {
                                                mAdapter.notifyItemRangeInserted(
                                                    position,
                                                    data.list.size
                                                )
                                            }
                                        }
                                    }

                                    override fun error(errorInfo: String) {
                                        isLoading = false
                                        super.error(errorInfo)
                                    }
                                })
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        immersionBar.transparentStatusBar()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        // Playback is restarted only when coming back to the screen, not on the first resume,
        // where onInitComplete starts it.
        if (!isFirstResume) {
            LogUtil.show("======onresume=====" + mCurrentPosition + "=", "vod")
            // The 500 ms delay on the main looper runs the restart after the resume has finished;
            // the bounds check inside guards against mList having changed or being empty by then.
            Handler(mainLooper).postDelayed(object : Runnable {
                override fun run() {
                    if (mList.isNotEmpty() && mCurrentPosition <= mList.size - 1) {
                        val info = mList[mCurrentPosition]
                        info.initVodPlayer(mContext, mAdapter, mCurrentPosition, true, true, true)
                    }
                }
            }, 500)
        }
        // Cleared after the first pass, so every later resume takes the restart path above.
        isFirstResume = false
    }

    override fun onStop() {
        super.onStop()
        // Pairs with startWatch in onStart, so orientation callbacks stop while the screen is not
        // visible.
        mOrientationWatchDog.stopWatch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown releases the player, destroys the watchdog, clears sticky events and then
        // detaches per-item helpers, so nothing is left running for the items after the screen is
        // gone.
        releaseVodPlayer(mContext)
        mOrientationWatchDog.destroy()
        // After this, the sticky list posted by newInstance is no longer held for getEvent.
        EventBusUtil.removeAllSticky()
        for (item in mList) {
            if (item is VideoInfoBean) {
                // Pending WHAT_HIDE messages are removed so the item handlers do not run after the
                // activity is destroyed.
                item.handler?.removeMessages(WHAT_HIDE)
                item.pinglunListLayout?.let {
                    // Only a PinglunListLayout is unregistered; other layout types stored on the
                    // item are left alone.
                    if (it is PinglunListLayout) {
                        it.unRegister()
                    }
                }
            }
        }
    }

    /**
     * Builds the horizontal pager: each selected page becomes mCurrentPosition and gets playback
     * started, and selecting the last page triggers the next network page.
     */
    private fun initVodUserRecyclerAdapter(
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        managerHor = ViewPagerLayoutManager(mContext, LinearLayoutManager.HORIZONTAL)
        // The list is passed twice and the activity once; the same list object is also the
        // activity's mList, so appends made there show up in this adapter.
        val adapter = VodUserRecyclerAdapter(this, list, R.layout.item_vod_play, list)
        managerHor.setOnViewPagerListener(object :
            OnViewPagerListener {

            // Starts playback once, on the first finished layout; isFirstPlay stops later layout
            // passes from restarting it. It uses the local adapter, the same object that becomes
            // mAdapter.
            override fun onInitComplete() {
                LogUtil.show("=====onInitComplete=====", "manager")
                if (isFirstPlay) {
                    isFirstPlay = false
                    mList[mCurrentPosition].initVodPlayer(
                        mContext,
                        adapter,
                        mCurrentPosition,
                        true,
                        true,
                        true
                    )
                }
            }

            // Only logs; nothing is stopped or released when a page leaves view.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                LogUtil.show(
                    "=====onPageRelease====isNext==" + isNext
                            + "===position==" + position + "==",
                    "manager"
                )
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                LogUtil.show(
                    "=vertical====onPageSelected==isBottom====" + isBottom
                            + "===position==" + position + "==",
                    "manager"
                )
                // Returns early while the activity is finishing, so no playback starts during
                // teardown.
                if (mContext.isFinishing) return
                mCurrentPosition = position
                mList[mCurrentPosition].initVodPlayer(
                    mContext,
                    adapter,
                    mCurrentPosition,
                    true,
                    true,
                    true
                )
                // The next page is requested only on the last page, when more pages exist and no
                // request is pending; in single-video mode isLastPage defaults to true, so nothing
                // is fetched.
                if (isBottom && !isLastPage && !isLoading) {
                    requestDongtai(false)
                }
            }
        })
        // keepScreenOn holds the display awake while the list is attached; changeDuration 0 makes
        // item change animations instant.
        recyclerView.keepScreenOn = true
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = managerHor
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Called for orientation changes requested through changeScreenMode; it resizes the player to
     * match the orientation actually in effect.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updatePlayerViewMode()
    }

    /**
     * True until onInitComplete has started the first playback.
     */
    private var isFirstPlay = true
    /**
     * Sizes the current item's surface from the real device orientation: portrait gives width x
     * 3/4 width with paging on, landscape gives MATCH_PARENT both ways with paging off. Items that
     * are not VideoInfoBean, or any other orientation value, are left unchanged.
     */
    private fun updatePlayerViewMode() {
        if (mList.isNotEmpty() && mCurrentPosition <= mList.size - 1) {
            val info = mList[mCurrentPosition]
            if (info is VideoInfoBean) {
                val orientation = resources.configuration.orientation
                when (orientation) {
                    ORIENTATION_PORTRAIT -> {
                        managerHor.setIsCanScrollHor(true)
                        mWidth = width
                        mHeight = height
                        info.surfaceLayout.viewSetLayoutParamsWh(mWidth, mHeight)
                        // fullImgBtn's selected state follows the mode, so the button can show
                        // enter or exit full screen.
                        info.fullImgBtn.isSelected = false
                    }
                    ORIENTATION_LANDSCAPE -> {
                        managerHor.setIsCanScrollHor(false)
                        mWidth = widthFull
                        mHeight = widthFull
                        info.surfaceLayout.viewSetLayoutParamsWh(mWidth, mHeight)
                        info.fullImgBtn.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Works like updatePlayerViewMode, but reads mCurrentScreenMode instead of the device
     * orientation, so the size can change without a rotation.
     */
    private fun updatePlayerViewModeFit() {
        if (mList.isNotEmpty() && mCurrentPosition <= mList.size - 1) {
            val info = mList[mCurrentPosition]
            if (info is VideoInfoBean) {
                // Horizontal paging is allowed only in Small mode, so a full-screen video cannot
                // be swiped away.
                managerHor.setIsCanScrollHor(mCurrentScreenMode == AliyunScreenMode.Small)
                when (mCurrentScreenMode) {
                    AliyunScreenMode.Small -> {
                        mWidth = width
                        mHeight = height
                        info.fullImgBtn.isSelected = false
                    }
                    AliyunScreenMode.Full -> {
                        mWidth = widthFull
                        mHeight = widthFull
                        info.fullImgBtn.isSelected = true
                    }
                }
                info.surfaceLayout.viewSetLayoutParamsWh(mWidth, mHeight)
            }
        }
    }

    /**
     * 横屏
     */
    private fun changedToLandScape(fromPort: Boolean) {
        // Acts only when the sensor reports a rotation from portrait and the player is in Small
        // mode; it then asks changeScreenMode for Full, which requests a landscape orientation.
        if (fromPort && mCurrentScreenMode != AliyunScreenMode.Full) {
            if (mCurrentScreenMode == AliyunScreenMode.Small) {
                changeScreenMode(AliyunScreenMode.Full)
            }
        }
    }

    /**
     * 竖屏
     */
    private fun changedToPortrait(fromLand: Boolean) {
        // Returns to Small only when leaving Full after a real rotation from landscape; in Small
        // mode a rotation to portrait does nothing.
        if (mCurrentScreenMode == AliyunScreenMode.Full) {
            if (fromLand) {
                changeScreenMode(AliyunScreenMode.Small)
            }
        } else if (mCurrentScreenMode == AliyunScreenMode.Small) {
        }
    }

    private fun initOrientationWatch() {
        // The listener holds the activity through a WeakReference, so the watchdog does not keep a
        // destroyed activity reachable.
        mOrientationWatchDog = OrientationWatchDog(mContext)
        val listener: OrientationWatchDog.OnOrientationListener =
            InnerOrientationListener(this)
        mOrientationWatchDog.setOnOrientationListener(listener)
    }

    /**
     * 横竖屏时调用
     */
    fun changeScreenMode(targetMode: AliyunScreenMode, isFit: Boolean = false) {
        var finalScreenMode = targetMode
        if (targetMode != mCurrentScreenMode) {
            mCurrentScreenMode = finalScreenMode
        }

        // Example: pressing back in Full while in landscape sets Small, requests portrait, and the
        // configuration change then calls updatePlayerViewMode.
        if (finalScreenMode == AliyunScreenMode.Full) {
            if (isFit) {
                updatePlayerViewModeFit()
            } else {
                mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else if (finalScreenMode == AliyunScreenMode.Small) {
            val orientation = resources.configuration.orientation
            if (orientation == ORIENTATION_LANDSCAPE) {
                mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                updatePlayerViewModeFit()
            }
        }
    }

    /**
     * Vertical travel, in pixels, beyond which a Small-mode drag counts as vertical and horizontal
     * paging is locked.
     */
    private val distance = 100
    /**
     * Every event goes to super first so the pager and rows still receive touches; after that the
     * up and cancel handling runs and the gesture detector sees the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        ev?.let {
            // On release or cancel, horizontal paging is re-enabled in Small mode. If the drag was mostly
            // vertical, the list snaps back to the current item so a partial horizontal offset
            // does not stay visible.
            if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                if (mCurrentScreenMode == AliyunScreenMode.Small) {
                    managerHor.setIsCanScrollHor(true)
                }
                if (isScrollVertical) {
                    isScrollVertical = false
                    findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(
                        mCurrentPosition
                    )
                }
            }
        }
        // The value returned is the gesture detector's, not the one from super.dispatchTouchEvent.
        return gestureDetector.onTouchEvent(ev)
    }

    /**
     * Decides, during a drag, whether the pager may move horizontally.
     */
    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (mCurrentScreenMode == AliyunScreenMode.Small) {
                // Uses the total travel since the down event, not the per-call distanceY. For
                // example, a finger 150 px below its start is past the 100 px threshold and paging
                // locks; at 80 px it stays unlocked.
                if (abs(e2.y - e1.y) > distance) {
                    isScrollVertical = true
                    managerHor.setIsCanScrollHor(false)
                } else {
                    isScrollVertical = false
                    managerHor.setIsCanScrollHor(true)
                }
            }
            // Returns false so the scroll is never marked as consumed by this listener.
            return false
        }
    }

    /**
     * In Full mode, back returns to Small instead of closing the screen.
     */
    override fun onBackPressed() {
        if (mCurrentScreenMode == AliyunScreenMode.Small) {
            super.onBackPressed()
        } else {
            changeScreenMode(AliyunScreenMode.Small)
        }
    }

    /**
     * Holds the opener's list in the sticky message that getEvent reads.
     */
    class VodListEvent(
        var listVod: ArrayList<BaseDataBean> = arrayListOf()
    )

    /**
     * The TYPE_REQUEST values have private setters, so outside code can read them but not change
     * them; requestType 0 is handled like a plain paged list.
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
        var TYPE_REQUEST_RANK = 5
            private set
        var TYPE_REQUEST_MANAGER = 6
            private set
        var TYPE_REQUEST_ACTION = 7
            private set

        const val DELAY_TIME = 5000L
        /**
         * The message code removed from each item's handler in onDestroy.
         */
        const val WHAT_HIDE = 10
        /**
         * List mode: the list is posted as a sticky message before the activity starts, so
         * getEvent can receive it; vodId is forced to 0 and isCircle to false. page is the next
         * page number to load.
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
            keyword: String = "",
            status: Int = 5
        ) {
            val event = VodListEvent()
            event.listVod = listVod
            EventBusUtil.postSticky(EventMessage(VodPlayActivity2::class.java.name, event))
            mContext.startActivity(
                Intent(mContext, VodPlayActivity2::class.java)
                    .putExtra("entranceType", entranceType)
                    .putExtra("mCurrentPosition", mCurrentPosition)
                    .putExtra("requestType", requestType)
                    .putExtra("pageSize", page)
                    .putExtra("isLastPage", isLastPage)
                    .putExtra("objectId", objectId)
                    .putExtra("itemHash", itemHash)
                    .putExtra("keyword", keyword)
                    .putExtra("userId", userId)
                    .putExtra("status", status)
                    .putExtra("vodId", 0)
                    .putExtra("isCircle", false)
            )
        }

        /**
         * Single-video mode: no sticky list is posted, status is fixed to 5, and the defaults
         * isLastPage = true and vodId != 0 mean no paging request is made.
         */
        fun newInstance(
            mContext: Context,
            vodId: Int,
            isCircle: Boolean = false,
            mCurrentPosition: Int = 0,
            entranceType: Int = 0,
            page: Int = 2,
            isLastPage: Boolean = true,
            itemHash: String = "",
            objectId: Int = 0,
            requestType: Int = 0,
            userId: Int = 0,
            keyword: String = ""
        ) {
            mContext.startActivity(
                Intent(mContext, VodPlayActivity2::class.java)
                    .putExtra("entranceType", entranceType)
                    .putExtra("mCurrentPosition", mCurrentPosition)
                    .putExtra("requestType", requestType)
                    .putExtra("pageSize", page)
                    .putExtra("isLastPage", isLastPage)
                    .putExtra("objectId", objectId)
                    .putExtra("itemHash", itemHash)
                    .putExtra("keyword", keyword)
                    .putExtra("userId", userId)
                    .putExtra("vodId", vodId)
                    .putExtra("isCircle", isCircle)
                    .putExtra("status", 5)
            )
        }
    }

    /**
     * Starts in Small; the touch handling, back handling, resizing and orientation callbacks all
     * read it, and changeScreenMode changes it.
     */
    var mCurrentScreenMode: AliyunScreenMode =
        AliyunScreenMode.Small
    /**
     * Forwards watchdog callbacks to the activity while it is still reachable; once the activity
     * has been collected, get() returns null and the callbacks do nothing.
     */
    private class InnerOrientationListener : OrientationWatchDog.OnOrientationListener {
        private val playerViewWeakReference: WeakReference<VodPlayActivity2>

        constructor(playerView: VodPlayActivity2) {
            playerViewWeakReference = WeakReference(playerView)
        }

        override fun changedToLandScape(fromPort: Boolean) {
            val playerView = playerViewWeakReference.get()
            playerView?.changedToLandScape(fromPort)
        }

        override fun changedToPortrait(fromLand: Boolean) {
            val playerView = playerViewWeakReference.get()
            playerView?.changedToPortrait(fromLand)
        }
    }

    /**
     * Row callbacks of VodUserRecyclerAdapter. The row shown is always mCurrentPosition.
     */
    fun setScreenNormal() {
        // Same path as pressing back in Full mode.
        changeScreenMode(AliyunScreenMode.Small)
    }

    /**
     * Works only when the current item is a VideoInfoBean; otherwise it returns without pausing.
     */
    fun vod_pause() {
        val info = mList.getOrNull(mCurrentPosition) as? VideoInfoBean ?: return
        pauseVodPlayer(mContext)
        // isPauseing is updated before the tip state is computed, so after a pause isSelected is
        // always false, and the pause overlay becomes visible.
        info.isPauseing = true
        info.vodPlayTipView.isSelected = info.isPlaying && !info.isPauseing
        info.vodPauseView.visibility = View.VISIBLE
    }

    fun vod_resume() {
        val info = mList.getOrNull(mCurrentPosition) as? VideoInfoBean ?: return
        resumeVodPlayer(mContext)
        // After a resume the tip's selected state equals isPlaying, and the pause overlay is
        // removed.
        info.isPauseing = false
        info.vodPlayTipView.isSelected = info.isPlaying && !info.isPauseing
        info.vodPauseView.visibility = View.GONE
    }

    /**
     * Starts the tapped row's video on its own surface.
     */
    fun initSurfaceHolder(info: VideoInfoBean, root: View) {
        // The index is looked up with indexOf; if the item is not in mList, -1 is what
        // initVodPlayer receives.
        info.initVodPlayer(mContext, mAdapter, mList.indexOf(info), true, true, true)
    }

    //点赞，结果按 itemHash 同步回打开播放页的列表
    fun requestAddPraise(view: View, list: MutableList<BaseDataBean>, position: Int) {
        // Rows that are not VideoInfoBean are ignored; the item is stored in the view's tag before
        // the praise request is made.
        val info = list[position] as? VideoInfoBean ?: return
        view.tag = info
        // The type code is 5 for circle videos and 0 otherwise.
        requestDianzanContent(if (isCircle) 5 else 0, info.id, view, position, itemHash, true)
    }

    /**
     * 评论：opens the comment sheet for the row's video; changes to its count reach the row's label
     * and, through itemHash, the list that opened the player. The author may manage the comments
     * (the sheet's more button). Releases the layout's isLoading guard.
     */
    fun requestPinglunAll(position: Int, layout: PinglunListLayout, bottomView: View) {
        layout.isLoading = false
        val info = mList.getOrNull(position) as? VideoInfoBean ?: return
        // Returns without opening the sheet when the page's view is not currently laid out,
        // because the comment count label cannot be found.
        val pinglunText = managerHor.findViewByPosition(position)?.findViewById<TextView>(R.id.pinglun_text_part) ?: return
        // The second argument is true when the video's author is the logged-in user.
        val dialog = PinglunListDialogFragment.newInstance(info.id, info.userId == userID, null, null, info.commentNum)
        dialog.setVideoInfo(position, pinglunText, info, itemHash)
        dialog.show(supportFragmentManager, PinglunListDialogFragment::class.java.name)
    }

    //打赏
    fun showDashangDialog(info: VideoInfoBean, textView: TextView) {
        // Nothing is shown unless isLogin() is true; the row's position is found with indexOf.
        if (isLogin()) {
            val dialog = GiftDialogFragment.newInstance(info.id)
            dialog.setVideoInfo(mList.indexOf(info), textView, info, itemHash)
            dialog.show(supportFragmentManager, GiftDialogFragment::class.java.name)
        }
    }

    /**
     * Sets up a vertical, non-nested-scrolling list of users for a row; a tap, after the
     * fast-click guard, opens that user's profile.
     */
    fun initPersonRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<VideoInfoBean>
    ): BaseRecyclerAdapter<VideoInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // This local adapter shadows the activity's mAdapter field, which is left unchanged.
        val mAdapter =
            VodPersonRecyclerAdapter(this, list, R.layout.item_vod_play_person, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    UserInfoActivity.newInstance(mContext, info.userId)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Sets up a horizontal list of works for a row; taps go to VodZuopinClickListener, which gets
     * the same list and adapter.
     */
    fun initZuopinRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        val adapter =
            VodZuopinRecyclerAdapter(list, R.layout.item_vod_play_zuopin, list)
        adapter.setOnItemClickListener(VodZuopinClickListener(list, baseActivity, adapter))
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * The parameters shadow the activity's mAdapter and mList, so the response fills the caller's
     * row list, not the pager.
     */
    fun requestVodZuopin(
        mAdapter: BaseRecyclerAdapter<BaseDataBean>,
        mList: ArrayList<BaseDataBean>,
        userId: Int
    ) {
        // Asks vodList for the first page of userId's videos with objectId 0, and
        // VodZuopinSubscriber applies the response to the given adapter and list.
        mContext.addSub().add(
            HttpClient.create(this).vodList(7, 1, API.PAGE_SIZE, 0, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(VodZuopinSubscriber(this, mAdapter, mList, mContext))
        )
    }
}
