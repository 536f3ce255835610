/*
 * Shows a share dialog as a grid of action tiles and runs the chosen action: sharing, copying a
 * link, reporting, following, collecting, deleting or reposting. newInstance stores ids and flags
 * in the fragment arguments, and onCreate reads them back. An optional VideoInfoBean is posted
 * separately as a sticky EventBus event for eventInfo to pick up. initView fills mList before
 * attaching the adapter, and every tile routes to clickItem, which starts the action and then
 * dismisses the dialog. Deletion first asks for confirmation, then sends a network request that
 * finishes the host activity on success.
 */
package cn.beldarix.playshadow.module.share

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.ShareBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.GridItemDecoration
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.circle.FabuPhotoTextActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.main.FriendListActivity
import cn.beldarix.playshadow.module.video.JubaoActivity

import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class AppShareDialogFragment : BaseDialogFragment() {

    /**
     * Tiles in display order. The adapter is built over this same list, so the order of the
     * initShareData calls is the grid order.
     */
    private val mList = ArrayList<ShareBean>()

    /**
     * Content id forwarded to the collect, report and delete requests.
     */
    private var shareId = 0

    private var position = 0

    /**
     * Owner of the content: compared with mContext.userID to choose between the report/follow
     * tiles and the delete tile, and used as the follow target.
     */
    private var userId = 0

    /**
     * Selects the tiles: 0 gets the repost tile, any other value gets the friends tile, 0 and 4
     * get the report/follow/delete tiles, and 4 alone gets no collect tile.
     */
    private var collectType = 0

    /**
     * A nonzero value shows the follow tile as selected; it is read only when tiles are bound.
     */
    private var isCare = 0

    private var isCollect = 0

    /**
     * Set only by eventInfo; stays null when newInstance got no videoInfo.
     */
    private var info: VideoInfoBean? = null

    private var itemHash = ""
    private var itemHash2 = ""

    /**
     * When false, neither outside touches nor the back key close the dialog.
     */
    private var isCancel: Boolean = true


    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null

    /**
     * Only cleared in setUserVisibleHint; no shown code reads it.
     */
    private var isFirstVisible = true


    companion object {
        fun newInstance(shareId: Int,
                        userId: Int,
                        position: Int,
                        isCare: Int,
                        isCollect: Int,
                        collectType: Int,
                        itemHash: String,
                        itemHash2: String = "",
                        videoInfo: VideoInfoBean? = null,
                        isCancel: Boolean = true
        ): AppShareDialogFragment {
            // Posted as sticky so a subscriber that registers after this call still receives the
            // latest event.
            if (videoInfo != null) {
                val event = ShareVodEvent()
                event.info = videoInfo
                EventBusUtil.postSticky(event)
            }
            val fragment = AppShareDialogFragment()
            val args = Bundle()
            // Keys must match the ones read in onCreate.
            args.putString("itemHash2", itemHash2)
            args.putString("itemHash", itemHash)
            args.putBoolean("isCancel", isCancel)
            args.putInt("shareId", shareId)
            args.putInt("position", position)
            args.putInt("userId", userId)
            args.putInt("isCare", isCare)
            args.putInt("isCollect", isCollect)
            args.putInt("collectType", collectType)
            fragment.arguments = args
            return fragment
        }

    }

    override fun getEmptyLayout(): View {
        return (mView as View).findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps its default (0, "" or true).
        arguments?.let {
            shareId = it.getInt("shareId")
            userId = it.getInt("userId")
            isCare = it.getInt("isCare")
            isCollect = it.getInt("isCollect")
            position = it.getInt("position")
            collectType = it.getInt("collectType")
            itemHash2 = it.getString("itemHash2")
            itemHash = it.getString("itemHash")
            isCancel = it.getBoolean("isCancel")
        }
    }


    /**
     * Sticky delivery on the main thread hands over the event that newInstance posted before this
     * fragment existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareVodEvent) {
        this.info = event.info
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_share_app

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //不要漏了判断数据是否初始化了
        if (isInitView() && isVisibleToUser) {
            // Only flips the flag on the first visible call after the view is initialised; later
            // calls change nothing.
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()

        initData()



        return mView
    }

    override fun initView(mView: View) {
        // Outside taps close the dialog only when isCancel is true.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so the dialog stays open when isCancel is false;
        // every other key falls through to default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //不可取消时拦截返回键
                return@setOnKeyListener !isCancel
            } else {
                return@setOnKeyListener false //默认返回 false
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            // Repeated taps within the fast-click window are ignored, so dismiss is not called
            // twice.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }

        // Must run before the adapter is created so the first bind sees the full tile list.
        initShareData()
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initPickRecyclerAdapter(recyclerView, mList)
    }

    private fun initShareData() {

        if (collectType == 0) {
            initShareData(18, R.drawable.shipin_fenxaing_circle, "圈子")
        } else {
            initShareData(1, R.drawable.shipin_fenxaing_haoyou, "好友")
        }

        initShareData(40, R.drawable.shipin_fenxaing_qq, "QQ")
        initShareData(3, R.drawable.shipin_fenxaing_weixin, "微信")
        initShareData(2, R.drawable.shipin_fenxaing_pengyouquan, "朋友圈")
        initShareData(4, R.drawable.shipin_fenxaing_qqkongjian, "qq空间")
        // Example: collectType 0 viewed by another user gives 9 tiles (repost, QQ, WeChat,
        // Moments, QZone, report, copy link, follow, collect), which fill two rows of the 5-column
        // grid. For the owner, report and follow are replaced by delete, giving 8 tiles.
        if ((collectType == 0 || collectType == 4) && mContext.userID != userId) {
            initShareData(12, R.drawable.shipin_fenxaing_jubao, "举报")
        }
        initShareData(8, R.drawable.guzhilianjie, "复制链接")
        if ((collectType == 0 || collectType == 4) && mContext.userID != userId) {
            initShareData(17, R.drawable.dialog_care_selector, "关注")
        }
        if ((collectType == 0 || collectType == 4) && mContext.userID == userId) {
            initShareData(14, R.drawable.shipin_fenxaing_buganxingqu, "删除")
        }
        // collectType 4 never gets a collect tile, whoever views it.
        if (collectType != 4) {
            initShareData(6, R.drawable.dialog_shoucang_selector, "收藏")
        }
    }

    /**
     * Appends one tile; type is the code that clickItem switches on.
     */
    private fun initShareData(type: Int, imgResource: Int, text: String) {
        val bean = ShareBean()
        bean.type = type
        bean.imgResource = imgResource
        bean.text = text
        mList.add(bean)
    }


    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not only ShareVodEvent, so a later dialog opened
        // without videoInfo does not receive this one.
        EventBusUtil.removeAllSticky()

        (mView as View).findViewById<LinearLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        (mView as View).findViewById<LinearLayout>(R.id.root_layout).let {
            setDialogHeight(it.measuredHeight)
        }
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    override fun retry() {
        super.retry()
    }


    /**
     * type is one of the codes given in initShareData; unmatched codes do nothing but still
     * dismiss.
     */
    fun clickItem(type: Int, view: View) {
        // Every share and copy action uses this same link, title and text, whatever shareId is.
        val url = "http://download.example/app_download.html"
        when (type) {
            1 -> {
                FriendListActivity.newInstance(mContext)
            }
            2 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, url, "玩影", "这是我最喜欢的App", "")
            }
            3 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN, url, "玩影", "这是我最喜欢的App", "")
            }
            4 -> {
                mContext.shareContent(SHARE_MEDIA.QZONE, url, "玩影", "这是我最喜欢的App", "")
            }
            5 -> {
                mContext.shareContent(SHARE_MEDIA.SINA, url, "玩影", "这是我最喜欢的App", "")
            }

            6 -> {
                // Sends collectType, shareId and both hashes with the tapped icon view.
                mContext.requestShoucangContent(collectType, shareId, view, position, itemHash = itemHash, itemHash2 = itemHash2)
            }
            8 -> {
                //获取剪贴板管理器：
                val cm: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies only the fixed download link, not a link to this item.
                cm.text = url
                mContext.showToast("链接已复制")
            }
            12 -> {
                JubaoActivity.newInstance(mContext, shareId, 1)
            }
            14 -> {
                // The prompt names a circle post when collectType is 4 and a video otherwise.
                val tipDialogFragment = AppTipDialogFragment.newInstance("确定删除当前${if (collectType == 4) {
                    "圈子"
                } else {
                    "视频"
                }}吗？")
                tipDialogFragment.setClearAlpha(false)
                tipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // The delete request is sent only after the user confirms.
                        requestDelete(shareId.toString())

                    }
                })
                // Shown on the activity's fragment manager because this dialog dismisses itself at
                // the end of clickItem, right after showing it.
                tipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
            17 -> {
                mContext.requestGuanzhu(userId, view, position, itemHash = itemHash, itemHash2 = itemHash2)
            }
            18 -> {
                // When not logged in, nothing opens, but the dialog still dismisses.
                if (mContext.isLogin()) {
                    FabuPhotoTextActivity.newInstance(mContext, "转发", info)
                }
            }
            40 -> {
                mContext.shareContent(SHARE_MEDIA.QQ, url, "玩影", "这是我最喜欢的App", "")
            }

        }
        // Runs for every type right after the action starts, so asynchronous results arrive after
        // the dialog is gone.
        dismiss()
    }

    /**
     * Does nothing when not logged in. The subscription is added to the activity's collection, not
     * tied to this dialog.
     */
    private fun requestDelete(ids: String) {
        if (mContext.isLogin()) {
            setLoading(true)
            mContext.addSub().add(HttpClient.create(mContext)
                    .deleteVod(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, mContext) {
                        // On success it stops the loading state, closes the dialog, shows a toast
                        // and finishes the host activity.
                        override fun next(t: BaseResponse<String>) {
                            setLoading(false)
                            dismiss()

                            mContext.showToast("删除成功")
                            mContext.finish()
                            val data = t.data
                        }
                    }))
        }
    }


    private fun initPickRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val mAdapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.item_share_app, list) {
            override fun getViewHolder(view: View): ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView

                    view.findViewById<ImageView>(R.id.image_share).setBackgroundResource(info.imgResource)
                    // Follow and collect tiles reflect isCare/isCollect through their selector
                    // drawables.
                    if (info.type == 17) {
                        view.findViewById<ImageView>(R.id.image_share).isSelected = isCare != 0
                    } else if (info.type == 6) {
                        view.findViewById<ImageView>(R.id.image_share).isSelected = isCollect != 0
                    } else {
                        // Reset explicitly because recycled views may still hold another tile's
                        // selected state.
                        view.findViewById<ImageView>(R.id.image_share).isSelected = false
                    }
                    view.findViewById<TypeFaceTextView>(R.id.text_share).text = info.text
                    // The icon and the label trigger the same action, and both pass the icon view
                    // to clickItem.
                    view.findViewById<ImageView>(R.id.image_share).setOnClickListener {
                        clickItem(info.type, view.findViewById<ImageView>(R.id.image_share))
                    }
                    view.findViewById<TypeFaceTextView>(R.id.text_share).setOnClickListener {
                        clickItem(info.type, view.findViewById<ImageView>(R.id.image_share))
                    }
                }
            }
        }
        // Five columns; this must equal setSpanCount below, or the dividers will not line up with
        // the cells.
        val manager = GridLayoutManager(mContext, 5)
        manager.orientation = GridLayoutManager.VERTICAL

        val itemDecoration: GridItemDecoration = GridItemDecoration.Builder(mContext)
                .setShowLastLine(false)
                .setHorizontalSpan(R.dimen.dp_1)
                .setColorResource(R.color.gray_de)
                .setPadding(R.dimen.dp_12)
                .setSpanCount(5)
                .build()
        recyclerView.addItemDecoration(itemDecoration)

        recyclerView.itemAnimator?.apply {
            // A zero change duration disables the cross-fade when an item is rebound.
            changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Carries the optional video info from newInstance to eventInfo through the sticky bus.
     */
    class ShareVodEvent() {
        var info: VideoInfoBean? = null
    }


}
