/*
 * Shows a ranking of videos for one rank type in a pull-to-refresh list, with the first three
 * results laid out as a three-column grid inside a header view and the rest as a numbered vertical
 * list beneath it. requestDongtai fetches pages with entrance type 12 and fills mListTop and
 * mList. On the first page it moves up to three items off the front of the response into the top
 * list. Each adapter stores its own hashCode string as itemHash and passes it to follow, like,
 * share, gift and profile actions. EventMessage events whose eventType matches that hash come back
 * through getEvent, which patches the item and redraws it. Both adapters are lateinit, so getEvent
 * and the request callback assume initView has already created them.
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
import cn.beldarix.baseframe.util.toYearMonthDayWx
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.widget.RankTopLayout

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_dasai_top_item.view.*
import kotlinx.android.synthetic.main.item_rank.view.*

import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class RankBangFragment : BaseFragment() {
    lateinit var mViewTop: View
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    lateinit var mAdapterTop: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Mirrors the server's last-page flag from the latest response. It decides whether load-more
     * stays enabled and whether the footer view is attached.
     */
    var isLastPage = false
    /**
     * Starts true and is cleared the first time the fragment becomes visible after its view
     * exists.
     */
    private var isFirstVisible : Boolean = true
    /**
     * Next page to request on load-more. Each successful response sets it to page + 1, so a
     * refresh (page 1) leaves it at 2 and the next load-more asks for page 2.
     */
    var pageNum = 1
    //榜单类型
    var typeId = 0
    /**
     * Inserted into the header's "collected works" label; it is read from the fragment arguments
     * in onCreate.
     */
    var typeName = ""
    /**
     * mList holds rank 4 onward for the vertical list, and mListTop holds at most three items for
     * the header grid; the adapters bind directly to these lists.
     */
    val mList = arrayListOf<BaseDataBean>()
    val mListTop = arrayListOf<BaseDataBean>()
    /**
     * Usable content width: display width minus 32dp on each side, set in initView. The top
     * adapter divides it to size its three cells.
     */
    var mWidth = 0


    /**
     * The empty/no-data layout is attached to the refresh layout rather than the whole root.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    companion object {
        /**
         * Values go into the arguments Bundle so they survive fragment re-creation; onCreate reads
         * them back under the same keys.
         */
        fun newInstance(typeId: Int, typeName: String): RankBangFragment {
            val fragment = RankBangFragment()
            val args = Bundle()
            args.putInt("typeId", typeId)
            args.putString("typeName",typeName)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            typeId = arguments!!.getInt("typeId")
            typeName = arguments!!.getString("typeName")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Scrolls the list to the top and starts a refresh unless one is already running. The header
     * drag rate is set to 1 only around the autoRefresh(0) call and restored to 2.5 for manual
     * pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        //通知滑动到顶部
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            if (!mView.srl.isRefreshing) {
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }


    /**
     * Runs on the main thread because it touches adapters. Comparing eventType with each adapter's
     * hashCode string (the same value stored as itemHash) routes an event only to the list whose
     * item raised the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // If neither hash matches, the event is ignored.
        if (eventMessage.eventType == mAdapter.hashCode().toString()) {
            updateEventInfo(mAdapter, mList, eventMessage)
        } else if (eventMessage.eventType == mAdapterTop.hashCode().toString()) {
            updateEventInfo(mAdapterTop, mListTop, eventMessage)

        }

    }


    /**
     * Applies one OperateEvent to the item at event.position. The parameters shadow the fields of
     * the same name, so either list/adapter pair can be passed in.
     */
    private fun updateEventInfo(
        mAdapter: BaseRecyclerAdapter<BaseDataBean>,
        mList: ArrayList<BaseDataBean>,
        eventMessage: EventMessage<OperateEvent>
    ) {
        val event = eventMessage.eventData
        val position = event!!.position
        // Positions past the end are dropped; for example, the list may have shrunk after a
        // refresh since the action began.
        if (position > mList.size - 1) return
        val info = mList[position]

        if (info is VideoInfoBean) {
            // operateType selects the field to copy: 1 praise state and count, 2 follow, 3
            // collect, 4 comment count, 5 gift count. Any other value changes nothing but still
            // redraws the row.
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
            // Only the one row is rebound; items that are not VideoInfoBean are left untouched and
            // not redrawn.
            mAdapter.notifyItemChanged(position)

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible){
            isFirstVisible = false
        }
    }
    /**
     * initRootLayout runs before initData because initData calls showLoading and starts a request
     * whose callback writes to mView and the adapters.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Example: with displayW 1080 and a density of 3, dp2px(32f) is 96, so mWidth = 1080 - 192 =
     * 888.
     */
    override fun initView(mView: View) {
        mWidth = App.displayW - StringUtil.dp2px(32f) * 2
        mViewTop = RankTopLayout(mContext)
        mAdapterTop = initRecyclerTopAdapter(
            mContext,
            mViewTop.findViewById<RecyclerView>(R.id.recycler_view_top),
            mListTop
        )
        // Both adapters take their own hashCode as itemHash; getEvent relies on this to tell the
        // two lists apart.
        mAdapterTop.itemHash = mAdapterTop.hashCode().toString()
        // Configures the shared empty view's image and message, shown by setNoDataView when both
        // lists come back empty.
        mEmptyLayout.whiteBg = false
        mEmptyLayout.setNoDataResourceText(R.drawable.dengsdai, "暂未开始敬请期待")
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.transparent))
        mView.srl.setBackgroundColor(mView.resources.getColor(R.color.transparent))
        mView.recycler_view.setBackgroundColor(mView.resources.getColor(R.color.transparent))

        // Every layer is made transparent so the background behind the fragment shows through.
        mView.recycler_view.overScrollMode = View.OVER_SCROLL_NEVER
        mAdapter = initRecyclerAdapter(
            mContext,
            mView.recycler_view,
            mList
        )
        mView.recycler_view.addHeaderView(mViewTop)
        mAdapter.itemHash = mAdapter.hashCode().toString()
        mContext.initSrlRecycler(mView.srl, mView.recycler_view,false)
        // Pull-down reloads from page 1, and load-more continues from pageNum.
        mView.srl.setOnRefreshListener {
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()){
        }

    }
    override fun onPause() {
        super.onPause()
    }

    /**
     * Shows the loading state and fetches the first page; it is called once from onCreateView.
     */
    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    /**
     * Retrying always restarts from page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * isFirst forces page 1; otherwise pageNum is used. The first vodList argument, 12, is also
     * stored as each adapter's entranceType so the player can repeat the same query.
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
            HttpClient.create(this@RankBangFragment)
                .vodList(12,page,pageSize,typeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<VideoListInfoBean>(mContext,this@RankBangFragment) {
                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            // The header labels are refreshed on every successful response with
                            // typeName, the server's totalNum and today's date.
                            mViewTop.findViewById<TypeFaceTextView>(R.id.vod_num_text_rank).text = "已征集${typeName}作品${data.totalNum}个"
                            mViewTop.findViewById<TypeFaceTextView>(R.id.gengxinshijian).text = "更新时间于${Date().toYearMonthDayWx()}"
                            mViewTop.findViewById<TypeFaceTextView>(R.id.bangdanguize).setOnClickListener {
                            }
                            // Both adapters receive the same paging state, so the player opened
                            // from either list can keep paging the same ranking.
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            mAdapter.setIsLastpage(isLastPage)
                            mAdapter.pageNum = pageNum
                            mAdapter.entranceType = 12

                            mAdapterTop.setIsLastpage(isLastPage)
                            mAdapterTop.pageNum = pageNum
                            mAdapterTop.entranceType = 12

                            // Load-more is disabled once the server reports the last page, and
                            // both indicators are stopped whichever one triggered the call.
                            mView.srl.setEnableLoadmore(!isLastPage)
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()

                            // On page 1, the first three items of the response move into mListTop
                            // and are removed from data.list, so the main list starts at rank 4.
                            // With fewer than three items, all of them go to the top grid and the
                            // main list stays empty.
                            if (isFirst){
                                mList.clear()
                                mListTop.clear()
                                if (data.list.size >= 3){
                                    for (i in 0..2){
                                        mListTop.add(data.list[0])
                                        data.list.removeAt(0)
                                    }
                                }else{
                                    for (item in data.list){
                                        mListTop.add(item)
                                    }
                                    data.list.clear()
                                }
                                // Swaps the first two top items so the server's first item sits in
                                // the middle column. Example: response [A, B, C, D] gives a top
                                // grid of [B, A, C] and a main list of [D]. The badge logic in the
                                // top adapter depends on this order.
                                if (mListTop.size > 1) java.util.Collections.swap(mListTop, 0, 1)
                                mAdapterTop.notifyDataSetChanged()
                            }


                            // The old size is captured before addAll so the range insert starts at
                            // the previous end. For example, 20 items plus 20 more gives
                            // notifyItemRangeInserted(20, 20).
                            val position = mList.size
                            if (data.list != null) mList.addAll(data.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null)
                                    mAdapter.notifyItemRangeInserted(
                                        position,
                                        data.list.size
                                    )
                            }

                            // The no-data view is used only when neither list has anything.
                            if (mList.isEmpty() && mListTop.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer is attached once the last page arrives and removed
                            // otherwise, so it only shows at the true end.
                            if (isLastPage) {
                                mView.recycler_view.addFooterView(mViewBottom)
                            } else {
                                mView.recycler_view.removeFooterView(mViewBottom)
                            }
                        } else {
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false marks the refresh or load-more as failed rather than
                        // finished.
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                })
        )
    }


    /**
     * Builds the vertical list adapter. The local lateinit variable lets the click lambdas inside
     * the anonymous adapter read its own itemHash and paging fields; it shadows the field of the
     * same name.
     */
    private fun initRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_rank, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        // Rows show rank = index + 4, because ranks 1 to 3 sit in the header grid;
                        // index 0 shows 4.
                        view.position_text.text = "${position + 4}"

                        view.care_text_person.setBackgroundResource(0)
                        view.care_text_person.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        // A non-zero isCare is treated as followed, and the selected state drives
                        // the button's look.
                        view.care_text_person.isSelected = info.isCare != 0
                        view.care_text_person.setOnClickListener {
                            // The position is read at click time rather than using the bind-time
                            // position, so the tag and request refer to the item's current index.
                            // The item is stored as the view's tag before the request is sent.
                            val pos = getRealPosition(holder)
                            view.care_text_person.tag = list[pos]
                            baseActivity.requestGuanzhu(info.userId, view.care_text_person, pos, mAdapter.itemHash)
                        }

                        view.name_text.text = info.userName
                        view.header_icon.setCircleImageUrl(info.userHeadUrl)
                        view.header_icon.setOnClickListener {
                            UserInfoActivity.newInstance(baseActivity, info.userId,getRealPosition(holder),mAdapter.itemHash)
                        }

                        view.dianzan_text.isSelected = info.isPraise != 0
                        view.dianzan_text.text = info.praiseNum
                        view.dianzan_text.setOnClickListener {
                            view.dianzan_text.initAnimator()
                            val pos = getRealPosition(holder)
                            view.dianzan_text.tag = list[pos]

                            // The adapter's itemHash is sent with the like request; it becomes the
                            // event type that getEvent matches to update this row.
                            baseActivity.requestDianzanContent(0,info.id, view.dianzan_text, pos, mAdapter.itemHash,true)

                        }

                        view.fenxiang_text.setOnClickListener {
                            view.fenxiang_text.initAnimator()
                            AppShareDialogFragment.newInstance(
                                info.id,
                                info.userId,
                                getRealPosition(holder),
                                info.isCare,
                                info.isCollect,
                                0,
                                 mAdapter.itemHash
                            ).show(
                                baseActivity.supportFragmentManager, AppShareDialogFragment::class.java.name
                            )
                        }
                        view.dashang_text.setOnClickListener {
                            view.dashang_text.initAnimator()
                            // The gift dialog opens only for a logged-in user.
                            if (baseActivity.isLogin()) {
                                GiftDialogFragment.newInstance(info.id)
                                    .apply { setVideoInfo(getRealPosition(holder), view.dashang_text, info, mAdapter.itemHash) }
                                    .show(
                                        baseActivity.supportFragmentManager, GiftDialogFragment::class.java.name
                                    )
                            }
                        }
                        // Uses seal as the cover when it is non-empty; otherwise it uses the video
                        // url plus the OSS thumbnail suffix.
                        view.img_bg_vod.setImageURLRound(
                            if (info.seal.isNullOrEmpty()) info.url + getOssVodThumb() else info.seal,
                            StringUtil.dp2px(6f)
                        )

                        view.vod_content_text.text = StringUtil.decode(info.description)
                        // Builds index-aligned arrays of "@name" strings and user ids from atList
                        // and hands them to putStrMulti. The result replaces the plain decoded
                        // description set just above.
                        if (info.atList.size > 0) {
                            val listTemp = arrayListOf<String>()
                            val listTempId = arrayListOf<Int>()
                            for (atBean in info.atList) {
                                listTemp.add("@"+atBean.userNameX)
                                listTempId.add(atBean.userIdX)
                            }
                            val keywords: Array<String> = listTemp.toTypedArray()
                            val keywordsId: Array<Int> = listTempId.toTypedArray()
                            view.vod_content_text.text = AppUtil.putStrMulti(view.vod_content_text, baseActivity, keywords, keywordsId, StringUtil.decode(info.description))

                        }
                    }
                }
            }
        }
        // Tapping a row opens the player with the whole list, the tapped index, the current paging
        // state, typeId and the rank request type, so playback can continue through later pages.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                VodPlayActivity2.newInstance(
                    baseActivity, list, position,
                    mAdapter.entranceType, mAdapter.pageNum, mAdapter.isLastPage,
                    mAdapter.itemHash,typeId,VodPlayActivity2.TYPE_REQUEST_RANK
                )

            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 makes notifyItemChanged redraw a row without a cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Builds the header grid adapter for the top items, using the same itemHash and event
     * mechanism as the main list.
     */
    private fun initRecyclerTopAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_dasai_top_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        // Three equal cells across mWidth less two 8dp gaps, each 1.4 times taller
                        // than wide. Example: mWidth 888 at density 3 gives (888 - 48) / 3 = 280
                        // wide and 392 high.
                        val width = (mWidth - StringUtil.dp2px(8f) * 2) / 3
                        val height = (width * 1.4).toInt()
                        view.img_bg_rank.viewSetLayoutParamsWh(width, height)
                        view.img_bg_rank.setImageURLRound(
                            if (info.seal.isNullOrEmpty()) info.url + getOssVodThumb() else info.seal,
                            StringUtil.dp2px(6f),
                            false,
                            width,
                            height
                        )
                        // The cell's container is made 30dp taller than the image.
                        view.layout_rank.viewSetLayoutParamsWh(-1, height + StringUtil.dp2px(30f))
                        view.circle_img_person.setCircleImageUrl(info.userHeadUrl)
                        view.circle_img_person.setOnClickListener {
                            //跳转到人物信息界面
                            UserInfoActivity.newInstance(baseActivity, info.userId,getRealPosition(holder),mAdapter.itemHash)
                        }
                        view.guanzhu_img_person.isSelected = info.isCare != 0
                        view.guanzhu_img_person.setOnClickListener {
                            val pos = getRealPosition(holder)
                            view.guanzhu_img_person.tag = list[pos]
                            baseActivity.requestGuanzhu(info.userId, view.guanzhu_img_person, pos, mAdapter.itemHash)
                        }
                        view.img_bg_rank.setOnClickListener {
                            VodPlayActivity2.newInstance(
                                baseActivity, list, getRealPosition(holder),
                                mAdapter.entranceType, mAdapter.pageNum, true,
                                mAdapter.itemHash,typeId,VodPlayActivity2.TYPE_REQUEST_RANK
                            )
                        }
                        view.num_tip_img.visibility = View.VISIBLE
                        // Badge choice follows the swapped order. Index 0 gets dierming when there
                        // are at least two items; index 1, or a lone item at index 0, gets
                        // diyiming; index 2 gets disanming.
                        if (position == 0 && list.size > 1) {
                            view.num_tip_img.setImageResource(R.drawable.dierming)
                        } else if (position <= 1) {
                            view.num_tip_img.setImageResource(R.drawable.diyiming)
                        } else {
                            view.num_tip_img.setImageResource(R.drawable.disanming)
                        }


                        // The middle cell gets a 16dp bottom margin and the side cells a 16dp top
                        // margin, which raises the middle cell above the other two.
                        if (position == 1) {
                            view.root_layout_rank.viewSetLayoutParamsMarginRecycler(0, 0, 0, StringUtil.dp2px(16f))
                        } else {
                            view.root_layout_rank.viewSetLayoutParamsMarginRecycler(0, StringUtil.dp2px(16f), 0, 0)
                        }
                    }
                }
            }
        }
        // Three spans put up to three top items in a single row.
        val manager = GridLayoutManager(baseActivity, 3)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
