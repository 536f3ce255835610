/*
 * Shows a video's comment list inside a scrolling page, loads it from the server one page at a
 * time, and connects each comment and reply row to reply, like, delete, report and copy actions.
 * The owner constructs it, which inflates the layout and registers it on the event bus. The owner
 * must then call initView, which builds the adapter, hooks the load-more control and requests page
 * one. setVideoInfo supplies the feed item whose comment count is kept in step, and unRegister
 * must be called when the layout is discarded. Pages are appended into mList, the same list that
 * is passed to the adapter and to every reply dialog opened here, so all of them work on one list.
 * When an EventComment message arrives, getCommentListNum refreshes the count.
 */
package cn.beldarix.playshadow.widget

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.EmptyLayout
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.FootNoDataLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.module.comment.MoreDialogFragment
import cn.beldarix.playshadow.module.comment.PinglunListDialogFragment
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.video.JubaoActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class PinglunListLayout constructor(mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {

    /**
     * Inflating with a parent attaches the layout and returns that parent, so this is the layout
     * itself; every view lookup below goes through it.
     */
    private lateinit var mView: View
    /**
     * Set only in initView. Every request and dialog uses it, so nothing that reaches it may run
     * before initView.
     */
    internal lateinit var mActivity: BaseActivity
    // 类外沿用 mContext 之名；类内 mContext 会解析到 View 自身的 mContext 字段，故类内用 mActivity
    internal val mContext: BaseActivity get() = mActivity
    private lateinit var nest: NestedScrollView
    /**
     * Set by the owner and handed unchanged to every reply dialog opened from a row; null is
     * passed on as is.
     */
    internal var botLayout: View? = null
    internal var btnLayout: View? = null
    /**
     * Footer attached under the list only while the last loaded page reported that no more pages
     * remain.
     */
    private lateinit var mViewBottom: FootNoDataLayout
    /**
     * Video whose comments are listed; sent with each list request and given to each reply dialog.
     */
    internal var vodId: Int = 0
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Wraps root_layout and switches between loading, content, empty and error states; initView
     * also gives it the retry tap handler.
     */
    internal lateinit var mEmptyLayout: EmptyLayout
    private lateinit var srl: SmartRefreshLayout
    /**
     * Copied from the latest page response and passed to the adapter; it decides whether load-more
     * stays enabled.
     */
    private var isLastPage: Boolean = false
    /**
     * The feed item from setVideoInfo. It is only read by getCommentListNum, which writes the new
     * count back into it.
     */
    private var info: BaseDataBean? = null
    private var pinglunText: TextView? = null
    private var mPosition: Int = 0
    /**
     * Kotlin runs initializers in textual order, so this runs before mList, pageNum and itemHash
     * below are assigned; init() must keep away from them.
     */
    init {
        init(mContext)
    }
    /**
     * The rows the adapter shows. Page one clears and refills it, and later pages append to it.
     */
    val mList = ArrayList<BaseDataBean>()
    /**
     * Next page for load-more: after page n loads it becomes n + 1, so it goes 1, 2, 3 as the user
     * scrolls.
     */
    private var pageNum = 1
    /**
     * Key posted with the count-update event; it stays empty until setVideoInfo is called.
     */
    internal var itemHash = ""
    // 评论请求进行中，由持有本布局的页面置位，避免重复请求
    var isLoading = false

    private fun init(context: Context) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_pinglun_list, this)
        mView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Registered at construction, so getEvent2 can fire before initView has set mActivity and
        // mEmptyLayout. The owner must call unRegister, or the bus keeps this view referenced.
        EventBusUtil.register(this)
    }

    fun unRegister() {
        EventBusUtil.unRegister(this)
    }

    /**
     * Must run once, after construction and before anything else here. mEmptyLayout is built first
     * because the retry handler and every response use it. commentNum is only shown until the
     * first response replaces it with the server's totalNum.
     */
    fun initView(mContext: BaseActivity, vodId: Int, nest: NestedScrollView, srl: SmartRefreshLayout, commentNum: String) {
        mEmptyLayout = EmptyLayout(mContext, mView.findViewById<FrameLayout>(R.id.root_layout), 1)
        mEmptyLayout.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.include_no_data_comment, null))
        mEmptyLayout.setNoDataText("快来发表你的评论吧")
        mViewBottom = FootNoDataLayout(mContext)
        this.mActivity = mContext
        this.vodId = vodId
        this.srl = srl
        this.nest = nest
        this.mAdapter = initPinglunRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
        mView.findViewById<TypeFaceTextView>(R.id.pinglun_num_title).text = "${commentNum}条评论"
        mContext.initSrlNestScroll(this.srl, this.nest, false)
        // Pull-to-refresh does nothing here; only load-more and the retry tap fetch data.
        this.srl.setOnRefreshListener {
        }
        this.srl.setOnLoadmoreListener {
            // Requests pageNum, the page after the last one that loaded.
            requestPinglunList(false)
        }
        mEmptyLayout.setmRetryListener {
            // While the empty view shows, a tap opens the new-comment dialog, with zeros as reply
            // target and position, and only for logged-in users. In the loading, content or error
            // state the tap reloads page one instead.
            if (mEmptyLayout.isShowEmpty) {
                if (mContext.isLogin()) {
                    val fragment = PinglunDialogFragment.newInstance(vodId)
                    fragment.setPinglunListInfo(0, 0, 0, mList, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mAdapter)
                    fragment.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
                }
            } else {
                mEmptyLayout.showLoading()
                requestPinglunList(true)
            }
        }
        mEmptyLayout.showLoading()
        requestPinglunList(true)
    }

    /**
     * Requests commentList with a page argument of 1000 and reads only totalNum from the reply,
     * never its list, so mList and the adapter stay untouched. The total goes to the title and,
     * when setVideoInfo gave a VideoInfoBean, also to that bean, its text view and an OperateEvent
     * posted on the bus under itemHash.
     */
    private fun getCommentListNum() {
        mActivity.addSub().add(HttpClient.create(mActivity).commentList(vodId, 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PinglunListInfoBean>(mActivity, mActivity) {
                    override fun next(t: BaseResponse<PinglunListInfoBean>) {
                        // Switches the empty layout to content even though no rows changed, which
                        // clears a loading or error view.
                        mEmptyLayout.showContent()
                        t.data?.apply {
                            mView.findViewById<TypeFaceTextView>(R.id.pinglun_num_title).text = "${totalNum}条评论"
                            //更新评论数量
                            info?.apply {
                                // Only a VideoInfoBean gets its count synced. With null or another
                                // bean type, only the title changes.
                                if (this is VideoInfoBean) {
                                    this.commentNum = totalNum.toString()
                                    pinglunText?.text = this.commentNum
                                    val event = OperateEvent()
                                    event.position = this@PinglunListLayout.mPosition
                                    event.itemHash = this@PinglunListLayout.itemHash
                                    event.operateType = 4
                                    event.commentNum = this.commentNum
                                    EventBusUtil.post(EventMessage<Any?>(this@PinglunListLayout.itemHash, event))
                                }
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        // After this error view, a retry tap reloads page one, because the empty
                        // state is not showing.
                        mEmptyLayout.showError(errorInfo)
                    }
                })
        )
    }

    /**
     * isFirst forces page 1 and replaces the list; otherwise pageNum is loaded and appended. The
     * adapter, load-more switch, footer and empty view are all updated from each response.
     */
    private fun requestPinglunList(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        mActivity.addSub().add(HttpClient.create(mActivity).commentList(vodId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PinglunListInfoBean>(mActivity, mActivity) {
                    override fun next(t: BaseResponse<PinglunListInfoBean>) {
                        mEmptyLayout.showContent()
                        t.data?.apply {
                            mView.findViewById<TypeFaceTextView>(R.id.pinglun_num_title).text = "${totalNum}条评论"
                            // Derived from the requested page, not the old pageNum, so a reload of
                            // page one sets it back to 2 however far the user had scrolled.
                            pageNum = page + 1
                            isLastPage = isIsLastPage
                            mAdapter.setIsLastpage(isLastPage)
                            mAdapter.setPageNum(pageNum)
                            //上下拉加载
                            srl.setEnableLoadmore(!isLastPage)
                            // Both spinners are stopped on every successful response, whichever
                            // gesture or call started the request.
                            srl.finishLoadmore()
                            srl.finishRefresh()
                            //第一次加载要清空列表
                            if (isFirst)
                                // Cleared only after the response arrives, so the old rows stay
                                // visible while page one loads.
                                mList.clear()
                            // Size before appending. Example: 10 rows held and 10 arrive, so rows
                            // 10 to 19 are reported as inserted.
                            var position = mList.size
                            list?.let { mList.addAll(it) }
                            if (isFirst)
                                // Page one replaced every row, so the whole adapter is refreshed
                                // rather than given a range.
                                mAdapter.notifyDataSetChanged()
                            else if (list != null)
                                mAdapter.notifyItemRangeInserted(position, list.size)
                            //如果列表为空，提示没有数据
                            if (mList.isEmpty()) mEmptyLayout.showEmpty()
                            //如果到底了，添加底部view
                            if (isLastPage)
                                // Footer added on the last page and removed otherwise, so a reload
                                // of page one takes it away again.
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            else
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                        } ?: run {
                            // Null data only stops the spinners; the list, page counter and empty
                            // layout keep their state.
                            srl.finishLoadmore()
                            srl.finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        // Passing false marks the refresh and load-more as failed, not as
                        // finished.
                        mEmptyLayout.showError(errorInfo)
                        srl.finishRefresh(false)
                        srl.finishLoadmore(false)
                    }
                })
        )
    }

    /**
     * Callback for requestHuifuList: success gets the reply page and whether it was page one, and
     * fail reports a request error.
     */
    interface ReplyListListener {
        fun success(data: PinglunListInfoBean, isFirst: Boolean)
        fun fail()
    }

    /**
     * Loads page info.pageNum of the replies to comment info.id. isFirst is taken before the
     * request so that success can tell page one apart. When data is null, neither success nor fail
     * is called.
     */
    internal fun requestHuifuList(info: PinglunListInfoBean.ItemsBean, mListener: ReplyListListener) {
        val isFirst = info.pageNum == 1
        mActivity.addSub().add(HttpClient.create(mActivity).replyList(info.id, info.pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PinglunListInfoBean>(mActivity, mActivity) {
                    override fun next(t: BaseResponse<PinglunListInfoBean>) {
                        t.data?.let {
                            mListener.success(it, isFirst)
                        }
                    }

                    override fun error(errorInfo: String) {
                        // The base error handling runs first, then the listener is told.
                        super.error(errorInfo)
                        mListener.fail()
                    }
                })
        )
    }

    /**
     * The event's generic type is erased at runtime, so the check on eventType is what limits this
     * to EventComment messages. Every such message triggers a fresh count request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent2(eventMessage: EventMessage<PinglunListDialogFragment.EventComment>) {
        when (eventMessage.eventType) {
            PinglunListDialogFragment.EventComment::class.java.name -> {
                getCommentListNum()
            }
        }
    }

    /**
     * Must be called before count updates are wanted for a feed item. Without it, info stays null
     * and getCommentListNum only updates the title.
     */
    fun setVideoInfo(mPosition: Int, pinglunText: TextView, info: BaseDataBean, itemHash: String) {
        this.mPosition = mPosition
        this.info = info
        this.pinglunText = pinglunText
        this.itemHash = itemHash
    }

    /**
     * Builds an anonymous PinglunRecyclerAdapter over list with this layout's own bindings, then
     * attaches it with a vertical LinearLayoutManager. isShowMore is passed through unchanged.
     */
    private fun initPinglunRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: java.util.ArrayList<BaseDataBean>, isShowMore: Boolean = false): BaseRecyclerAdapter<BaseDataBean> {
        // The local lateinit lets the listeners inside the object refer to the adapter before
        // initView stores the returned value in the field.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        // Rows and their replies are drawn by PinglunRecyclerAdapter; this binder adds its own taps.
        mAdapter = object : PinglunRecyclerAdapter(this@PinglunListLayout, list, baseActivity, recyclerView, isShowMore, R.layout.item_pinglun_fragment) {
            init {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                        // The adapter position is used directly as an index into list and as both
                        // position and realPosition.
                        onItemClick(holder, position, position, list[position])
                    }
                })
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // The base binding runs first, and setData then overwrites the views it sets.
                super.initView(holder, position)
                setData(holder, position, position, list[position])
            }

            fun setData(holder: RecyclerView.ViewHolder, position: Int, realPosition: Int, item: BaseDataBean) {
                // Rows that are not ItemsBean keep only the base binding.
                if (item !is PinglunListInfoBean.ItemsBean) return
                holder?.itemView?.findViewById<TypeFaceTextView>(R.id.author_pinglun)?.visibility =
                        if (item.isAuthor != 0) View.VISIBLE
                        else View.GONE
                if (item.isPraise == 0) {
                    holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan)?.isSelected = false
                } else {
                    holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan)?.isSelected = true
                }
                holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan)?.setOnClickListener {
                    // The row view must be a PinglunItemLayout; doDianzan looks up the like button
                    // inside it.
                    doDianzan(item, holder?.itemView as PinglunItemLayout)
                }
                holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_time_text)?.text = item.createTimeStr
                holder?.itemView?.findViewById<CircleImageView>(R.id.pinglun_circle_image)?.setCircleImageUrl(item.userHeadUrl)
                holder?.itemView?.findViewById<CircleImageView>(R.id.pinglun_circle_image)?.setOnClickListener {
                    UserInfoActivity.newInstance(mActivity, item.userId)
                }
                holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_name)?.text = item.userName
                holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_name)?.setOnClickListener {
                    // A name tap opens a reply to this comment and its author, for logged-in users
                    // only. The dialog gets the row's real position together with the shared list,
                    // RecyclerView and adapter.
                    if (mActivity.isLogin()) {
                        val fragment = PinglunDialogFragment.newInstance(vodId, true, botLayout, btnLayout, "回复 ${item.userName}")
                        fragment.setPinglunListInfo(item.id, item.userId, getRealPosition(holder), mList, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mAdapter)
                        fragment.show(mActivity.supportFragmentManager, PinglunDialogFragment::class.java.name)
                    }
                }
                // Reset on every bind because rows are recycled; otherwise a reused row would keep
                // the enabled state of the last item shown in it.
                holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)?.isEnabled = false
                if (item.replyUserId != 0) {
                    holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)?.isEnabled = true
                    // The reply prefix and the full text go to putStrSearch with the gray_75
                    // color; the decoded content follows the prefix.
                    holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)?.text =
                            AppUtil.putStrSearch(
                                    mActivity, "回复 ${item.replyUserName}: ",
                                    "回复 ${item.replyUserName}: ${StringUtil.decode(item.content)}", R.color.gray_75)
                } else {
                    holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)?.text = StringUtil.decode(item.content)
                }
                // Example: @-mentions A (id 5) and B (id 9) in a reply to C give keywords "@A",
                // "@B", "回复 C: " and ids 5, 9, 0.
                if (item.atList.size > 0) {
                    val listTemp = ArrayList<String>()
                    val listTempId = ArrayList<Int>()
                    item.atList.forEach {
                        listTemp.add("@${it.userNameX}")
                        listTempId.add(it.userIdX)
                    }
                    if (item.replyUserId != 0) {
                        listTemp.add("回复 ${item.replyUserName}: ")
                        // The two lists stay parallel, so the prefix gets id 0 at the same index
                        // as its keyword.
                        listTempId.add(0)
                    }
                    val keywords = listTemp.toTypedArray()
                    val keywordsId = listTempId.toTypedArray()
                    if (item.replyUserId != 0) {
                        // Replaces the text set above whenever the comment has @-mentions.
                        holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)?.text =
                                AppUtil.putStrMulti(holder.itemView.findViewById(R.id.pinglun_content_text), mActivity, keywords, keywordsId, "回复 ${item.replyUserName}: ${StringUtil.decode(item.content)}")
                    } else {
                        holder?.itemView?.findViewById<TypeFaceTextView>(R.id.pinglun_content_text)?.text =
                                AppUtil.putStrMulti(holder.itemView.findViewById(R.id.pinglun_content_text), mActivity, keywords, keywordsId, StringUtil.decode(item.content))
                    }
                }
            }

            fun onItemClick(holder: RecyclerView.ViewHolder, position: Int, realPosition: Int, item: BaseDataBean) {
                // Taps on HuifuListItemLayout rows do nothing here.
                if (holder?.itemView is HuifuListItemLayout) return
                if (item is PinglunListInfoBean.ItemsBean) {
                    // Opens the same reply dialog as a name tap, with the same target and
                    // position.
                    val fragment = PinglunDialogFragment.newInstance(vodId, true, botLayout, btnLayout, "回复 ${item.userName}")
                    fragment.setPinglunListInfo(item.id, item.userId, getRealPosition(holder), mList, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mAdapter)
                    fragment.show(mActivity.supportFragmentManager, PinglunDialogFragment::class.java.name)
                }
            }
        }
        val mmLayoutManager = LinearLayoutManager(baseActivity)
        mmLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Turns off the change animation, so notifyItemChanged after a like or delete redraws the
        // row in place.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mmLayoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    //初始化评论回复列表view
    internal fun initHuifuLayout(listReply: ArrayList<PinglunListInfoBean.ItemsBean>, pos: Int, huifuLayout: HuifuItemLayout, bean: PinglunListInfoBean.ItemsBean, holder: RecyclerView.ViewHolder) {
        // Long-pressing a reply row opens the action menu, with delete handled by the lambda
        // below.
        huifuLayout.setOnLongClickListener {
            showDeleteTip(mActivity, huifuLayout, holder, bean.userId, bean.id) {
                // Sends the delete, then removes the reply from listReply. The enclosing comment's
                // replyCount drops by one (3 becomes 2) and its replyList is emptied before the
                // row is redrawn.
                requestDeleteComment(bean.id, pos)
                listReply.remove(bean)
                // Looked up when the delete is confirmed, not when the row was bound.
                val realPosition = mAdapter.getRealPosition(holder)
                (mAdapter.list[realPosition] as PinglunListInfoBean.ItemsBean).replyCount--
                (mAdapter.list[realPosition] as PinglunListInfoBean.ItemsBean).replyList.clear()
                mAdapter.notifyItemChanged(realPosition)
            }
            // Returning false leaves the long press unconsumed.
            false
        }
        if (bean.isAuthor != 0) {
            huifuLayout.findViewById<TypeFaceTextView>(R.id.author_pinglun).visibility = View.VISIBLE
        } else {
            huifuLayout.findViewById<TypeFaceTextView>(R.id.author_pinglun).visibility = View.GONE
        }
        // Reply rows show their own like count and state on the like button.
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).text = bean.praiseNum
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).isSelected = bean.isPraise != 0
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).setOnClickListener {
            doDianzan(bean, huifuLayout)
        }
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_time_text).text = bean.createTimeStr
        huifuLayout.findViewById<CircleImageView>(R.id.pinglun_circle_image).setCircleImageUrl(bean.userHeadUrl)
        huifuLayout.findViewById<CircleImageView>(R.id.pinglun_circle_image).setOnClickListener {
            UserInfoActivity.newInstance(mActivity, bean.userId)
        }
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_name).text = bean.userName
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_name).setOnClickListener {
            if (mActivity.isLogin()) {
                val fragment = PinglunDialogFragment.newInstance(vodId, true, botLayout, btnLayout, "回复 ${bean.userName}")
                // Passes bean.commentId rather than bean.id, together with the enclosing comment
                // row's real position.
                fragment.setPinglunListInfo(bean.commentId, bean.userId, mAdapter.getRealPosition(holder), mList, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mAdapter)
                fragment.show(mActivity.supportFragmentManager, PinglunDialogFragment::class.java.name)
            }
        }
        // Same recycling reset as the top-level rows.
        huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).isEnabled = false
        if (bean.replyUserId != 0) {
            huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).isEnabled = true
            huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text =
                    AppUtil.putStrSearch(
                            mActivity, "回复 ${bean.replyUserName}: ",
                            "回复 ${bean.replyUserName}: ${StringUtil.decode(bean.content)}", R.color.gray_75)
        } else {
            huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text = StringUtil.decode(bean.content)
        }
        if (bean.atList.size > 0) {
            val listTemp = ArrayList<String>()
            val listTempId = ArrayList<Int>()
            bean.atList.forEach {
                listTemp.add("@${it.userNameX}")
                listTempId.add(it.userIdX)
            }
            if (bean.replyUserId != 0) {
                listTemp.add("回复 ${bean.replyUserName}: ")
                listTempId.add(0)
            }
            val keywords = listTemp.toTypedArray()
            val keywordsId = listTempId.toTypedArray()
            if (bean.replyUserId != 0) {
                huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text =
                        AppUtil.putStrMulti(huifuLayout.findViewById(R.id.pinglun_content_text), mActivity, keywords, keywordsId, "回复 ${bean.replyUserName}: ${StringUtil.decode(bean.content)}")
            } else {
                huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text =
                        AppUtil.putStrMulti(huifuLayout.findViewById(R.id.pinglun_content_text), mActivity, keywords, keywordsId, StringUtil.decode(bean.content))
            }
        }
    }

    //评论或回复点赞：点赞按钮带上该条评论，请求后由它更新点赞状态与数量
    internal fun doDianzan(bean: PinglunListInfoBean.ItemsBean, root: View) {
        root.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).tag = bean
        // Top-level and reply rows share this call, since root is only used to find the
        // pinglun_dianzan view. The adapter's itemHash is sent, not this layout's field.
        mActivity.requestDianzanContent(1, bean.id, root.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan), -1, mAdapter.itemHash, true)
    }

    //长按回复：自己的回复可删除（确认后执行 onDelete），别人的可举报，所有回复可复制
    internal fun showDeleteTip(act: BaseActivity, huifuLayout: HuifuItemLayout, holder: RecyclerView.ViewHolder, userId: Int, id: Int, onDelete: () -> Unit) {
        // The menu is built for the reply author's userId; the type it reports on dismiss picks
        // the action.
        val fragment = MoreDialogFragment.newInstance(userId)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                if (type == MoreDialogFragment.TYPE_DELETE) {
                    // Delete needs a second confirmation, and onDelete runs only when it is
                    // confirmed.
                    val tipFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
                    tipFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            onDelete()
                        }
                    }
                    tipFragment.show(act.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else if (type == MoreDialogFragment.TYPE_JUBAO) {
                    // Reports the reply by its id as a comment.
                    JubaoActivity.newInstance(act, id, JubaoActivity.TYPE_COMMENT)
                } else if (type == MoreDialogFragment.TYPE_COPY) {
                    val clipboard = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the text as displayed, so any "回复 name: " prefix is copied too.
                    clipboard.text = huifuLayout.findViewById<TypeFaceTextView>(R.id.pinglun_content_text).text
                    act.showToast("已复制")
                }
            }
        }
        fragment.show(act.supportFragmentManager, MoreDialogFragment::class.java.name)
    }

    //删除评论或回复
    internal fun requestDeleteComment(id: Int, pos: Int) {
        // The response is not used. The caller has already changed its local lists before this
        // request completes.
        mActivity.addSub().add(HttpClient.create(mActivity).deleteComment(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mActivity, mActivity) {
                    override fun next(t: BaseResponse<String>) {
                    }
                }))
    }

}
