/*
 * Shows a paged, pull-to-refresh list of VideoInfoBean rows and lets the user enter a manage mode
 * to multi-select, select all and remove rows. requestDongtai fetches pages from vodListManager
 * with the current status and content, then fills mList. That same list instance is handed to the
 * adapter, so every change to mList must be followed by a notify call. Selection lives in two
 * places that have to stay in step: each bean's isSelect flag and the id list mListId. The toolbar
 * labels and selected states mirror both of them. Rows can also open a per-row "more" panel, which
 * is tracked so that only one stays open at a time.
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
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.util.getOssVodThumb

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class DingdanManagerFragment : cn.beldarix.baseframe.base.BaseFragment() {
    /**
     * Filter sent as the first vodListManager argument. It starts at 5, matching newInstance's
     * default, and is replaced from arguments in onCreate or by requestData.
     */
    private var status: Int = 5
    private var content: String = ""
    /**
     * Ids of the rows currently ticked in manage mode. It is rebuilt by select-all, edited by item
     * clicks and cleared whenever manage mode ends or page 1 reloads.
     */
    private val mListId: ArrayList<Int> = ArrayList() //选择的id
    /**
     * 页码
     */
    private var pageNum = 1
    /**
     * Backing list shared by reference with the adapter, so removals here and inside the adapter
     * act on the same rows.
     */
    private var mList: ArrayList<cn.beldarix.baseframe.bean.BaseDataBean> = ArrayList()
    private lateinit var mAdapter: BaseRecyclerAdapter<cn.beldarix.baseframe.bean.BaseDataBean>
    /**
     * True while manage mode is on; requestDongtai copies it into each bean's isShowBianji so
     * newly loaded rows match the current mode.
     */
    var isShow: Boolean = false
    /**
     * Mirrors the server's last-page flag; it drives the load-more switch and the footer view.
     */
    private var isLastPage = false

    /**
     * The refresh layout is what the base class treats as the empty-state host.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Without arguments the field defaults (status 5, empty content) stay in effect; the keys
     * match those written by newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getInt("status")
            content = it.getString("content")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dingdan_manager
    }

    /**
     * Only acts once the root view exists, since it reaches into mView.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // 回到顶部并触发刷新
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // Lowers the header drag rate to 1 for the programmatic refresh started with zero
            // delay, then sets it back to 2.5 for manual pulls.
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)

        }
    }

    /**
     * Replaces both filters and reloads from page 1. Note the default status here is -1, not the 5
     * used by newInstance.
     */
    fun requestData(status: Int = -1, content: String = "") {
        this.status = status
        this.content = content
        requestDongtai(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Builds the root layout and then starts the first load through initData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Opens a year-month picker preset to the month already shown in time_text, or to the current
     * month when the text is empty, and writes the pick back in the same pattern.
     */
    private fun changeTime() {
        val format = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        val calendar: Calendar = Calendar.getInstance()
        // A non-empty label must match the year-month pattern, because SimpleDateFormat.parse
        // throws on text it cannot parse.
        if (!TextUtils.isEmpty(mView!!.findViewById<TypeFaceTextView>(R.id.time_text).text.toString())) {
            calendar.time = format.parse(mView!!.findViewById<TypeFaceTextView>(R.id.time_text).text.toString())
        }

        val timePickerView = AppUtil.initTimePickView2(mContext, TimePickerView.OnTimeSelectListener { date, _ ->
            val formatDate = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date)
            mView!!.findViewById<TypeFaceTextView>(R.id.time_text).text = formatDate
        }, calendar)
        timePickerView.show()
    }

    /**
     * Wires the toolbar buttons (time, manage, delete, pass, fail, select-all), creates the
     * adapter and hooks refresh and load-more to requestDongtai.
     */
    override fun initView(mView: View) {
        //时间选择
        mView.findViewById<TypeFaceTextView>(R.id.time_text).setOnClickListener {
            // FastClickUtil filters rapid repeat taps so only one picker opens.
            if (!FastClickUtil.isFastClick()) {
                this.changeTime()
            }
        }
        //开启管理
        mView.findViewById<TypeFaceTextView>(R.id.guanli_text).setOnClickListener {
            // Manage mode cannot be toggled on an empty list.
            if (mList.size == 0) {
                return@setOnClickListener
            }
            // Any open row panel is closed first, because the more button is ignored once rows are
            // in edit state.
            hideMoreLayout()
            // Leaving manage mode hides the action bar, resets both toolbar labels, and clears
            // every row's edit and select flags along with mListId.
            if (isShow) {
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                isShow = false
                mView.findViewById<TypeFaceTextView>(R.id.guanli_text).text = "管理"
                mListId.clear()
                for (bean in mList) {
                    if(bean is VideoInfoBean){
                        bean.isShowBianji = false
                        bean.isSelect = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            } else {
                // Entering manage mode always starts with nothing selected, so the bar opens with
                // select-all unset and delete inactive.
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                isShow = true
                for (bean in mList) {
                    if(bean is VideoInfoBean){
                        bean.isShowBianji = true
                    }
                }
                mView.findViewById<TypeFaceTextView>(R.id.guanli_text).text = "完成"
                mAdapter.notifyDataSetChanged()
            }
        }
        //删除按钮
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            // delete_text's selected state serves as the "at least one row ticked" flag; the item
            // click and select-all handlers keep it in step with mListId.
            val isSelect = mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected
            if (isSelect) {//已选择
                val dialog = AppTipDialogFragment.newInstance("确定删除已选择的订单吗？")
                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Joins the ids with commas, adding no comma before the first: ids 4, 9,
                        // 12 give "4,9,12".
                        var str = ""
                        for (id in mListId) {
                            if (TextUtils.isEmpty(str)) {
                                str += id
                            } else {
                                str += ",$id"
                            }
                        }
                        requestDeleteVod(str)
                    }

                })
                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)

            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        //通过
        mView.findViewById<TypeFaceTextView>(R.id.tongguo_text).setOnClickListener {
            // Reads the same delete_text flag as the delete button, so pass, fail and delete share
            // one selection gate.
            val isSelect = mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected
            if (isSelect) {//已选择
                val dialog = AppTipDialogFragment.newInstance("确定发货已选择的订单吗？")
                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        var str = ""
                        for (id in mListId) {
                            if (TextUtils.isEmpty(str)) {
                                str += id
                            } else {
                                str += ",$id"
                            }
                        }
                        requestDeleteVod(str)
                    }
                })
                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)

            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        //不通过
        mView.findViewById<TypeFaceTextView>(R.id.butongguo_text).setOnClickListener {
            val isSelect = mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected
            if (isSelect) {//已选择
                val dialog = AppTipDialogFragment.newInstance("确定取消已选择的订单吗？")
                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        var str = ""
                        for (id in mListId) {
                            if (TextUtils.isEmpty(str)) {
                                str += id
                            } else {
                                str += ",$id"
                            }
                        }
                        requestDeleteVod(str)
                    }
                })

                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)

            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        //全选
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            // The label text itself is the state. "全选" means nothing is fully selected yet, and
            // the other label, "清空", means everything is.
            if (mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text == "全选") {//选择全部
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                mListId.clear()
                // Only VideoInfoBean rows get ticked and added, so rows of other types never enter
                // mListId.
                for (bean in mList) {
                    if(bean is VideoInfoBean){
                        bean.isSelect = true
                        mListId.add(bean.id)
                    }
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                for (bean in mList) {
                    if(bean is VideoInfoBean){
                        bean.isSelect = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        // The adapter holds mList itself, which is why later code edits mList directly and then
        // notifies.
        mAdapter = initRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // itemHash is given the adapter's hashCode string, the same value getEvent compares
        // eventType against.
        mAdapter.itemHash = mAdapter.hashCode().toString()
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view))
        // Pull-down reloads page 1; pull-up requests the stored next page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    /**
     * Ends manage mode and drops every row whose isSelect is set from mList. The bar, labels and
     * edit flags are reset the same way as when leaving manage mode by hand.
     */
    fun requestDeleteVod(ids: String) {
        setLoading(false)
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        isShow = false
        mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).text = "管理"
        // mListId can be cleared before removal because the loop below reads each bean's isSelect,
        // not the id list.
        for (bean in mList) {
            if(bean is VideoInfoBean){
                bean.isShowBianji = false
            }
        }
        mListId.clear()
        // Walks backwards so that removing index i never shifts the rows not yet visited. With 5
        // rows and rows 1 and 3 ticked, index 3 goes first and index 1 still points at the right
        // row.
        for (i in mList.size - 1 downTo 0) {
            val item = mList[i]
            if(item is VideoInfoBean){
                //是否在删除列表中 移除改变的数据
                if (item.isSelect) {
                    mList.removeAt(i)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        // An emptied list is treated as the last page: load-more is turned off, the no-data view
        // shows and the manage button is hidden.
        if(mList.size == 0){
            isLastPage = true
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
            setNoDataView()
            mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.GONE

        }else{
            mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.VISIBLE
        }

    }


    /**
     * Shows the loading state before the first page request.
     */
    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

        }
    }

    /**
     * The base class's retry path reloads from page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)

    }

    /**
     * Loads one page. isFirst=true always asks for page 1 and replaces the list; false asks for
     * pageNum and appends. The subscription is added to the context's subscription holder, and
     * results are handled on the main thread.
     */
    private fun requestDongtai(isFirst: Boolean) {
        // Example: the first load asks for page 1 and sets pageNum to 2; the next load-more asks
        // for 2 and sets pageNum to 3.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
                HttpClient.create(this).vodListManager(status, page, content)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<VideoListInfoBean>) {
                                showContentView()
                                // A response without data only stops the refresh and load-more
                                // indicators; pageNum and the list stay unchanged.
                                val data = t.data ?: run {
                                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    return
                                }
                                // pageNum, isLastPage and the load-more switch are set before the
                                // list changes, so a failed later step still leaves paging
                                // consistent.
                                pageNum = page + 1
                                isLastPage = data.isIsLastPage
                                mAdapter.isLastpage = isLastPage
                                mAdapter.pageNum = pageNum
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                // A reload drops the old rows and any ticked ids, and deactivates
                                // delete.
                                if (isFirst) {
                                    mList.clear()
                                    mListId.clear()
                                    mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                                }
                                // The size before appending is the insert offset. With 20 rows and
                                // 10 new ones, notifyItemRangeInserted(20, 10) is called below.
                                val start = mList.size                  //刷新前开始下标
                                if (data.list != null) {
                                    mList.addAll(data.list)                 //添加刷新数据
                                }
                                // Runs over the whole list, not just the new page, so every row
                                // matches the current manage mode.
                                for (bean in mList) {
                                    if (bean is VideoInfoBean) {
                                        bean.isShowBianji = isShow
                                    }
                                }
                                // If not every row is ticked (for example, 10 ticked and then
                                // load-more brings the list to 20), the select-all control falls
                                // back to "全选".
                                if (mList.isEmpty() || mListId.size != mList.size) {
                                    mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                                    mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                                }
                                // A reload redraws everything; a load-more only announces the
                                // inserted range, and only when the page had a list.
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    if (data.list != null) {
                                        mAdapter.notifyItemRangeInserted(start, data.list.size)         //局部更新后 更新数据
                                    }
                                }
                                if (mList.isEmpty()) {
                                    mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.GONE
                                    setNoDataView()
                                }else{
                                    mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.VISIBLE
                                }
                                // The bottom footer appears only on the last page and is removed
                                // again when more pages remain.
                                if (isLastPage) {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }

                            }

                            // Both indicators are finished with a failure flag after the base
                            // class has handled the error.
                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)

                            }

                        })
        )
    }



    /**
     * Receives row updates on the main thread and only handles messages whose eventType equals
     * this adapter's hashCode string, so events meant for other lists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        if (eventMessage.eventType == mAdapter.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // Positions past the end of the list are dropped, and so are rows that are not
            // VideoInfoBean.
            if (position > mList.size - 1) return
            val info = mList[position]
            if(info !is VideoInfoBean){
                return
            }
            // Type 1 copies praise state and count, 2 care, 3 collect, 4 comment count and 5
            // reward count; any other type changes no field but still rebinds the row.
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
            // With changeDuration set to 0 in initRecyclerAdapter, this rebind shows no crossfade.
            mAdapter.notifyItemChanged(position)
        }
    }


    /**
     * 更多布局对象
     */
    var mMoreLayout: View? = null

    /**
     * 隐藏更多布局
     */
    fun hideMoreLayout() {
        // INVISIBLE rather than GONE keeps the panel laid out, so its width can still be read when
        // it is opened again. Clearing the reference means at most one panel is tracked as open.
        if (mMoreLayout != null) {
            mMoreLayout!!.visibility = View.INVISIBLE
            mMoreLayout = null
        }
    }

    /**
     * 适配器
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<cn.beldarix.baseframe.bean.BaseDataBean>): BaseRecyclerAdapter<cn.beldarix.baseframe.bean.BaseDataBean> {

        // Binds rows from the list passed in, which is mList, so row indexes here are mList
        // indexes.
        val adapter = object : BaseRecyclerAdapter<cn.beldarix.baseframe.bean.BaseDataBean>(R.layout.item_dingdan_manager, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Rows that are not VideoInfoBean are left unbound.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if(info !is VideoInfoBean){
                        return
                    }
                    val view = holder.itemView
                    view.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(info.userHeadUrl)
                    view.findViewById<TypeFaceTextView>(R.id.name_text).text = info.userName
                    view.findViewById<TypeFaceTextView>(R.id.wanyinghao).text = "ID:123456"
                    view.findViewById<TypeFaceTextView>(R.id.time_text_vod).text = info.createTimeStr
                    view.findViewById<TypeFaceTextView>(R.id.status_text).text = "待发货"
                    //多选显示左移
                    val translationX = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                    // In edit state the content shifts right by 22dp plus 12dp to make room for
                    // the tick. Duration 0 applies the offset immediately instead of animating it.
                    if (info.isShowBianji) {
                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(0f, translationX.toFloat())
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                        view.findViewById<ImageView>(R.id.select_tip_img).visibility = View.VISIBLE

                    } else {
                        // Starting from the view's current translationX, it resets recycled rows
                        // that were bound in edit state back to 0.
                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(view.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f)
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                        view.findViewById<ImageView>(R.id.select_tip_img).visibility = View.GONE
                    }
                    // The tick's selected state comes from the bean on every bind, so scrolling
                    // never loses a selection.
                    view.findViewById<ImageView>(R.id.select_tip_img).isSelected = info.isSelect


                    val decimalFormat = DecimalFormat("0.00")
                    val price = 110L
                    view.findViewById<TypeFaceTextView>(R.id.money_text).text = "${StringUtil.getRMBTip()}${decimalFormat.format(price)}"
                    // Uses the bean's name and falls back to the decoded description when the name
                    // is null or empty; the adapter's keyWord is passed to AppUtil.putStr with it.
                    view.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text = AppUtil.putStr(baseActivity, this.keyWord, if(info.name.isNullOrEmpty()) StringUtil.decode(info.description) else info.name )
                    // Uses seal as the cover when present, otherwise the video url with the
                    // getOssVodThumb suffix, with 6dp rounded corners.
                    view.findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(if (info.seal.isNullOrEmpty()) "${info.url}${getOssVodThumb()}" else info.seal, StringUtil.dp2px(6f))


                    //更多
                    view.findViewById<ImageButton>(R.id.good_more_imgbtn).setOnClickListener {
                        // The more panel cannot be opened while rows are in edit state.
                        if(info.isShowBianji){
                            return@setOnClickListener
                        }
                        if (!FastClickUtil.isFastClick()) {
                            // The width is read before animating, so it can be restored after the
                            // collapse.
                            val morewidth = view.findViewById<LinearLayout>(R.id.more_layout).width

                            //单击前已经是开启状态
                            if (view.findViewById<LinearLayout>(R.id.more_layout).visibility == View.VISIBLE) {
                                // If the panel is already open, its width shrinks to 0 over 200ms.
                                // Afterwards it is hidden and its width restored, so the next open
                                // has a real width to animate to.
                                ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.more_layout))
                                        .width(morewidth.toFloat(), 0f)
                                        .interpolator(AccelerateDecelerateInterpolator())
                                        .duration(200)
                                        .onStop {
                                            view.findViewById<LinearLayout>(R.id.more_layout).visibility = View.INVISIBLE
                                            view.findViewById<LinearLayout>(R.id.more_layout).viewSetLayoutParamsWh(morewidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        }
                                        .start()

                            } else {
                                // Any other open panel is closed and this one is recorded as
                                // mMoreLayout before it expands from 0 to its full width.
                                hideMoreLayout()
                                mMoreLayout = view.findViewById<LinearLayout>(R.id.more_layout)
                                view.findViewById<LinearLayout>(R.id.more_layout).visibility = View.VISIBLE
                                ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.more_layout))
                                        .width(0f, morewidth.toFloat())
                                        .interpolator(AccelerateDecelerateInterpolator())
                                        .duration(200)
                                        .start()
                            }
                        }
                    }

                    // Like butongguo below, it closes the panel and only shows a toast.
                    view.findViewById<TypeFaceTextView>(R.id.tonguo).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            hideMoreLayout()
                            mContext.showToast("发货")

                        }
                    }

                    view.findViewById<TypeFaceTextView>(R.id.butongguo).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            hideMoreLayout()
                            mContext.showToast("取消")

                        }
                    }
                    view.findViewById<TypeFaceTextView>(R.id.delete).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            hideMoreLayout()
                            mContext.showToast("删除")
                            // Removes the row at the adapter's real position from the shared list
                            // and animates just that removal. An emptied list shows the no-data
                            // view and hides the manage button.
                            val index = getRealPosition(holder)
                            list.removeAt(index)
                            notifyItemRemoved(index)
                            if (list.isEmpty()) {
                                setNoDataView()
                                mView!!.findViewById<TypeFaceTextView>(R.id.guanli_text).visibility = View.GONE
                            }

                        }
                    }
                }
            }

        }

        //item点击选中
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Clicks only change selection while the row is in edit state. The tick, the bean's
            // isSelect and mListId are toggled together.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if(info !is VideoInfoBean){
                    return
                }
                val view = holder.itemView
                //加入选中集合中
                if (info.isShowBianji) {
                    if (view.findViewById<ImageView>(R.id.select_tip_img).isSelected) {
                        view.findViewById<ImageView>(R.id.select_tip_img).isSelected = false
                        info.isSelect = false
                        mListId.remove(info.id)
                    } else {
                        view.findViewById<ImageView>(R.id.select_tip_img).isSelected = true
                        info.isSelect = true
                        mListId.add(info.id)
                    }
                    // Delete becomes active once any row is ticked. Select-all shows "清空" only
                    // when the ticked count equals the list size: for example, 3 of 3 ticked.
                    if(mListId.size > 0){
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        if(mListId.size == list.size){
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        }else{
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                    }else{
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }




                }
            }
        })
        //recycler滚动监听
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any scroll closes the open more panel.
                hideMoreLayout()



            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the notifyItemChanged calls from getEvent and elsewhere
        // from crossfading.
        recyclerView.itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter

        return adapter
    }


    companion object {
        /**
         * Writes status and content under the keys that onCreate reads back.
         */
        fun newInstance(status: Int = 5, content: String = ""): DingdanManagerFragment =
                DingdanManagerFragment().apply {
                    arguments = Bundle().apply {
                        putInt("status", status)
                        putString("content", content)
                    }
                }

    }

}
