/*
 * Shows a paged, pull-to-refresh feed of video rows fetched for one entranceType, and keeps each
 * row in step with like, follow, collect, comment and reward changes that arrive over EventBus.
 * onCreate reads the factory arguments, and onCreateView builds the root layout and starts the
 * first load. Pull-to-refresh, load-more, retry and bottom-tab refresh all go through
 * requestDongtai, which fills the shared mList and keeps pageNum and isLastPage. Those paging
 * values are copied onto the adapter so the player screen opened from a row can keep paging.
 * Events are matched to this list by the adapter's hash string, which is also stored as itemHash
 * and handed to the follow, like, share and player calls.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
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

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_vod_main2.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class CareFragment : BaseFragment() {

    private var isCare: Boolean = false
    /**
     * Feed type sent to vodList with every request and copied onto the adapter for the player
     * screen; it stays 0 when no arguments are set.
     */
    private var entranceType: Int = 0
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var isFirstVisible: Boolean = true //标记view是否第一次可见
    /**
     * Next page to ask for on load-more. Each successful response sets it to the requested page +
     * 1, so after a refresh it is 2.
     */
    private var pageNum = 1
    /**
     * The adapter holds this same list instance. requestDongtai changes it in place and then
     * notifies the adapter, and getEvent indexes it by adapter position.
     */
    private val mList: ArrayList<BaseDataBean> = arrayListOf()
    /**
     * Mirrors the last response's last-page flag. It drives the load-more switch, the bottom
     * footer and the adapter's copy.
     */
    private var isLastPage = false

    private var isShowCare: Boolean = false

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    companion object {
        /**
         * The values go into a Bundle instead of constructor fields so the framework can restore
         * them when it recreates the fragment. onCreate reads them back with the same keys.
         */
        fun newInstance(
            isCare: Boolean = false, isShowCare: Boolean = false,
            entranceType: Int = 0
        ): CareFragment {
            val args = Bundle()
            args.putBoolean("isCare", isCare)
            args.putInt("entranceType", entranceType)
            args.putBoolean("isShowCare", isShowCare)
            val fragment = CareFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults of false and 0.
        arguments?.let {
            isCare = it.getBoolean("isCare")
            entranceType = it.getInt("entranceType")
            isShowCare = it.getBoolean("isShowCare")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        // Only events tagged with this adapter's hash string are handled, so events meant for
        // other lists showing the same videos are ignored.
        if (eventMessage.eventType == mAdapter.hashCode().toString()) {
            var eventData = eventMessage.eventData
            var pos = eventData.position
            // Guards against positions past the end. For example, if a refresh shrank the list
            // from 20 to 10 rows, an event for position 15 is dropped.
            if (pos > mList.size - 1) {
                return
            }
            var vodInfo = mList[pos]
            // Rows that are not VideoInfoBean are neither changed nor redrawn. An operateType
            // outside 1 to 5 changes no field but still redraws the row.
            if (vodInfo is VideoInfoBean) {
                when (eventData.operateType) {
                    1 -> {
                        vodInfo.isPraise = eventData.isPraise       //是否点赞 1：是 0：否
                        vodInfo.praiseNum = eventData.praiseNum     //点赞数量
                    }
                    2 -> {
                        vodInfo.isCare = eventData.isCare       //是否关注
                    }
                    3 -> {
                        vodInfo.isCollect = eventData.isCollect     //是否收藏
                    }
                    4 -> {
                        vodInfo.commentNum = eventData.commentNum     //评论数量
                    }
                    5 -> {
                        vodInfo.giveRewardNum = eventData.giftNum        //赞赏数量
                    }
                }
                // Redraws only this row. Because the adapter setup sets changeDuration to 0, the
                // update shows without a cross-fade.
                mAdapter.notifyItemChanged(pos)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent2(eventMessage: EventMessage<Any>) {
        // A message tagged with the publish screen's class name reloads the feed from the top.
        if (eventMessage.eventType == "cn.beldarix.playshadow.module.video.PublishActivity") {
            clickBottomRefresh()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // Skips the automatic refresh while one is already running, so no second page-1
            // request starts.
            if (!mView.srl.isRefreshing) {
                // The drag rate is 1 only while autoRefresh(0) starts, then goes back to 2.5 for
                // manual pulls.
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    /**
     * initRootLayout is called before initData because the response handler in requestDongtai uses
     * mView.srl, the recycler and mAdapter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mAdapter = initVodMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mAdapter.entranceType = entranceType
        // This hash string is what getEvent compares against. The same value goes to every follow,
        // like, share and player call made from a row.
        mAdapter.itemHash = mAdapter.hashCode().toString()

        mContext.initSrlRecycler(mView.srl, mView.recycler_view, false)

        // A refresh first releases the video player tied to mContext, then asks for page 1.
        mView.srl.setOnRefreshListener {
            //刷新释放视频
            releaseVodPlayer(mContext)
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    private fun initData() {
        // The loading state stays until the first response reaches showContentView in
        // requestDongtai.
        showLoading()
        requestDongtai(true)

    }


    override fun retry() {
        super.retry()
        // A retry always starts again from page 1.
        requestDongtai(true)
    }

    /**
     * Page 1 for a refresh, otherwise the stored pageNum. For example, after pages 1 and 2 have
     * loaded, pageNum is 3, so load-more asks for page 3. A refresh asks for page 1 and resets
     * pageNum to 2.
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
            HttpClient.create(this).vodList(entranceType, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                        showContentView()
                        val data = t.getData()
                        // With no data, both spinners are stopped, the no-data view appears only
                        // if nothing was loaded before, and pageNum and isLastPage stay as they
                        // were. So the next load-more asks for the same page again.
                        if (data == null) {
                            this@CareFragment.mView.srl.finishLoadmore()
                            this@CareFragment.mView.srl.finishRefresh()
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            return
                        }
                        // Derived from the page actually requested, not the old pageNum, so a
                        // refresh always resets the count.
                        pageNum = page + 1
                        isLastPage = data.isIsLastPage
                        mAdapter.setIsLastpage(isLastPage)
                        mAdapter.pageNum = pageNum
                        this@CareFragment.mView.srl.setEnableLoadmore(!isLastPage)
                        this@CareFragment.mView.srl.finishLoadmore()
                        this@CareFragment.mView.srl.finishRefresh()
                        // The list is cleared only once a page-1 response arrives, so a failed
                        // refresh leaves the old rows on screen.
                        if (isFirst) {
                            mList.clear()
                        }
                        // The start index for the insert notice. For example, with 20 rows and 10
                        // new ones, notifyItemRangeInserted(20, 10) is sent.
                        val position = mList.size
                        if (data.getList() != null) mList.addAll(data.getList())
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if (data.getList() != null) {
                                mAdapter.notifyItemRangeInserted(position, data.getList().size)
                            }
                        }
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }

                        // The end-of-list footer is added on the last page and removed otherwise.
                        // This clears it when a refresh follows a feed that had reached its end.
                        if (isLastPage) {
                            this@CareFragment.mView.recycler_view.addFooterView(mViewBottom)
                        } else {
                            this@CareFragment.mView.recycler_view.removeFooterView(mViewBottom)
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false ends the spinners as failed. The list, pageNum and
                        // isLastPage are left untouched.
                        this@CareFragment.mView.srl.finishLoadmore(false)
                        this@CareFragment.mView.srl.finishRefresh(false)

                    }
                })
        )
    }

    /**
     * Builds the row adapter over the same list that requestDongtai fills. A 12dp top padding with
     * clipToPadding off leaves a gap above the first row that rows scroll through.
     */
    private fun initVodMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.setPadding(0, StringUtil.dp2px(12f), 0, 0)
        recyclerView.clipToPadding = false
        // Declared before the object is created so the click listeners inside it can refer to the
        // adapter's itemHash.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_vod_main2, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Rows that are not VideoInfoBean are left unbound.
                    if (info is VideoInfoBean) {
                        holder.itemView.run {
                            //初始化img小播放按钮
                            info.vodPlayTipView =
                                img_play_item_vod_img as ImageButton
                            //根据重用刷新界面
                            //view绑定
                            info.vodImageView = img_item_vod_img
                            // Each bind points the item at this holder's views again, because a
                            // recycled holder may last have been bound to another item.
                            if (info.vodImageView is VodImageView) {
                                (info.vodImageView as VodImageView).setImageUrl2(
                                    info,
                                    baseActivity,
                                    if (info.seal.isNullOrEmpty()) {
                                        // Without a seal cover, the video url plus the OSS
                                        // thumbnail suffix is used as the cover.
                                        info.url + getOssVodThumb()
                                    } else {
                                        info.seal//封面
                                    },
                                    info.vodSurfaceView,
                                    surface_img_layout,
                                    view_temp_item_vod_img
                                )

                            }
                            circle_img_person.setCircleImageUrl(info.userHeadUrl)
                            // A duration of 0 hides the time label as INVISIBLE, so the label
                            // keeps its space in the layout.
                            if (info.duration != 0L) {
                                time_tip_text.visibility = View.VISIBLE
                                time_tip_text.text =
                                    AppUtil.formatMinuteSecondsVod(info.duration)
                            } else {
                                time_tip_text.visibility = View.INVISIBLE

                            }
                            renzheng_img_tip_vod_item.visibility =
                                if (info.authenticationType != 0) View.VISIBLE else View.GONE
                            //角色头像
                            user_head_img_vod_item.setCircleImageUrl(info.userHeadUrl)

                            //作品人员

                            if (info.videoProductList.size > 2) {
                                // The uploader's occupation and the first two creators' are
                                // shown, then "..."; with names A, B and C this gives
                                // "A\nB\nC\n...". An empty name is left out.
                                var shenfen = (if (info.categoryOccupationName.isNullOrEmpty()) "" else info.categoryOccupationName + "\n") +
                                        (if (info.videoProductList[0].categoryOccupationName.isNullOrEmpty()) "" else info.videoProductList[0].categoryOccupationName + "\n") +
                                        (if (info.videoProductList[1].categoryOccupationName.isNullOrEmpty()) "" else info.videoProductList[1].categoryOccupationName + "\n...")

                                user_shenfen_text_vod_item.text = shenfen
                            } else {
                                // With no creators, only the uploader's occupation is shown, with
                                // no trailing newline; a null occupation shows as empty.
                                if (info.videoProductList.isEmpty()) {
                                    val occupationName1: String
                                    occupationName1 = info.categoryOccupationName ?: ""
                                    user_shenfen_text_vod_item.text = occupationName1
                                } else {
                                    // With one or two creators, each non-empty occupation gets a
                                    // newline after it. For example, an uploader "A" and one
                                    // creator "B" give "A\nB\n".
                                    var shenfen: String = if (info.categoryOccupationName.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        info.categoryOccupationName + "\n"
                                    }

                                    info.videoProductList.forEach {
                                        shenfen += (if (it.categoryOccupationName.isNullOrEmpty()) {
                                            ""
                                        } else {
                                            it.categoryOccupationName + "\n"
                                        })

                                    }
                                    user_shenfen_text_vod_item.text = shenfen

                                }
                            }

                            user_name_text_vod_item.text = info.userName
                            // The count includes the uploader, so two creators show "3位创作人".
                            chuangzuoren_num_text_vod_item.text =
                                (info.videoProductList.size + 1).toString() + "位创作人"

                            name_text_person.text = info.userName
                            care_text_person.setBackgroundResource(R.drawable.care_bg_selector_alpha)
                            care_text_person.isSelected = info.isCare != 0
                            // A non-empty externalUrl marks an ad row. The ad tag is shown, and
                            // the follow button and topic tag are hidden.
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
                                // users already followed.
                                if (baseActivity.getUserID() == info.userId) {
                                    care_text_person.visibility = View.GONE
                                } else {
                                    if (care_text_person.isSelected) {
                                        care_text_person.visibility = View.GONE
                                    } else {
                                        care_text_person.visibility = View.VISIBLE
                                    }
                                }
                            }
                            care_text_person.setOnClickListener {
                                if (FastClickUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                // The position is looked up at click time from the holder, not
                                // taken from the bind-time position. The tag is set to that row's
                                // item before the follow request goes out.
                                val pos = getRealPosition(holder)
                                care_text_person.tag = list[pos]
                                baseActivity.requestGuanzhu(
                                    info.userId,
                                    care_text_person,
                                    pos,
                                    mAdapter.itemHash
                                )
                            }
                            more_img_person.setOnClickListener {
                                if (FastClickUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                // The share dialog gets the ids, the current follow and collect
                                // flags, the row position and itemHash, so an event from it can be
                                // matched back to this row.
                                val fragment = AppShareDialogFragment.newInstance(
                                    info.id,
                                    info.userId,
                                    getRealPosition(holder),
                                    info.isCare,
                                    info.isCollect,
                                    0,
                                    mAdapter.itemHash
                                )
                                fragment.show(
                                    baseActivity.supportFragmentManager,
                                    AppShareDialogFragment::class.java.name
                                )

                            }
                            //播放次数，标签
                            play_num_text.text = info.playNum.toString() + ("次播放")
                            // With no topic name, the tag reads "#话题".
                            sign_vod_sign_text.text = ("#" + if (info.topicName.isNullOrEmpty()) {
                                "话题"
                            } else {
                                info.topicName
                            })
                            sign_vod_sign_text.setOnClickListener {
                                if (FastClickUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                TopicDetailActivity.newInstance(baseActivity, info.topicId)

                            }

                            ad_tip_text.setOnClickListener {
                                if (FastClickUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                WebViewActivity.newInstance(
                                    baseActivity,
                                    url = info.externalUrl,
                                    title = info.externalName,
                                    isChenjin = false,
                                    subtitle = "",
                                    isWhite = false
                                    , isShowMore = true
                                )
                            }

                            //文字
                            content_vod_sign_text.text =
                                StringUtil.decode(info.description)

                            //艾特
                            if (info.atList.size > 0) {
                                // Builds matching arrays of "@name" labels and user ids in list
                                // order. putStrMulti's result replaces the plain description set
                                // just above.
                                val listTemp = arrayListOf<String>()
                                val listTempId = arrayListOf<Int>()
                                info.atList.forEach {
                                    listTemp.add("@${it.userNameX}")
                                    listTempId.add(it.userIdX)
                                }
                                val keywords = listTemp.toTypedArray()
                                val keywordsId = listTempId.toTypedArray()
                                content_vod_sign_text.text =
                                    AppUtil.putStrMulti(
                                        content_vod_sign_text,
                                        baseActivity,
                                        keywords,
                                        keywordsId,
                                        StringUtil.decode(info.description)
                                    )
                            }

                            dianzan_text_vod_bot.compoundDrawablePadding = StringUtil.dp2px(4f)
                            dianzan_text_vod_bot.text = info.praiseNum
                            // A non-zero isPraise shows the like control as selected.
                            dianzan_text_vod_bot.isSelected = info.isPraise != 0
                            dianzan_text_vod_bot.setClickListener(object :
                                LikeLeftTextView.OnClickTypeListener {
                                override fun onClick() {
                                    // As with follow, the row item is tagged on the view before
                                    // the like request, and itemHash is passed with it.
                                    val pos = getRealPosition(holder)
                                    dianzan_text_vod_bot.tag = list[pos]
                                    baseActivity.requestDianzanContent(
                                        0,
                                        info.id,
                                        dianzan_text_vod_bot,
                                        -1,
                                        mAdapter.itemHash,
                                        true
                                    )

                                }
                            })
                            pinglun_text_vod_bot.compoundDrawablePadding = StringUtil.dp2px(4f)
                            pinglun_text_vod_bot.text = info.commentNum
                            pinglun_text_vod_bot.setClickListener(object :
                                LikeLeftTextView.OnClickTypeListener {
                                override fun onClick() {

                                    // The comment dialog opens only for a logged-in user;
                                    // otherwise this click does nothing here.
                                    if (baseActivity.isLogin()) {
                                        val fragment =
                                            PinglunDialogFragment.newInstance(info.id, true)
                                        fragment.setVideoInfo(pinglun_text_vod_bot, info)
                                        fragment.show(
                                            baseActivity.supportFragmentManager,
                                            PinglunDialogFragment::class.java.name
                                        )
                                    }

                                }
                            })
                            // A second like control bound to the same count, flag and request as
                            // the bottom one.
                            dianzan_text_part.text = info.praiseNum
                            dianzan_text_part.isSelected = info.isPraise != 0
                            dianzan_text_part.setOnClickListener {
                                val pos = getRealPosition(holder)
                                dianzan_text_part.tag = list[pos]
                                baseActivity.requestDianzanContent(
                                    0,
                                    info.id,
                                    dianzan_text_part,
                                    -1,
                                    mAdapter.itemHash,
                                    true
                                )
                            }
                            fenxiang_text_part.text = info.shareNum
                            toupiao_text_part.text = info.voteNum
                            pinglun_text_part.text = info.commentNum


                        }
                    }
                }
            }

        }

        // The player screen gets the whole list, the tapped position and the paging state. These
        // are read from the adapter at click time, so they reflect the latest response.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val entranceType = mAdapter.entranceType
                val pageNum = mAdapter.pageNum
                val lastPage = mAdapter.isLastPage
                VodPlayActivity2.newInstance(
                    baseActivity, list, position,
                    entranceType, pageNum, lastPage, mAdapter.itemHash
                )
            }
        })
        // Transparent 6dp gaps between rows, with none after the last row.
        val itemDecoration =
            LinearItemDecoration.Builder(baseActivity).setShowLastLine(false).setSpan(R.dimen.dp_6)
                .setColorResource(R.color.transparent).build()
        recyclerView.addItemDecoration(itemDecoration)
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        (recyclerView.itemAnimator)?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
