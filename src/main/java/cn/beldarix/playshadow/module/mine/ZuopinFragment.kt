/*
 * Shows a paged three-column grid of video entries fetched from a list endpoint selected by
 * entranceType, objectId and userId. newInstance posts a sticky TextViewEvent carrying an optional
 * UserInfoLayout and puts the ids into the arguments. onCreate reads those arguments and eventInfo
 * stores the layout. onCreateView builds the root, initView wires the adapter and
 * refresh/load-more listeners, and initData starts the first request. requestDongtai fills mList,
 * which the adapter shares, and updates paging state and counters. getEvent patches single items
 * when events tagged with the adapter's hash arrive.
 */
package cn.beldarix.playshadow.module.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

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
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.widget.UserInfoLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 作品类型的Fragment
 */
class ZuopinFragment : BaseFragment() {
    /**
     * Taken from each response; it turns load-more off and adds the bottom footer when true.
     */
    private var isLastPage = false
    private lateinit var mAdapter : BaseRecyclerAdapter<BaseDataBean>
    private var userId = 0// 用户id
    private var entranceType = 0// 入口类型
    private var objectId = 0
    private var userInfoLayout:UserInfoLayout?=null//用户信息布局
    /**
     * Next page for load-more: after page n loads this becomes n+1, and a refresh resets it
     * through page 1.
     */
    private var pageNum = 1 // 页码
    /**
     * The same list object is handed to the adapter and to VodPlayActivity2, so changes here are
     * what the grid and player read.
     */
    private val mList:ArrayList<BaseDataBean> = ArrayList()

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }
    /**
     * Carries the optional UserInfoLayout from newInstance to the fragment as a sticky EventBus
     * event, beside the Bundle arguments.
     */
    class TextViewEvent {
        var userInfoLayout: UserInfoLayout? = null;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Missing keys read as 0 through getInt's default.
            entranceType = bundle.getInt("entranceType")
            userId = bundle.getInt("userId")
            objectId = bundle.getInt("objectId")
        }
    }

    // 接收传递的类
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TextViewEvent) {
        // Being sticky, the event posted in newInstance reaches this subscriber once it registers,
        // even though it was posted before the fragment existed.
        this.userInfoLayout = event.userInfoLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The drag rate drops to 1 only around autoRefresh(0) and goes back to 2.5, so manual
            // pulls keep the larger rate.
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


    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.removeAllSticky()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // initRootLayout must run first: initData calls showLoading and the request callback
        // dereferences mView with !!.
        initRootLayout()
        initData()
        return getMView()
    }

    override fun initView(mView: View) {
        getMEmptyLayout().setIsNest(true)
        mAdapter = initVodInfoRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mAdapter.setEntranceType(entranceType)
        // The hash string is what getEvent compares against, and it goes to the like request and
        // the player, tying their events to this list.
        mAdapter.setItemHash(mAdapter.hashCode().toString())
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view) as RecyclerView, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Pull-to-refresh always asks for page 1 and replaces the list; load-more continues
            // from pageNum.
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    private fun initData() {
        showLoading()
        requestDongtai(true)
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
            return
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    // 切换列表数据
    fun requestData(userId: Int) {
        this.userId = userId
        requestDongtai(true)
    }

    // 请求动态
    private fun requestDongtai(isFirst: Boolean) {
        // Example: after a refresh pageNum is 2, so the next load-more asks for page 2 and a later
        // refresh asks for 1 again.
        val page = if (isFirst) 1 else pageNum
        // With no activity nothing is requested.
        activity ?: return
        mContext.addSub().add(
                HttpClient.create(this)
                        .vodList(entranceType, page, API.PAGE_SIZE+2, objectId, userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<VideoListInfoBean>) {
                                showContentView()
                                // With no data the spinners still stop, but the list and pageNum
                                // stay unchanged.
                                val data = t.data ?: run {
                                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    return
                                }
                                // 宿主是MyZuopinActivity时，更新对应的数量
                                if (mContext is MyZuopinActivity) {
                                    when (entranceType) {
                                        7 -> (mContext as MyZuopinActivity).setZuopinNum(data.totalNum)
                                        8 -> (mContext as MyZuopinActivity).setZhuanfaNum(data.totalNum)
                                        9 -> (mContext as MyZuopinActivity).setDianzanNum(data.totalNum)
                                    }
                                }
                                // 有用户信息布局时，改变对应的显示个数
                                if (userInfoLayout != null) {
                                    when(entranceType) {
                                        7 -> userInfoLayout!!.setZuopinNum(data.totalNum)
                                        9 -> userInfoLayout!!.setDianzanNum(data.totalNum)
                                        11->userInfoLayout!!.setShoucangNum(data.totalNum)
                                    }
                                }

                                // Derived from the requested page, not incremented, so a refresh
                                // that loads page 1 sets it back to 2.
                                pageNum = page + 1
                                // 是否显示到底了
                                isLastPage = data.isIsLastPage
                                // The adapter keeps these values so the item click can pass the
                                // paging state to VodPlayActivity2.
                                mAdapter.setIsLastpage(isLastPage)
                                mAdapter.setPageNum(pageNum)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                if (isFirst) mList.clear()
                                // Taken after the optional clear: with 12 items held and 8
                                // arriving on load-more, notifyItemRangeInserted(12, 8) is sent.
                                val startPosition = mList.size
                                if (data.list != null) mList.addAll(data.list)
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    if (data.list != null) {
                                        mAdapter.notifyItemRangeInserted(startPosition, data.list.size)
                                    }
                                }

                                // Since pages accumulate, this only triggers when every loaded
                                // page came back without items.
                                if (mList.isEmpty())
                                    setNoDataView()
                                // The footer is toggled on every response, so a refresh after
                                // reaching the end removes it again when more pages exist.
                                if (isLastPage) {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                // Passing false finishes the spinners as failed; list and pageNum
                                // stay as they were, so the next load-more asks for the same page.
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                            }
                        }))
    }

    // 接收操作事件，更新对应条目
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>){
        val eventType = eventMessage.eventType

        // Only events whose type equals this adapter's hash string are applied, so other lists'
        // operations are ignored.
        if (eventType == mAdapter.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // Positions past the end of mList are ignored, and entries that are not VideoInfoBean
            // are skipped.
            if (position<=mList.size-1){
                val info = mList[position] as? VideoInfoBean ?: return
                // 1 copies praise state and count, 2 care, 3 collect, 4 comment count, and 5 puts
                // giftNum into giveRewardNum; any other type changes nothing but the row is still
                // redrawn.
                when (event.operateType){
                    1->{
                        info.isPraise = event.isPraise
                        info.praiseNum = event.praiseNum
                    }
                    2->{
                        info.isCare = event.isCare
                    }
                    3->{
                        info.isCollect = event.isCollect
                    }
                    4->{
                        info.commentNum = event.commentNum
                    }
                    5->{
                        info.giveRewardNum = event.giftNum
                    }
                }
                mAdapter.notifyItemChanged(position)


            }
        }
    }

    /**
     * Builds the grid adapter over the shared list, attaches a three-column vertical
     * GridLayoutManager and returns the adapter.
     */
    private fun initVodInfoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Declared before assignment so the anonymous subclass and the click listener can read it
        // after it is set.
        lateinit var adapter: BaseRecyclerAdapter<BaseDataBean>
        adapter = object : BaseRecyclerAdapter<BaseDataBean>(list = list, layoutResource = R.layout.item_vod_info) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder)
                    return
                val info = list[position] as? VideoInfoBean ?: return
                val view = holder.itemView
                val p = StringUtil.dp2px(2f)
                // Each cell is a third of the screen width and its image is a third taller, e.g.
                // displayW 1080 gives w 360 and height 480.
                val w = App.displayW / 3
                // The middle column (position % 3 == 1) gets side and bottom padding, the outer
                // columns only bottom padding, which spaces the three columns.
                if (position%3==1) view.findViewById<FrameLayout>(R.id.layout_item_userinfo).setPadding(p,0,p,p)
                else view.findViewById<FrameLayout>(R.id.layout_item_userinfo).setPadding(0,0,0,p)
                view.findViewById<FrameLayout>(R.id.layout_item_userinfo).viewSetLayoutParamsWh(w,-2)
                view.findViewById<ImageView>(R.id.img_item_userinfo).viewSetLayoutParamsWh(-1, w+w/3)
                view.findViewById<View>(R.id.view_item_userinfo).viewSetLayoutParamsWh(-1, w+w/3)
                // Uses seal when it is non-empty, otherwise the video url with the getOssVodThumb
                // suffix.
                view.findViewById<ImageView>(R.id.img_item_userinfo).setImageURLRound( if (info.seal != null&&info.seal.isNotEmpty()) info.seal else info.url+getOssVodThumb(),
                        StringUtil.dp2px(0f))
                // Any non-zero isPraise marks the like text selected.
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_item_userinfo).isSelected = info.isPraise != 0
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_item_userinfo).text = info.praiseNum
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_item_userinfo).setOnClickListener {
                    // The tag is read at click time through getRealPosition, so it holds the item
                    // now bound to this holder rather than the position captured at bind time.
                    view.findViewById<TypeFaceTextView>(R.id.dianzan_text_item_userinfo).tag = list[this.getRealPosition(holder)]
                    baseActivity.requestDianzanContent(0, info.id, view.findViewById<TypeFaceTextView>(R.id.dianzan_text_item_userinfo),  -1, adapter.getItemHash(), true)

                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Opens the player with the shared list, the clicked position and the current
                // paging state and hash.
                VodPlayActivity2.newInstance(baseActivity, list, position, adapter.getEntranceType(), adapter.getPageNum(), adapter.isLastPage(), adapter.getItemHash(), objectId, 0, userId)
            }

        })
        val gridLayoutManager = GridLayoutManager(baseActivity, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL

        // A zero change duration lets notifyItemChanged from getEvent redraw a cell without the
        // cross-fade animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setAdapter(adapter)
        return adapter
    }

    companion object {
        /**
         * The sticky event is posted before the fragment is built; userInfoLayout defaults to
         * null, which skips the layout counter updates.
         */
        fun newInstance(userId: Int, entranceType: Int, userInfoLayout: UserInfoLayout? = null, objectId: Int = 0): ZuopinFragment {
            val eventTextView = TextViewEvent()
            eventTextView.userInfoLayout = userInfoLayout
            EventBus.getDefault().postSticky(eventTextView)
            val fragment = ZuopinFragment()
            val bundle = Bundle()
            bundle.putInt("entranceType", entranceType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
