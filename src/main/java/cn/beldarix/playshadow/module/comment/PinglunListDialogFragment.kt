/*
 * Shows a bottom-sheet dialog with a paged list loaded through HttpClient.commentList for vodId, a
 * count title, and a footer that loads further pages as the list is scrolled. newInstance stores
 * the arguments and posts the botLayout/btnLayout pair as a sticky message, and getEvent picks
 * that message up. onCreate reads the arguments, onCreateView starts the first page request, and
 * initView wires the adapter, footer and dismiss controls. When a row is removed, removeComment
 * posts an EventComment. getEvent2 receives it and reloads the total through getCommentListNum.
 * That total is pushed into the title, into the label and VideoInfoBean given by setVideoInfo, and
 * out as an OperateEvent keyed by itemHash.
 */
package cn.beldarix.playshadow.module.comment

import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.FootNoDataLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.widget.HuifuItemLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class PinglunListDialogFragment : BaseSheetDialogFragment() {
    /**
     * Read from the arguments and handed to PinglunRecyclerAdapter.
     */
    private var isShowMore: Boolean = false
    private var type: Int = 0
    /**
     * Id sent with every commentList request and to each PinglunDialogFragment opened from a row.
     */
    internal var vodId: Int = 0
    /**
     * Event type of the OperateEvent posted with a new count, so only listeners for that item
     * match.
     */
    internal var itemHash: String = ""
    private var commentNum: String = "0"
    /**
     * Copied into the OperateEvent so the receiver knows which item's count changed.
     */
    private var mPosition: Int = 0
    private var isFirstVisible = true

    /**
     * Label outside this sheet that shows the count; it stays null until setVideoInfo runs, and
     * the safe call then skips the update.
     */
    private var pinglunText: TextView? = null
    /**
     * The count is written back only when this is a VideoInfoBean.
     */
    private var info: BaseDataBean? = null
    /**
     * Filled by the sticky EventLayout message and forwarded to PinglunDialogFragment.
     */
    internal var botLayout: View? = null
    internal var btnLayout: View? = null
    /**
     * Backing list shared with the adapter and with any PinglunDialogFragment opened from a row;
     * removeComment removes entries from it in place.
     */
    internal val mList = ArrayList<BaseDataBean>()
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    lateinit var mViewBottom: FootNoDataLayout
    fun getmAdapter(): BaseRecyclerAdapter<BaseDataBean> = mAdapter
    fun getmViewBottom(): FootNoDataLayout = mViewBottom
    /**
     * Reset to 1 only on a first request; requestPinglunList(false) sends whatever value this
     * holds.
     */
    internal var pageNum = 1
    /**
     * While true, the scroll listener stops asking for more pages.
     */
    internal var isLastPage = false

    override fun getEmptyLayout(): View
        = mView.find<HeaderRecyclerView>(R.id.recycler_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
            vodId = args.getInt("vodId")
            commentNum = args.getString("commentNum")
            isShowMore = args.getBoolean("isShowMore")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * initData runs right after the root layout is built, so the first page is requested as soon
     * as the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mViewBottom = FootNoDataLayout(mContext)
        // Uses the count passed in arguments until getCommentListNum replaces it.
        mView.find<TypeFaceTextView>(R.id.pinglun_num_title).text = commentNum + "条评论"
        mEmptyLayout.setWhiteBg(false)
        // The spacer above the list is a quarter of the screen height (a 1920 px display gives 480
        // px). A touch-down on it closes the sheet, and returning false leaves the touch
        // unconsumed.
        mView.find<View>(R.id.view_temp).layoutParams.height = App.displayH / 4
        mView.find<View>(R.id.view_temp).setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    dismiss()
                }
            }
            false
        }
        // The adapter is built before the footer is attached to the same recycler view; the footer
        // starts hidden until paging shows it.
        mAdapter = initPinglunRecyclerAdapter(mContext, mView.find(R.id.recycler_view), mList, isShowMore)
        mView.find<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
        mViewBottom.hideAll()
        mView.find<ImageButton>(R.id.dismiss_imgbtn).setOnClickListener {
            // Skips the dismiss when FastClickUtil reports a repeated tap.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.find<LinearLayout>(R.id.pinglun_click_layout).setOnClickListener(PinglunClickListener(mView, this))
    }

    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        setDefaultHeight()
        // Posted so the parent exists when this runs. The parent's layout params must be
        // CoordinatorLayout.LayoutParams or the cast throws. Skipping the collapsed state and
        // setting EXPANDED opens the sheet at full height.
        mView.post {
            val mBottomSheetBehavior = (mView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = mBottomSheetBehavior.behavior as BottomSheetBehavior<*>?
            if (behavior != null) {
                behavior.setSkipCollapsed(true)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initData() {
        showLoading()
        requestPinglunList(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_pinglun_list

    /**
     * A retry always starts again from page 1.
     */
    override fun retry() {
        super.retry()
        requestPinglunList(true)
    }

    /**
     * Sticky, so the EventLayout posted by newInstance before this fragment exists is still
     * delivered. Messages are matched by this class's name as event type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<EventLayout>) {
        when (eventMessage.eventType) {
            PinglunListDialogFragment::class.java.getName() -> {
                val eventLayout = eventMessage.eventData
                botLayout = eventLayout.botLayout
                btnLayout = eventLayout.btnLayout
            }
        }
    }

    /**
     * Not sticky; it reacts to the EventComment posted by removeComment, showing the content view
     * and reloading the total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent2(eventMessage: EventMessage<EventComment>) {
        when (eventMessage.eventType) {
            EventComment::class.java.getName() -> {
                showContentView()
                getCommentListNum()
            }
        }
    }

    /**
     * Requests the list with 1000 in place of a page number and uses only totalNum from the reply.
     * If data is null, nothing is updated.
     */
    private fun getCommentListNum() {
        mContext.addSub().add(HttpClient.create(this)
                .commentList(vodId, 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PinglunListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PinglunListInfoBean>) {
                        val itemsBean = t.data
                        if (itemsBean != null) {
                            mView.find<TypeFaceTextView>(R.id.pinglun_num_title).text = itemsBean.totalNum.toString() + "条评论"
                            info?.let {
                                if (it is VideoInfoBean) {
                                    it.commentNum = itemsBean.totalNum.toString()
                                    pinglunText?.text = it.commentNum
                                    // The event carries the position, itemHash and new count from
                                    // setVideoInfo's arguments.
                                    val event = OperateEvent()
                                    event.position = mPosition
                                    event.itemHash = itemHash
                                    event.operateType = 4
                                    event.commentNum = it.commentNum
                                    EventBusUtil.post(EventMessage<OperateEvent>(itemHash, event))
                                }
                            }
                        }
                    }
                }))
    }

    /**
     * Must be called before a removal for the outside label, info bean and OperateEvent to receive
     * the new count.
     */
    fun setVideoInfo(mPosition: Int, pinglunText: TextView, info: BaseDataBean, itemHash: String) {
        this.mPosition = mPosition
        this.info = info
        this.pinglunText = pinglunText
        this.itemHash = itemHash
    }

    /**
     * isFirst resets paging to page 1. The subscriber is given this fragment and isFirst, and it
     * handles the result.
     */
    private fun requestPinglunList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create(this)
                .commentList(vodId, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RequestPinglunListSubscriber(this, isFirst, mContext, this)))
    }

    /**
     * Payload of the sticky message that carries two views from newInstance to getEvent.
     */
    class EventLayout {
        var btnLayout: View? = null
        var botLayout: View? = null
    }

    /**
     * Marker type with no fields; its class name serves as the event type.
     */
    class EventComment {}

    /**
     * Whether this is a first page is taken from the item's own pageNum: 1 gives true, 2 gives
     * false. The result goes to mListener through RequestHuifuListSubscriber.
     */
    fun requestHuifuList(info: PinglunListInfoBean.ItemsBean, mListener: ReplyListListener) {
        val isFirst = info.pageNum == 1
        mContext.addSub().add(HttpClient.create(this)
                .replyList(info.id, info.pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RequestHuifuListSubscriber(this, mListener, isFirst, mContext, this)))
    }


    /**
     * 初始化评论列表的 recyclerview，滑到底部时加载下一页
     */
    private fun initPinglunRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView
                                           , list: ArrayList<BaseDataBean>, isShowMore: Boolean = false): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = PinglunRecyclerAdapter(this, list, baseActivity, recyclerView
                , isShowMore, R.layout.item_pinglun_fragment, list)
        val manager = LinearLayoutManager(baseActivity)
        // When the last visible position equals itemCount - 1 (for example 20 of 21), the list is
        // not on its last page and the footer is not already loading, the footer shows loading and
        // the next page is requested. The isLoading check stops repeated scroll events from
        // sending duplicate requests.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisiblePos = manager.findLastVisibleItemPosition()
                LogUtil.show("==========${!isLastPage&&lastVisiblePos == mAdapter.itemCount - 1 && !mViewBottom.isLoading()}==\n==!isLastPage==${!isLastPage}====\n"
                        + "lastVisiblePos == mAdapter.itemCount - 1==${lastVisiblePos == mAdapter.itemCount - 1}===\n"
                        + "==!mViewBottom.isLoading()==${!mViewBottom.isLoading()}===", "scroll")
                if (!isLastPage && lastVisiblePos == mAdapter.itemCount - 1 && !mViewBottom.isLoading()) {
                    mViewBottom.showLoading()
                    requestPinglunList(false)
                }
            }
        })
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // Change animations get zero duration, so rebinding an item does not crossfade.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Binds one row: author tag, praise count and state, time, avatar, name and content. Each
     * non-zero int flag is treated as true.
     */
    internal fun initHuifuLayout(huifuLayout: HuifuItemLayout, bean: PinglunListInfoBean.ItemsBean, holder: RecyclerView.ViewHolder) {
        if (bean.isAuthor != 0) {
            huifuLayout.find<TypeFaceTextView>(R.id.author_pinglun).visibility = View.VISIBLE
        } else {
            huifuLayout.find<TypeFaceTextView>(R.id.author_pinglun).visibility = View.GONE
        }
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_dianzan).text = bean.praiseNum
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_dianzan).isSelected = bean.isPraise != 0
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_dianzan).setOnClickListener(HuifuItemDianzanListener(huifuLayout, this, bean, holder))
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_time_text).text = bean.createTimeStr
        huifuLayout.find<CircleImageView>(R.id.pinglun_circle_image).setCircleImageUrl(bean.userHeadUrl)
        huifuLayout.find<CircleImageView>(R.id.pinglun_circle_image).setOnClickListener { UserInfoActivity.newInstance(mContext, bean.userId) }
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_name).text = bean.userName
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_name).setOnClickListener {
            // Only a logged-in user can open the reply dialog. It receives the row's ids, its real
            // adapter position, the shared list, the recycler view and the adapter.
            if (mContext.isLogin()) {
                val fragment = PinglunDialogFragment
                        .newInstance(vodId, false,
                                botLayout, btnLayout, "回复 " + bean.userName)
                fragment.setPinglunListInfo(bean.commentId, bean.userId, mAdapter.getRealPosition(holder), mList,
                        mView.find(R.id.recycler_view), mAdapter)
                fragment.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
            }
        }
        // Content text stays disabled unless the row has a reply target.
        huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text).isEnabled = false
        if (bean.replyUserId != 0) {
            huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text).isEnabled = true
            huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text).text = AppUtil
                    .putStrSearch(mContext, "回复 " + bean.replyUserName + ": "
                            , "回复 " + bean.replyUserName + ": " + StringUtil.decode(bean.content)
                            , R.color.gray_75)
        } else {
            huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text).text = StringUtil.decode(bean.content)
        }
        // Builds two index-aligned arrays of keywords and user ids for putStrMulti. The reply
        // prefix, when present, is added with id 0. For example, atList [A(5)] with a reply target
        // gives keywords ["@A", prefix] and ids [5, 0]. This text replaces the content set just
        // above.
        if (bean.atList.size > 0) {
            val listTemp = ArrayList<String>()
            val listTempId = ArrayList<Int>()
            for (it in bean.atList) {
                listTemp.add("@" + it.userNameX)
                listTempId.add(it.userIdX)
            }
            if (bean.replyUserId != 0) {
                listTemp.add("回复 " + bean.replyUserName + ": ")
                listTempId.add(0)
            }
            val keywords: Array<String> = listTemp.toTypedArray()
            val keywordsId: Array<Int> = listTempId.toTypedArray()
            if (bean.replyUserId != 0) {
                huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text).text = AppUtil
                        .putStrMulti(huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text)
                                , mContext, keywords, keywordsId,
                                "回复 " + bean.replyUserName + ": " + StringUtil.decode(bean.content))
            } else {
                huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text).text =
                        AppUtil
                                .putStrMulti(huifuLayout.find<TypeFaceTextView>(R.id.pinglun_content_text)
                                        , mContext, keywords, keywordsId,
                                        StringUtil.decode(bean.content))
            }

        }
    }

    /**
     * Sends what a comment row's menu asked for (delete, block, blacklist); once done, the row
     * leaves the sheet and the comment count is read again.
     */
    internal fun removeComment(holder: RecyclerView.ViewHolder, request: Observable<BaseResponse<String?>>) {
        mContext.addSub().add(request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // The position is read when the response arrives, not when the request is
                        // sent. The bounds check skips the removal if the holder no longer maps to
                        // an index in mList, but the EventComment is still posted.
                        val pos = mAdapter.getRealPosition(holder)
                        if (pos in mList.indices) {
                            mList.removeAt(pos)
                            mAdapter.notifyItemRemoved(pos)
                        }
                        EventBusUtil.post(EventMessage(EventComment::class.java.name, EventComment()))
                    }
                }))
    }

    /**
     * Callback for reply-page results; isFirst repeats the value computed in requestHuifuList.
     */
    interface ReplyListListener {
        fun success(data: PinglunListInfoBean, isFirst: Boolean)
        fun fail()
    }

    companion object {

        /**
         * Posts the sticky EventLayout before the fragment is created, so getEvent can receive it
         * later. type is always stored as 0.
         */
        fun newInstance(vodId: Int, isShowMore: Boolean = false, botLayout: View? = null,
                        btnLayout: View? = null, commentNum: String = "0"): PinglunListDialogFragment {
            val event = EventLayout()
            event.botLayout = botLayout
            event.btnLayout = btnLayout
            EventBusUtil.postSticky(EventMessage<EventLayout>(PinglunListDialogFragment::class.java.name, event))
            val dialogFragment = PinglunListDialogFragment()
            val b = Bundle()
            b.putInt("type", 0)
            b.putInt("vodId", vodId)
            b.putString("commentNum", commentNum)
            b.putBoolean("isShowMore", isShowMore)
            dialogFragment.arguments = b
            return dialogFragment
        }
    }

}
