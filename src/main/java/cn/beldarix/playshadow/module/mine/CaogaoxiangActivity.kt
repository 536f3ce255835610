/*
 * Shows the user's draft videos in a paged, pull-to-refresh list and lets them re-edit, publish or
 * batch-delete drafts. initView wires the title-bar toggle and delete button, builds the adapter
 * over mList, points refresh and load-more at requestGuanzhuList, then initData fetches page one.
 * mList backs the adapter, mListDelete holds the same instances the user has ticked, and
 * fabiao_text.isSelected is the selection-mode flag that the row binder and click handlers all
 * read. Deletion joins the ticked ids and calls requestDelete after a confirm dialog; publishing
 * sends a draft's stored fields to updateVod.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.CaogaoEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.vod.VideoPlayActivity
import cn.beldarix.playshadow.module.video.PublishActivity
import cn.beldarix.playshadow.util.getOssVodThumb

import kotlinx.android.synthetic.main.activity_caogaoxiang.*
import kotlinx.android.synthetic.main.item_caogaoxiang.view.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

/**
 * 草稿箱
 */
class CaogaoxiangActivity : AppBaseActivity() {
    companion object {
        /**
         * Launches the draft screen with no extras, so everything shown is fetched from the server
         * once the screen is created.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, CaogaoxiangActivity::class.java))
        }
    }

    /**
     * Hands the refresh layout to the base class as its empty-layout view.
     */
    override fun getEmptyLayout() = srl

    /**
     * Overwritten by every successful list response; it decides whether load-more stays enabled
     * and whether the bottom footer is attached.
     */
    var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_caogaoxiang
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "草稿箱"
        fabiao_text.text = "选择"
        fabiao_text.isSelected = false
        // Toggles selection mode. Turning it on only reveals the delete button; turning it off
        // also clears every isSelect flag and mListDelete, so no stale ticks remain when the mode
        // is entered again.
        fabiao_text.setOnClickListener {
            // Ignores rapid repeat taps so one double tap cannot toggle the mode twice.
            if (!FastClickUtil.isFastClick()) {
                fabiao_text.isSelected = !fabiao_text.isSelected
                if (fabiao_text.isSelected) {
                    fabiao_text.text = "取消"
                    delete_text.visibility = View.VISIBLE
                } else {
                    for (data in mList) {
                        if (data is VideoInfoBean) {
                            data.isSelect = false
                        }
                    }
                    mListDelete.clear()
                    fabiao_text.text = "选择"
                    delete_text.visibility = View.GONE
                }
                // A full rebind is needed because each row reads fabiao_text.isSelected when bound
                // to show or hide its checkbox.
                mAdapter.notifyDataSetChanged()
            }
        }
        delete_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // With nothing ticked a toast is shown and no dialog opens.
                if (mListDelete.isEmpty()) {
                    showToast("请选择要删除的草稿")
                } else {
                    val dlgs = AppTipDialogFragment.newInstance("确定删除草稿箱吗？")
                    dlgs.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            // Builds a comma-separated id list from the ticked drafts, e.g. ids 5,
                            // 9 and 12 give "5,9,12"; entries that are not VideoInfoBean are
                            // skipped.
                            var ids = ""
                            for (bean in mListDelete) {
                                if (bean is VideoInfoBean) {
                                    ids = if (TextUtils.isEmpty(ids)) {
                                        "${bean.id}"
                                    } else {
                                        "$ids,${bean.id}"
                                    }
                                }
                            }
                            requestDelete(ids)
                        }
                    })
                    dlgs.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        }
        // The adapter is built before the listeners and initData, because the response handler
        // uses the lateinit mAdapter.
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false)
        // Pull-to-refresh always reloads page one; load-more asks for pageNum.
        srl.setOnRefreshListener {
            requestGuanzhuList(true)
        }
        srl.setOnLoadmoreListener {
            requestGuanzhuList(false)
        }
        initData()
    }

    /**
     * Assigned once in initView.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    /**
     * Holds the same instances as mList, so requestDelete can remove them from mList with contains
     * and remove.
     */
    var mListDelete = arrayListOf<BaseDataBean>()
    var mList = arrayListOf<BaseDataBean>()

    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_caogaoxiang, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is VideoInfoBean) {
                        holder.itemView.apply {
                            // Only the first row shows the top divider line.
                            if (position == 0) {
                                view_line_top.visibility = View.VISIBLE
                            } else {
                                view_line_top.visibility = View.GONE
                            }
                            // The checkbox is shown only in selection mode, and its checked state
                            // is rebuilt from info.isSelect so a recycled row never keeps another
                            // draft's tick.
                            if (fabiao_text.isSelected) {
                                delete_img.visibility = View.VISIBLE
                            } else {
                                delete_img.visibility = View.GONE
                            }
                            delete_img.isSelected = info.isSelect
                            var seal = info.seal
                            // With no stored cover, the thumbnail suffix from getOssVodThumb is
                            // appended to the video url to make a cover address.
                            seal = if (seal == null || seal.isEmpty()) {
                                //未获取到封面
                                info.url + getOssVodThumb()
                            } else {
                                seal
                            }
                            img_cover_caogao.setImageURLRound(seal, StringUtil.dp2px(6f))
                            time_text_caogao.text = info.createTimeStr
                            // Edit passes the draft through a sticky event so PublishActivity can
                            // still receive it after it starts; taps are ignored in selection
                            // mode.
                            bianji.setOnClickListener {
                                if (!fabiao_text.isSelected) {
                                    val caogaoEvent = CaogaoEvent()
                                    caogaoEvent.bean = info
                                    EventBus.getDefault().postSticky(caogaoEvent)
                                    PublishActivity.newInstance(mContext)
                                }
                            }
                            // Publishes the draft directly; taps are ignored in selection mode.
                            fabu.setOnClickListener {
                                if (!fabiao_text.isSelected) {
                                    requestFabuVod(info)
                                }
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // In selection mode the tap flips the row's checkbox, copies it into info.isSelect and
            // adds or removes the draft in mListDelete without duplicates; otherwise it plays the
            // video with its cover and url.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is VideoInfoBean) {
                    if (fabiao_text.isSelected) {
                        //选择模式
                        holder.itemView.delete_img.isSelected = !holder.itemView.delete_img.isSelected
                        info.isSelect = holder.itemView.delete_img.isSelected
                        if (info.isSelect) {
                            if (!mListDelete.contains(info)) {
                                mListDelete.add(info)
                            }
                        } else {
                            if (mListDelete.contains(info)) {
                                mListDelete.remove(info)
                            }
                        }
                        // Rebinds only this row, so the checkbox is redrawn from the updated
                        // isSelect.
                        mAdapter.notifyItemChanged(position)
                    } else {
                        //播放视频
                        VideoPlayActivity.newInstance(mContext, info.seal, info.url)
                    }
                }
            }
        })

        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Zero change duration makes notifyItemChanged rebind without the default cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun retry() {
        super.retry()
        // Retry reloads from page one.
        requestGuanzhuList(true)
    }

    /**
     * Next page to request; it starts at 1 and becomes page + 1 after each successful load.
     */
    private var pageNum = 1
    private fun initData() {
        showLoading()
        requestGuanzhuList(true)
    }

    /**
     * With isFirst the request asks for page 1 and replaces the list, otherwise it asks for
     * pageNum and appends. For example, after page 1 loads pageNum is 2, a load-more requests 2,
     * and success sets pageNum to 3.
     */
    private fun requestGuanzhuList(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this)
                .vodList(3, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<VideoListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<VideoListInfoBean>) {
                        showContentView()
                        // A response without data only stops the refresh and load-more animations;
                        // the list and pageNum stay as they were.
                        t.data?.let { data ->
                            mAdapter.setPageNum(page)
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            srl.setEnableLoadmore(!isLastPage)
                            srl.finishLoadmore()
                            srl.finishRefresh()
                            if (isFirst) {
                                mList.clear()
                                // Selections are dropped on refresh because the ticked instances
                                // are no longer in the list.
                                mListDelete.clear()
                            }
                            // The old size is kept before appending, so the inserted range starts
                            // where the old list ended: 10 rows plus 10 new gives
                            // notifyItemRangeInserted(10, 10).
                            val start = mList.size
                            data.list?.let { mList.addAll(it) }
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                data.list?.let {
                                    mAdapter.notifyItemRangeInserted(start, data.list.size)
                                }
                            }
                            // With no drafts the select button is hidden, so selection mode cannot
                            // be entered on an empty list.
                            if (mList.isEmpty()) {
                                setNoDataView()
                                fabiao_text.visibility = View.GONE
                            } else {
                                fabiao_text.visibility = View.VISIBLE
                            }
                            // The bottom footer is attached only once the last page has loaded and
                            // is removed while more pages remain.
                            if (isLastPage) {
                                //增加到footer
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                //移除
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        } ?: run {
                            srl.finishLoadmore()
                            srl.finishRefresh()
                        }
                    }

                    // On failure pageNum is untouched, so the next load-more asks for the same
                    // page again.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }))
    }

    /**
     * 发布草稿箱内容
     * @param info VideoInfoBean
     */
    internal fun requestFabuVod(info: VideoInfoBean) {
        // Joins the draft's mentioned users (userIdX) and linked products (userId) into
        // comma-separated strings, then resubmits all stored fields through updateVod, passing 1
        // and an empty string when delayTime is null. If the response carries data, a toast is
        // shown and MainActivity is started.
        setLoading(true)
        var ateId = ""
        for (at in info.atList) {
            ateId = if (TextUtils.isEmpty(ateId)) {
                "${at.userIdX}"
            } else {
                "$ateId,${at.userIdX}"
            }
        }
        var videoProductIds = ""
        for (videoPro in info.videoProductList) {
            videoProductIds = if (TextUtils.isEmpty(videoProductIds)) {
                "${videoPro.userId}"
            } else {
                "$videoProductIds,${videoPro.userId}"
            }
        }
        mContext.addSub().add(HttpClient.create(this)
                .updateVod(info.name, info.id
                        , info.musicId, info.topicId
                        , info.seal, info.url
                        , info.description, ateId
                        , info.visibilityMode, info.areaAddress
                        , 1, info.productId, info.categoryId, info.externalName, info.externalUrl, info.duration, videoProductIds, info.delayTime ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        t.data?.let { data ->
                            showToastCenterText("发布成功~")
                            startActivity(Intent(mContext, MainActivity::class.java))
                        }
                    }

                }))
    }

    /**
     * Runs only when isLogin() is true. On success the ticked drafts are removed from mList, all
     * selection state is cleared and selection mode is switched off, and the empty view is shown
     * if no drafts remain; the response data is not used.
     */
    internal fun requestDelete(ids: String) {
        if (isLogin()) {
            setLoading(true)
            mContext.addSub().add(HttpClient.create(mContext)
                    .deleteVod(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, mContext) {
                        override fun next(t: BaseResponse<String>) {
                            setLoading(false)
                            showToast("删除成功")
                            // This loop iterates mListDelete and removes from mList, so the list
                            // being changed is not the one being iterated.
                            for (info in mListDelete) {
                                if (mList.contains(info)) {
                                    mList.remove(info)
                                }
                            }
                            mListDelete.clear()
                            for (info in mList) {
                                if (info is VideoInfoBean) {
                                    info.isSelect = false
                                }
                            }
                            // A full rebind is needed because rows were removed and every row's
                            // checkbox must be hidden again.
                            mAdapter.notifyDataSetChanged()
                            fabiao_text.isSelected = false
                            fabiao_text.text = "选择"
                            delete_text.visibility = View.GONE
                            if (mList.isEmpty()) {
                                fabiao_text.visibility = View.GONE
                                setNoDataView()
                            }
                            t.data?.let { data ->

                            }
                        }
                    }))
        }
    }
}
