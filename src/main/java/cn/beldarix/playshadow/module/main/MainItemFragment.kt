/*
 * A fragment that shows a paged vertical list of video items, loaded from a category feed or, when
 * isSearch is set, from a keyword search. newInstance packs entranceType, objectId and isSearch
 * into the arguments, onCreate reads them back, and onCreateView calls initRootLayout and then
 * initData. requestDongtai is the single loader: pull-to-refresh, retry and search reload page 1,
 * while load-more asks for pageNum. Results go into mList, the same ArrayList the adapter binds
 * from. Event-bus messages keyed by the adapter's hash string update one bean in mList and redraw
 * its row, and a message from the publish screen triggers a refresh.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.module.person.TopicDetailActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.util.releaseVodPlayer
import cn.beldarix.playshadow.widget.LikeLeftTextView
import cn.beldarix.playshadow.widget.VodImageView

import com.scwang.smartrefresh.header.MaterialHeader

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_vod_main2.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MainItemFragment : BaseFragment() {

    companion object {
        /**
         * The defaults are 0, 0 and false; the keys written here must match the ones onCreate
         * reads.
         */
        fun newInstance(entranceType: Int = 0, objectId: Int = 0, isSearch: Boolean = false) =
            MainItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("entranceType", entranceType)
                    putInt("objectId", objectId)
                    putBoolean("isSearch", isSearch)
                }
            }

    }

    /**
     * entranceType and objectId are passed unchanged to vodList and to VodPlayActivity2; isSearch
     * picks searchAll over vodList and turns on keyword highlighting in the rows.
     */
    private var entranceType = 0
    private var objectId = 0
    private var isFirstVisible = true
    private var isSearch = false


    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /*
*传递事件总线
*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // Only messages whose eventType equals this adapter's hash string are handled. The same
        // string is stored as itemHash and passed to the follow, like and share calls and to
        // VodPlayActivity2, so events meant for other lists are ignored.
        if (eventMessage.eventType == mAdapter.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // With 10 items, position 10 fails 10 <= 9 and the event is dropped instead of
            // indexing past the end of mList.
            if (position <= mList.size - 1) {
                val info = mList[position]
                // Only VideoInfoBean rows carry these counters; rows of any other BaseDataBean
                // type are left alone and not redrawn.
                if (info is VideoInfoBean) {
                    // Each operateType from 1 to 5 copies exactly one state field from the event
                    // onto the bean; any other value copies nothing, but the row is still redrawn.
                    when (event.operateType) {
                        1 -> {//点赞
                            info.isPraise = event.isPraise
                            info.praiseNum = event.praiseNum
                        }
                        2 -> {//关注
                            LogUtil.show("==========mainItemFragment===position===" + position + "===isCare===" + event.isCare + "=======", "operate")
                            info.isCare = event.isCare
                        }
                        3 -> {//收藏
                            info.isCollect = event.isCollect
                        }
                        4 -> {//评论
                            info.commentNum = event.commentNum
                        }
                        5 -> {//打赏
                            info.giveRewardNum = event.giftNum
                        }
                    }

                    // Redrawing only this row re-runs the adapter's initView binding, which reads
                    // the fields just updated.
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    /*
   *传递事件总线2
   */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent2(eventMessage: EventMessage<Any>) {
        // The match is against a fixed class-name string, and a match reloads page 1 through
        // clickBottomRefresh.
        if (eventMessage.eventType == "cn.beldarix.playshadow.module.video.PublishActivity") {
            clickBottomRefresh()
        }
    }

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    override fun getLayoutId() = R.layout.fragment_recycler_srl

    /**
     * The next page to ask for. It starts at 1 and becomes page + 1 after each response with data:
     * the first load sets it to 2, and a load-more of page 2 sets it to 3.
     */
    private var pageNum = 1
    private var isLastPage = false

    /**
     * This instance is handed to the adapter, so every add or clear here changes what the adapter
     * and VodPlayActivity2 see.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root view exists, since mView is used below.
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // A refresh already running is not restarted, though the list still scrolls to the
            // top.
            if (!mView.srl.isRefreshing) {
                // The drag rate is set to 1f only for this autoRefresh call, which starts at once
                // (delay 0), and is then put back to 2.5f for manual pulls.
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was created without arguments, the fields keep 0, 0 and false.
        arguments?.let {
            entranceType = it.getInt("entranceType")
            objectId = it.getInt("objectId")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isFirstVisible is cleared the first time the fragment becomes visible after its view
        // exists.
        if (isInitView() && isVisibleToUser) {//可见
            if (isFirstVisible) {//fragment首次可视
                isFirstVisible = false;

            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is set up before initData starts the first request.
        initRootLayout()
        initData()
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun initView(mView: View) {
        // Sets the pull-down header to a MaterialHeader in the app's main colour.
        val materialHeader = MaterialHeader(mContext)
        materialHeader.setColorSchemeColors(mView.resources.getColor(R.color.main_color))
        mView.srl.setRefreshHeader(materialHeader)
        mAdapter = initVodMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mAdapter.entranceType = entranceType
        // The adapter's own hash string becomes its key; getEvent compares incoming eventType
        // against this same value.
        mAdapter.itemHash = mAdapter.hashCode().toString()
        mContext.initSrlRecycler(mView.srl, mView.recycler_view)
        // The video player is released before page 1 reloads, because the rows holding it are
        // about to be rebuilt.
        mView.srl.setOnRefreshListener {
            releaseVodPlayer(mContext)
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }

    }


    private fun initData() {
        // In search mode nothing loads on creation; loading waits for requestSearchData, which
        // supplies the keyword.
        if (!isSearch) {
            showLoading()
            requestDongtai(true)
        }

    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * An empty list gets the full loading view; a filled list shows setLoading(true) only while
     * the fragment is visible. Either way page 1 is reloaded.
     */
    override fun requestSearchData() {
        if (mList.isEmpty()) {
            showLoading()
        } else {
            if (isUserVisible()) {
                setLoading(true)
            }
        }
        requestDongtai(true)
    }

    /*
     *请求数据
     * isFirst true为第一页,false为不是
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        // A first load always asks for page 1 whatever pageNum holds, so refresh and retry reset
        // paging.
        val page = if (isFirst) 1 else pageNum
        if (!isSearch) {//请求分类数据
            // The subscription is added to the activity's addSub() collection, and results are
            // delivered on the main thread before touching views.
            mContext.addSub().add(
                    HttpClient.create(this).vodList(entranceType, page, pageSize, objectId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this) {
                                override fun error(errorInfo: String) {
                                    super.error(errorInfo)
                                    // Both indicators are finished with false, since the failed
                                    // call may have been either a refresh or a load-more.
                                    this@MainItemFragment.mView.srl.finishLoadmore(false)
                                    this@MainItemFragment.mView.srl.finishRefresh(false)

                                }

                                override fun next(t: BaseResponse<VideoListInfoBean>) {
                                    showContentView()
                                    val entity = t.data
                                    if (entity != null) {//有数据
                                        pageNum = page + 1
                                        isLastPage = entity.isIsLastPage
                                        mAdapter.setIsLastpage(isLastPage)
                                        mAdapter.pageNum = pageNum
                                        // Load-more is switched off on the last page, so the
                                        // listener stops firing.
                                        this@MainItemFragment.mView.srl.setEnableLoadmore(!isLastPage)
                                        this@MainItemFragment.mView.srl.finishLoadmore()
                                        this@MainItemFragment.mView.srl.finishRefresh()
                                        // Only a first-page load clears the list; later pages
                                        // append.
                                        if (isFirst) {
                                            mList.clear()
                                        }
                                        // The old size is taken before adding. With 20 items and
                                        // 10 new ones, rows 20 to 29 are reported as inserted.
                                        val start = mList.size
                                        if (entity.list != null) mList.addAll(entity.list)
                                        if (isFirst) {
                                            mAdapter.notifyDataSetChanged()
                                        } else {
                                            if (entity.list != null) {
                                                mAdapter.notifyItemRangeInserted(start, entity.list.size)
                                            }
                                        }
                                        // Checked after merging, so the no-data view appears only
                                        // when the whole list is empty, not when one later page
                                        // is.
                                        if (mList.isEmpty()) {//没有数据
                                            setNoDataView()

                                        }
                                        // The footer mViewBottom marks the end of the list; it is
                                        // removed again whenever a later response is not the last
                                        // page.
                                        if (isLastPage) {//最后一页
                                            this@MainItemFragment.mView.recycler_view.addFooterView(mViewBottom)


                                        } else {
                                            this@MainItemFragment.mView.recycler_view.removeFooterView(mViewBottom)
                                        }
                                    } else {
                                        this@MainItemFragment.mView.srl.finishLoadmore()
                                        this@MainItemFragment.mView.srl.finishRefresh()
                                    }
                                }
                            })
            )
        } else {//搜索
            // The keyword is stored on the adapter so row binding can highlight it and item clicks
            // can pass it to VodPlayActivity2.
            mAdapter.keyWord = getKeyWord()
            // Search uses a fixed page size of 4 and ignores the pageSize argument.
            mContext.addSub().add(
                    HttpClient.create(this).searchAll(getKeyWord(), page, 4)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<SearchInfoBean>(mContext, this) {
                                override fun error(errorInfo: String) {
                                    super.error(errorInfo)
                                    this@MainItemFragment.mView.srl.finishLoadmore(false)
                                    this@MainItemFragment.mView.srl.finishRefresh(false)
                                }

                                override fun next(t: BaseResponse<SearchInfoBean>) {
                                    showContentView()
                                    val entity = t.data
                                    if (entity != null) {//有数据
                                        // Only the pageVideo part of the search result feeds the
                                        // list; nothing else in SearchInfoBean is read here.
                                        val pageVideo = entity.pageVideo
                                        if (pageVideo != null) {
                                            pageNum = page + 1
                                            isLastPage = pageVideo.isIsLastPage
                                            mAdapter.setIsLastpage(isLastPage)
                                            mAdapter.pageNum = pageNum
                                            this@MainItemFragment.mView.srl.setEnableLoadmore(!isLastPage)
                                            this@MainItemFragment.mView.srl.finishLoadmore()
                                            this@MainItemFragment.mView.srl.finishRefresh()
                                            if (isFirst) {
                                                mList.clear()
                                            }
                                            val start = mList.size
                                            if (pageVideo.list != null) mList.addAll(pageVideo.list)
                                            if (isFirst) {
                                                mAdapter.notifyDataSetChanged()
                                            } else {
                                                if (pageVideo.list != null) {
                                                    mAdapter.notifyItemRangeInserted(start, pageVideo.list.size)
                                                }
                                            }
                                            if (mList.isEmpty()) {//没有数据
                                                setNoDataView()

                                            }
                                            if (isLastPage) {//最后一页
                                                this@MainItemFragment.mView.recycler_view.addFooterView(mViewBottom)


                                            } else {
                                                this@MainItemFragment.mView.recycler_view.removeFooterView(mViewBottom)
                                            }
                                        }
                                    } else {
                                        this@MainItemFragment.mView.srl.finishLoadmore()
                                        this@MainItemFragment.mView.srl.finishRefresh()
                                    }
                                }
                            })
            )
        }
    }


    /*
    *分类二级二级列表adapter
    */
    private fun initVodMainRecyclerAdapter(activity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // A 12dp top padding with clipToPadding off starts the first item 12dp down while letting
        // rows scroll through the padding.
        recyclerView.setPadding(0, StringUtil.dp2px(12f), 0, 0)
        recyclerView.clipToPadding = false
        // This local shadows the field so the listeners created inside the anonymous adapter can
        // refer to the adapter itself, for example for itemHash and keyWord.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_vod_main2, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Binding indexes list by the bound position, while each click handler calls
            // getRealPosition(holder) when clicked, because the row may have moved since it was
            // bound.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is VideoInfoBean) {

                        holder.itemView.apply {
                            // The row's play-tip and image views are stored on the bean itself, so
                            // the bean carries references to the row currently showing it.
                            info.vodPlayTipView = img_play_item_vod_img
                            //即构视频图片
                            info.vodImageView = img_item_vod_img

                            if (info.vodImageView is VodImageView) {
                                val vodImageView = info.vodImageView as VodImageView
                                // A non-empty seal is used as the image URL; otherwise the
                                // getOssVodThumb() suffix is added to the video url.
                                val url = if (info.seal.isNullOrEmpty()) info.url + getOssVodThumb()  else info.seal
                                vodImageView.setImageUrl2(info, activity, url, info.vodSurfaceView,
                                        surface_img_layout, view_temp_item_vod_img
                                )
                            }
                            circle_img_person.setCircleImageUrl(info.userHeadUrl)

                            //图片时不显示时间
                            if (info.duration != 0L) {
                                time_tip_text.visibility = View.VISIBLE;
                                time_tip_text.text = AppUtil.formatMinuteSecondsVod(info.duration)
                            } else {
                                time_tip_text.visibility = View.INVISIBLE;
                            }

                            renzheng_img_tip_vod_item.visibility = if (info.authenticationType != 0) View.VISIBLE else View.GONE
                            user_head_img_vod_item.setCircleImageUrl(info.userHeadUrl)
                            // With more than two products, only the main name and the first two
                            // product names are shown, followed by an ellipsis. For example, "A"
                            // with products B, C and D gives "A\nB\nC\n...". Empty names are
                            // skipped with no line of their own.
                            if (info.videoProductList.size > 2) {
                                val shenfen = (if (info.categoryOccupationName.isNullOrEmpty()) "" else "${info.categoryOccupationName}\n") +
                                        (if (info.videoProductList[0].categoryOccupationName.isNullOrEmpty()) "" else "${info.videoProductList[0].categoryOccupationName}\n") +
                                                (if (info.videoProductList[1].categoryOccupationName.isNullOrEmpty()) "" else info.videoProductList[1].categoryOccupationName + "\n...")
                                user_shenfen_text_vod_item.text = shenfen
                            } else if (info.videoProductList.isEmpty()) {
                                user_shenfen_text_vod_item.text = info.categoryOccupationName ?: ""
                            } else {
                                // For one or two products, every non-empty name is joined, each
                                // followed by a newline. For example, a null main name with
                                // products "B" and "C" gives "B\nC\n".
                                val shenfen = (if (info.categoryOccupationName.isNullOrEmpty()) "" else info.categoryOccupationName + "\n")
                                        .let { temp ->
                                            var tempResult = temp
                                            for (infoTemp in info.videoProductList) {
                                                tempResult += (if (infoTemp.categoryOccupationName.isNullOrEmpty()) "" else infoTemp.categoryOccupationName + "\n")
                                            }
                                            tempResult
                                        }
                                user_shenfen_text_vod_item.text = shenfen
                            }
                            user_name_text_vod_item.text = info.userName
                            // The count includes the uploader: three products show 4.
                            chuangzuoren_num_text_vod_item.text = "${info.videoProductList.size + 1}位创作人"
                            name_text_person.text = info.userName
                            care_text_person.setBackgroundResource(R.drawable.care_bg_selector_alpha)
                            // Any non-zero isCare counts as followed; this selected state then
                            // decides whether the follow button shows below.
                            care_text_person.isSelected = info.isCare != 0
                            //广告
                            if (!TextUtils.isEmpty(info.externalUrl)) {
                                ad_tip_text.visibility = View.VISIBLE
                                care_text_person.visibility = View.GONE
                                sign_vod_sign_text.visibility = View.GONE
                            } else {
                                if (info.topicName.isNullOrEmpty()) {
                                    sign_vod_sign_text.visibility = View.GONE
                                } else {
                                    sign_vod_sign_text.visibility = View.VISIBLE

                                }
                                ad_tip_text.visibility = View.GONE
                                // The follow button is hidden on the user's own videos and on
                                // authors already followed, so it shows only for others not yet
                                // followed.
                                if (activity.userID == info.userId) {
                                    care_text_person.visibility = View.GONE
                                } else {
                                    if (care_text_person.isSelected) {
                                        care_text_person.visibility = View.GONE
                                    } else {
                                        care_text_person.visibility = View.VISIBLE
                                    }
                                }
                            }
                            //关注
                            care_text_person.setOnClickListener {
                                // Rapid repeat taps are filtered by FastClickUtil. The button is
                                // tagged with the bean at its current position, and itemHash is
                                // passed so the resulting event reaches this fragment's getEvent.
                                if (!FastClickUtil.isFastClick()) {
                                    val pos = getRealPosition(holder)
                                    care_text_person.setTag(list[pos])
                                    activity.requestGuanzhu(info.userId, care_text_person, pos, mAdapter.itemHash)
                                }

                            }

                            more_img_person.setOnClickListener {
                                if (!FastClickUtil.isFastClick()) {
                                    // The share dialog gets the current follow and collect state
                                    // together with itemHash, so its changes come back through the
                                    // same event key.
                                    AppShareDialogFragment.newInstance(info.id, info.userId, getRealPosition(holder), info.isCare, info.isCollect, 0, mAdapter.itemHash)
                                            .show(activity.supportFragmentManager, AppShareDialogFragment::class.java.name)
                                }
                            }
                            play_num_text.text = "${info.playNum}次播放"
                            // When topicName is empty a default label is shown, although the tag
                            // is hidden in that case anyway.
                            sign_vod_sign_text.text = "#" + (if (info.topicName.isNullOrEmpty()) "话题" else info.topicName)
                            sign_vod_sign_text.setOnClickListener {
                                if (!FastClickUtil.isFastClick()) {
                                    TopicDetailActivity.newInstance(activity, info.topicId)
                                }
                            }
                            ad_tip_text.setOnClickListener {
                                if (!FastClickUtil.isFastClick()) {
                                    WebViewActivity.newInstance(activity, info.externalUrl, info.externalName, false, "", false, true)

                                }
                            }
                            // In search mode the decoded description is passed to AppUtil.putStr
                            // together with the stored keyword.
                            if (this@MainItemFragment.isSearch) {
                                content_vod_sign_text.text = AppUtil.putStr(activity, mAdapter.keyWord, StringUtil.decode(info.description))
                            } else {
                                content_vod_sign_text.text = StringUtil.decode(info.description)
                            }
                            // When the video has mentions, this replaces the text set just above.
                            // The "@name" strings and user ids are built as parallel arrays, so
                            // index i in one matches index i in the other.
                            if (info.atList.size > 0) {
                                val listTemp = ArrayList<String>()
                                val listTempId = ArrayList<Int>()
                                info.atList.forEach {
                                    listTemp.add("@" + it.userNameX)
                                    listTempId.add(it.userIdX)
                                }
                                val keywords = listTemp.toTypedArray()
                                val keywordsId = listTempId.toTypedArray()
                                content_vod_sign_text.text = AppUtil.putStrMulti(content_vod_sign_text, activity, keywords, keywordsId, StringUtil.decode(info.description))
                            }
                            dianzan_text_vod_bot.compoundDrawablePadding = StringUtil.dp2px(4f)
                            dianzan_text_vod_bot.text = info.praiseNum;
                            dianzan_text_vod_bot.isSelected = info.isPraise != 0
                            dianzan_text_vod_bot.setClickListener(object : LikeLeftTextView.OnClickTypeListener {
                                override fun onClick() {
                                    // The position and bean are taken at click time, and the like
                                    // request carries itemHash so getEvent can update this row.
                                    val pos = getRealPosition(holder)
                                    dianzan_text_vod_bot.tag = list[pos]
                                    activity.requestDianzanContent(0, info.id, dianzan_text_vod_bot, -1, mAdapter.itemHash, true)
                                }
                            })
                            pinglun_text_vod_bot.compoundDrawablePadding = StringUtil.dp2px(4f)
                            pinglun_text_vod_bot.text = info.commentNum
                            pinglun_text_vod_bot.setClickListener(object : LikeLeftTextView.OnClickTypeListener {
                                override fun onClick() {
                                    // The comment dialog opens only for a logged-in user and is
                                    // given the count view and bean so it can show the current
                                    // comment count.
                                    if (activity.isLogin()) {
                                        PinglunDialogFragment.newInstance(info.id, true).apply {
                                            setVideoInfo(pinglun_text_vod_bot, info)
                                        }.show(activity.supportFragmentManager, PinglunDialogFragment::class.java.name)
                                    }
                                }
                            })

                            // A second set of counters in the same row is bound from the same bean
                            // fields and sends the same like request.
                            dianzan_text_part.text = info.praiseNum
                            dianzan_text_part.isSelected = info.isPraise != 0
                            dianzan_text_part.setOnClickListener {
                                val pos = getRealPosition(holder)
                                dianzan_text_part.tag = list[pos]
                                activity.requestDianzanContent(0, info.id, dianzan_text_part, -1, mAdapter.itemHash, true)

                            }
                            fenxiang_text_part.text = info.shareNum
                            toupiao_text_part.text = info.voteNum
                            pinglun_text_part.text = info.commentNum;

                        }
                    }
                }
            }
        }
        // Item clicks open VodPlayActivity2 with the shared list, the position and the adapter's
        // paging state; search lists also pass TYPE_REQUEST_SEARCH_VOD and the keyword.
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (this@MainItemFragment.isSearch) {//搜索的视频列表
                    VodPlayActivity2.newInstance(activity, list, position, mAdapter.entranceType, mAdapter.pageNum, mAdapter.isLastPage, mAdapter.itemHash, objectId,
                            VodPlayActivity2.TYPE_REQUEST_SEARCH_VOD, 0, mAdapter.keyWord)

                } else {//首页等其他列表
                    VodPlayActivity2.newInstance(activity, list, position, mAdapter.entranceType, mAdapter.pageNum, mAdapter.isLastPage, mAdapter.itemHash, objectId)

                }
            }
        }
        // Rows are separated by a transparent dp_6 gap, with no gap after the last row.
        val itemDecoration = LinearItemDecoration.Builder(activity).setShowLastLine(false).setSpan(R.dimen.dp_6).setColorResource(R.color.transparent).build()
        recyclerView.addItemDecoration(itemDecoration)
        val myLinearLayoutManager = ScrollLinearLayoutManager(activity)
        myLinearLayoutManager.orientation = RecyclerView.VERTICAL
        val aimator = recyclerView.itemAnimator
        // A change duration of 0 makes notifyItemChanged from getEvent redraw a row at once
        // instead of cross-fading it.
        aimator?.changeDuration = 0
        recyclerView.layoutManager = myLinearLayoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter

    }


}
