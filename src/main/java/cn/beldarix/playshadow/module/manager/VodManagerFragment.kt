/*
 * Shows a paged, pull-to-refresh list of videos filtered by a status code and a search text, and
 * lets the user pass, fail or delete them on the server, either one row at a time from a slide-out
 * panel or in bulk from an edit mode. requestDongtai loads pages into mList, the same list the
 * adapter draws from. requestDeleteVod sends the chosen ids and, on success, removeSelected drops
 * every row whose isSelect flag is set. Selection is kept in step in three places: each
 * VideoInfoBean's isSelect, the id list mListId, and the selected state of the delete and
 * select-all labels. Row counters and flags changed elsewhere arrive as EventBus events tagged
 * with the adapter's hash, and each one patches a single row.
 */
package cn.beldarix.playshadow.module.manager

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.util.getOssVodThumb

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * isShow is the edit-mode flag; every load and toggle copies it into each row's isShowBianji,
 * which the row binder reads to shift the row and show its check mark.
 */
class VodManagerFragment : BaseFragment() {

    /**
     * 视频状态
     */
    private var status: Int = 5
    /**
     * 搜索内容
     */
    private var content: String = ""
    // 视频ID集合
    val mListId = arrayListOf<Int>()
    // 分页
    var pageNum = 1
    /**
     * Set from each page response, and forced to true when removals empty the list; it turns
     * load-more off and decides whether the footer view is attached.
     */
    var isLastPage = false
    /**
     * 是否处于编辑状态
     */
    var isShow = false
    /**
     * The same list instance is passed to the adapter, so every change here must be followed by a
     * notify call; it holds BaseDataBean, and only VideoInfoBean entries are drawn or selected.
     */
    val mList = arrayListOf<BaseDataBean>()
    /**
     * Assigned in initView; its hashCode string is stored with setItemHash and compared in
     * getEvent to tell this list's events from others.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    override fun getEmptyLayout(): View {
        // The refresh layout is the view returned to the base class as the empty layout.
        return mView!!.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stay: status 5 and an empty search text; the keys match
        // those written by newInstance.
        if (arguments != null) {
            status = arguments!!.getInt("status")
            content = arguments!!.getString("content")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vod_manager
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Scrolls to the top and starts a refresh with no delay, lowering the header's max drag
        // rate to 1 for the call and setting it back to 2.5 afterwards.
        if (isInitRoot()) {
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // initRootLayout runs before initData, whose request callback reads views through mView.
        initRootLayout()
        initData()
        return mView
    }


    /**
     * 选择时间
     */
    private fun changeTime() {
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // An empty label leaves the calendar at the current time; otherwise the label is parsed
        // with the same "yyyy-MM" pattern the picker writes, so the picker opens on the month
        // shown.
        if (!TextUtils.isEmpty(mView!!.findViewById<TypeFaceTextView>(R.id.time_text).text.toString())) {
            calendar.time = sdf.parse(mView!!.findViewById<TypeFaceTextView>(R.id.time_text).text.toString())
        }
        val timePickerView = AppUtil.initTimePickView2(mContext!!, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
                // The chosen date is written back to the label only; no request is made from here.
                val time = sdf.format(date)
                mView!!.findViewById<TypeFaceTextView>(R.id.time_text).text = time
            }
        }, calendar)

        timePickerView.show()

    }

    override fun initView(mView: View) {

        // 选择时间
        mView.findViewById<TypeFaceTextView>(R.id.time_text).setOnClickListener {
            // FastClickUtil filters rapid repeat taps so the picker is not opened twice.
            if (!FastClickUtil.isFastClick()) {
                changeTime()
            }
        }

        // 管理
        mView.findViewById<TypeFaceTextView>(R.id.guanli_text).setOnClickListener {
            // Does nothing on an empty list. Either branch closes any open row panel, resets the
            // select-all label to "全选", unselects the delete label and empties mListId, so both
            // modes start with nothing chosen.
            if (mList.size != 0) {
                hideMoreLayout()
                // Leaving edit mode also clears every row's isSelect so no stale selection carries
                // into the next action; entering sets isShowBianji on each row without touching
                // isSelect.
                if (isShow) {
                    mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    isShow = false
                    mView.findViewById<TypeFaceTextView>(R.id.guanli_text).text = "管理"
                    mListId.clear()
                    for (item in mList) {
                        if (item is VideoInfoBean) {
                            item.isShowBianji = false
                            item.isSelect = false
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    isShow = true
                    for (item in mList) {
                        if (item is VideoInfoBean) {
                            item.isShowBianji = true
                        }
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.guanli_text).text = "完成"
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        // 删除
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            // The delete label's selected state stands for "at least one row chosen"; the item
            // click and select-all handlers keep it up to date.
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val fragment = AppTipDialogFragment.newInstance("确定删除已选择的视频吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Joins the selected ids with commas in selection order, e.g. ids 3, 7 and
                        // 12 give "3,7,12"; audit is left at its default 0, the delete call.
                        var ids = ""
                        for (id in mListId) {
                            if (TextUtils.isEmpty(ids)) {
                                ids += id
                            } else {
                                ids = ids + "," + id
                            }
                        }
                        requestDeleteVod(ids)
                    }

                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                mContext!!.showToast("请至少选择一个")
            }
        }

        // 通过
        mView.findViewById<TypeFaceTextView>(R.id.tongguo_text).setOnClickListener {
            // Same check and id joining as the delete button, but sends audit code 1 through
            // auditVod.
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val fragment = AppTipDialogFragment.newInstance("确定通过已选择的视频吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        var ids = ""
                        for (id in mListId) {
                            if (TextUtils.isEmpty(ids)) {
                                ids += id
                            } else {
                                ids = ids + "," + id
                            }
                        }
                        requestDeleteVod(ids, 1)
                    }

                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                mContext!!.showToast("请至少选择一个")
            }
        }

        // 不通过
        mView.findViewById<TypeFaceTextView>(R.id.butongguo_text).setOnClickListener {
            // Same flow as the pass button, with audit code 2.
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val fragment = AppTipDialogFragment.newInstance("确定不通过已选择的视频吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {

                        var ids = ""
                        for (id in mListId) {
                            if (TextUtils.isEmpty(ids)) {
                                ids += id
                            } else {
                                ids = ids + "," + id
                            }
                        }
                        requestDeleteVod(ids, 2)
                    }

                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                mContext!!.showToast("请至少选择一个")
            }
        }

        // 全选
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            // The label text picks the branch: "全选" selects every VideoInfoBean and rebuilds
            // mListId from scratch, while any other label clears all selections.
            if (mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text == "全选") {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                // Cleared first so ids already picked by hand are not added twice.
                mListId.clear()
                for (item in mList) {
                    if (item is VideoInfoBean) {
                        item.isSelect = true
                        mListId.add(item.id)
                    }
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                for (item in mList) {
                    if (item is VideoInfoBean) {
                        item.isSelect = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        // The adapter must exist before the refresh listeners below can fire, since
        // requestDongtai's callback calls into it.
        mAdapter = initRecyclerAdapter(mContext!!, mView.findViewById(R.id.recycler_view), mList)
        mAdapter.setItemHash(mAdapter.hashCode().toString())

        // Pull-down reloads page 1 and replaces the list; pull-up asks for pageNum, the next page.
        mContext!!.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    /**
     * 删除
     */
    fun requestDeleteVod(ids: String, audit: Int = 0) {
        // audit 0 deletes (deleteVod); 1 passes and 2 fails the videos' review. The rows leave once the server agrees.
        val call = if (audit == 0) HttpClient.create(this).deleteVod(ids) else HttpClient.create(this).auditVod(ids, audit)
        // The subscription is added to the activity's addSub() container and observed on the main
        // thread because removeSelected touches views. Only the success path is overridden here,
        // so rows and edit mode change only after the server replies.
        mContext!!.addSub().add(call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext!!, this) {
                    override fun next(t: BaseResponse<String?>) {
                        removeSelected()
                    }
                }))
    }

    /**
     * Runs after a successful delete or audit. It leaves edit mode, resets the bottom bar, then
     * drops every row whose isSelect is true, whether that flag was set by bulk selection or by a
     * single-row action that flags its own row before sending.
     */
    private fun removeSelected() {
        setLoading(false)
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        isShow = false
        mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).text = "管理"
        for (item in mList) {
            if (item is VideoInfoBean) {
                item.isShowBianji = false
            }
        }
        mListId.clear()
        // Walks from the end so removeAt does not shift the indices still to be visited; removing
        // from the front would move later rows down, and the loop would skip the row after each
        // removal.
        var position = mList.size - 1
        while (position >= 0) {
            val item = mList[position]
            if (item is VideoInfoBean) {
                if (item.isSelect) {
                    mList.removeAt(position)
                }
            }
            position--
        }
        mAdapter.notifyDataSetChanged()
        // If nothing is left, load-more is turned off, the no-data view is shown and the manage
        // label is hidden; otherwise the manage label stays visible.
        if (mList.size == 0) {
            isLastPage = true
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
            setNoDataView()
            mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.GONE
        } else {
            mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.VISIBLE
        }
    }

    /**
     * 刷新数据
     */
    fun requestData(status: Int = -1, content: String = "") {
        // Replaces both filters and reloads from page 1; called with no arguments it sets status
        // to -1, not the 5 that newInstance defaults to.
        this.status = status
        this.content = content
        requestDongtai(true)
    }

    private fun initData() {
        // Shows the loading state before the first page request; the success callback switches to
        // content through showContentView.
        showLoading()
        requestDongtai(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        super.retry()
        // A retry always starts again from page 1.
        requestDongtai(true)
    }

    /**
     * Loads one page for the current status and content. With isFirst it asks for page 1 and
     * replaces the list; otherwise it asks for pageNum and appends.
     */
    private fun requestDongtai(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        mContext!!.addSub().add(HttpClient.create(this).vodListManager(status,page,content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<VideoListInfoBean>(mContext!!, this) {
                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                        showContentView()
                        val data = t.data
                        data?.let {
                            // pageNum always points one past the page just loaded: page 1 gives 2,
                            // and a load-more of page 2 gives 3. Both the refresh and the
                            // load-more spinners are finished, since either may have started this
                            // call.
                            pageNum = page + 1
                            isLastPage = it.isLastPage
                            mAdapter.setIsLastpage(isLastPage)
                            mAdapter.setPageNum(pageNum)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            // A refresh drops the old rows and any selection and resets the
                            // select-all and delete labels, but keeps isShow, so edit mode
                            // persists across reloads.
                            if (isFirst) {
                                mList.clear()
                                mListId.clear()
                                mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                                mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                                mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                            }
                            // The old size is taken before appending; it is the first index of the
                            // new rows for notifyItemRangeInserted.
                            val position = mList.size
                            data.list?.let { mList.addAll(it) }
                            // Every row, old and new, gets the current edit-mode flag, so appended
                            // rows match the ones already shown.
                            for (item in mList) {
                                if (item is VideoInfoBean) {
                                    item.isShowBianji = isShow
                                }
                            }
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                data.list?.let {
                                    mAdapter.notifyItemRangeInserted(position, it.size)
                                }
                            }

                            if (mList.isEmpty()) {
                                mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.GONE // 暂无数据隐藏管理按钮
                                setNoDataView()
                            } else {
                                mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.VISIBLE // 有数据显示管理按钮
                            }

                            // The footer view is attached only when the server reports the last
                            // page, and removed otherwise.
                            if (isLastPage) {
                                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        } ?: run {
                            // A response with no data only stops the spinners; the list and
                            // pageNum stay as they were.
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false marks both spinners as failed; pageNum is not advanced, so
                        // the next load-more asks for the same page again.
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // Only events whose type equals this adapter's hash string are handled, the same string
        // given to setItemHash, so events meant for other lists are ignored.
        if (eventMessage.eventType == mAdapter.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // A position past the end is dropped, e.g. position 5 with five rows.
            if (position > mList.size - 1) {
                return
            }
            val info = mList[position]
            if (info is VideoInfoBean) {
                // operateType picks which fields are copied: 1 the praise state and count, 2 care,
                // 3 collect, 4 the comment count, 5 the gift count into giveRewardNum. Any other
                // value changes nothing, but the row is still redrawn.
                when (event.operateType){
                    1->{
                        info.isPraise = event.isPraise//点赞状态
                        info.praiseNum = event.praiseNum//点赞数量
                    }
                    2->{
                        info.isCare = event.isCare//关注状态
                    }
                    3->{
                        info.isCollect = event.isCollect//收藏状态
                    }
                    4->{
                        info.commentNum = event.commentNum//评论数
                    }
                    5->{
                        info.giveRewardNum = event.giftNum //赠送数量
                    }
                }
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    // 更多显示布局
    var mMoreLayout: View? = null

    /**
     * 隐藏更多按钮
     */
    fun hideMoreLayout() {
        // Only one row's more panel is tracked at a time; hiding it and forgetting the reference
        // lets the next row open its own. It is called on scroll, on the manage toggle and before
        // every row action.
        if (mMoreLayout != null) {
            mMoreLayout!!.visibility = View.INVISIBLE
            mMoreLayout = null
        }
    }


    /**
     * Builds the row binder, the edit-mode click handling and the scroll behaviour for the shared
     * list, and attaches a vertical LinearLayoutManager and the adapter to the RecyclerView.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // A local of the same name shadows the field, so the row binder can read this adapter's
        // keyWord while it is being built.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_vod_manager, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        val view = holder.itemView

                        //头像
                        view.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(info.userHeadUrl)
                        //用户昵称
                        view.findViewById<TypeFaceTextView>(R.id.name_text).text = info.userName
                        //用户id
                        view.findViewById<TypeFaceTextView>(R.id.wanyinghao).text = "ID:" + info.username
                        //时间
                        view.findViewById<TypeFaceTextView>(R.id.time_text_vod).text = info.createTimeStr
                        // 状态
                        view.findViewById<TypeFaceTextView>(R.id.status_text).text = when (info.auditStatus) {
                            // Any auditStatus other than 0 or 1 shows the not-passed label.
                            0 -> "审核中"
                            1 -> "已审核 - 通过"
                            else -> "已审核 - 未通过"
                        }
                        // 编辑状态下内容的偏移距离
                        val dynamicMoreWidth = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                        // In edit mode the content jumps right by 22 dp plus 12 dp with zero
                        // duration, making room for the check mark. Out of edit mode it moves from
                        // wherever it sits back to 0, so a recycled holder that was shifted is
                        // reset.
                        if (info.isShowBianji) {
                            ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                    .translationX(0F, dynamicMoreWidth.toFloat())
                                    .interpolator(AccelerateDecelerateInterpolator())
                                    .duration(0).start()
                            view.findViewById<ImageView>(R.id.select_tip_img).visibility = View.VISIBLE
                        } else {
                            ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                    .translationX(view.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f)
                                    .interpolator(AccelerateDecelerateInterpolator())
                                    .duration(0).start()
                            view.findViewById<ImageView>(R.id.select_tip_img).visibility = View.GONE
                        }
                        // The check mark mirrors isSelect on every bind, so recycled rows never
                        // show another row's selection.
                        view.findViewById<ImageView>(R.id.select_tip_img).isSelected = info.isSelect
                        view.findViewById<TypeFaceTextView>(R.id.topic_text).text = info.topicName ?: ""

                        // The title uses name, or the decoded description when name is null or
                        // empty, passed through AppUtil.putStr with the adapter's keyWord.
                        view.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text = AppUtil.putStr(baseActivity,
                                mAdapter.keyWord,
                                if (info.name.isNullOrEmpty()) StringUtil.decode(info.description) else info.name)
                        // The thumbnail is seal when set, otherwise the video url with
                        // getOssVodThumb() appended, drawn with 6 dp rounded corners.
                        view.findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(
                                if (info.seal.isNullOrEmpty()) info.url + getOssVodThumb() else info.seal, StringUtil.dp2px(6f)
                        )


                        // 更多操作
                        view.findViewById<ImageButton>(R.id.good_more_imgbtn).setOnClickListener {
                            // The panel only responds outside edit mode.
                            if (!info.isShowBianji && !FastClickUtil.isFastClick()) {
                                // The width is read before any animation starts; opening grows the
                                // panel from 0 to this width over 200 ms, and closing shrinks it
                                // to 0.
                                val width = view.findViewById<LinearLayout>(R.id.more_layout).width
                                if (view.findViewById<LinearLayout>(R.id.more_layout).visibility != View.VISIBLE) {
                                    // Any other open panel is closed first, and this one becomes
                                    // mMoreLayout so that scrolling or another tap can close it.
                                    hideMoreLayout()
                                    mMoreLayout = view.findViewById<LinearLayout>(R.id.more_layout)
                                    mMoreLayout!!.visibility = View.VISIBLE
                                    ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.more_layout))
                                            .width(0f, width.toFloat())
                                            .interpolator(AccelerateDecelerateInterpolator())
                                            .duration(200).start()
                                } else {
                                    ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.more_layout))
                                            .width(width.toFloat(), 0f)
                                            .interpolator(AccelerateDecelerateInterpolator())
                                            .duration(200).onStop(object : AnimationListener.Stop {
                                                override fun onStop() {
                                                    view.findViewById<LinearLayout>(R.id.more_layout).visibility = View.INVISIBLE
                                                    // After shrinking, the layout width is set back to
                                                    // the saved value with height -2 (wrap content);
                                                    // otherwise the next open would read a width of 0
                                                    // and animate from 0 to 0.
                                                    viewSetLayoutParamsWh(view.findViewById(R.id.more_layout), width, -2)
                                                }
                                            }).start()
                                }
                            }

                        }
                        //通过
                        view.findViewById<TypeFaceTextView>(R.id.tonguo).setOnClickListener {

                            if (!FastClickUtil.isFastClick()) {
                                hideMoreLayout()
                                // Flagging the row as selected is what lets removeSelected drop
                                // just this row once the server accepts audit code 1.
                                info.isSelect = true
                                requestDeleteVod(info.id.toString(), 1)
                            }

                        }
                        //不通过
                        view.findViewById<TypeFaceTextView>(R.id.butongguo).setOnClickListener {

                            if (!FastClickUtil.isFastClick()) {
                                hideMoreLayout()
                                // Same as the pass action, with audit code 2.
                                info.isSelect = true
                                requestDeleteVod(info.id.toString(), 2)
                            }

                        }
                        //删除
                        view.findViewById<TypeFaceTextView>(R.id.delete).setOnClickListener {

                            if (!FastClickUtil.isFastClick()) {
                                hideMoreLayout()
                                // Same pattern with the default audit 0, the delete call.
                                info.isSelect = true
                                requestDeleteVod(info.id.toString())
                            }
                        }
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps only change selection in edit mode; otherwise they do nothing here.
                val info = list[position]
                if (info is VideoInfoBean) {
                    val view = holder.itemView
                    if (info.isShowBianji) {
                        // The check mark's selected state decides the toggle, and the row's
                        // isSelect and mListId are updated to match it.
                        if (view.findViewById<ImageView>(R.id.select_tip_img).isSelected) {
                            view.findViewById<ImageView>(R.id.select_tip_img).isSelected = false
                            info.isSelect = false
                            mListId.remove(info.id)
                        } else {
                            view.findViewById<ImageView>(R.id.select_tip_img).isSelected = true
                            info.isSelect = true
                            mListId.add(info.id)
                        }
                        // With at least one id, the delete label is marked selected. When every
                        // entry is chosen, e.g. 3 of 3, the select-all label flips to "清空" so that
                        // its next tap clears.
                        if (mListId.size > 0) {
                            // 选中
                            mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                            // 全选
                            if (mListId.size == list.size) {
                                mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                                mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                            } else {
                                mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                                mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                            }
                        } else {
                            // 恢复
                            mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                    }
                }
            }

        })
        // Any scroll closes an open more panel, so it does not stay open on a row that is scrolled
        // away and rebound.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                hideMoreLayout()
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // A change duration of 0 makes notifyItemChanged redraw a row at once instead of
            // cross-fading it.
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * The two keys written here are the ones onCreate reads back.
         */
        fun newInstance(status: Int = 5, content: String = ""): VodManagerFragment {
            val fragment = VodManagerFragment()
            val bundle = Bundle()
            bundle.run {
                putInt("status", status)
                putString("content", content)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
