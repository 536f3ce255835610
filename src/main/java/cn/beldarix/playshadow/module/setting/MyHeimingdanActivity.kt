/*
 * Shows a paged list of blocked users and lets the user remove several of them at once. initView
 * wires the header buttons and builds an adapter over mList, then hooks pull-to-refresh and
 * load-more to requestDongtai, which either replaces mList or appends to it from each response.
 * The manage toggle flips isShow and every ItemsBean's isShowBianji so that rows show a selection
 * marker. Row taps and the select-all button keep each item's isSelect and the ids in mListId in
 * step. Confirming removal joins mListId into a comma string for requestDeleteShoucang, which on
 * success drops the selected rows from mList.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.BlackListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity

import kotlinx.android.synthetic.main.activity_my_fabu.*
import kotlinx.android.synthetic.main.item_heimingdan.view.*

import rx.android.schedulers.AndroidSchedulers

class MyHeimingdanActivity : AppBaseActivity() {
    /**
     * Management mode flag; requestDongtai copies it into every row's isShowBianji, so rows loaded
     * while the mode is on also show the marker.
     */
    private var isShow = false
    /**
     * Taken from the last successful page response; the delete callback reads it to choose between
     * reloading and showing the empty view.
     */
    private var isLastPage = false
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Ids of the selected rows, which must match the rows whose isSelect is true; it is sent to
     * the server, joined with commas.
     */
    private val mListId = arrayListOf<Int>()
    /**
     * Backing list shared by reference with the adapter, whose bind and click code read it
     * directly, so each change needs a notify call.
     */
    private val mList = arrayListOf<BaseDataBean>()

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, MyHeimingdanActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View = root_layout

    override fun getLayoutId(): Int {
        return R.layout.activity_my_fabu
    }

    override fun initView() {
        biaoti_text.setText("黑名单")
        fabiao_text.setText("管理")
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        // Does nothing while mList is empty, so management mode never starts on an empty list.
        fabiao_text.setOnClickListener {
            if (mList.size != 0) {
                // Leaving the mode resets the label, the delete state, the ids and every row's
                // flags, so the next time the mode opens nothing is selected.
                if (isShow) {
                    delete_layout_parent.visibility = View.GONE
                    quanxuan_text.setText("全选")
                    delete_text.isSelected = false
                    isShow = false
                    fabiao_text.setText("管理")
                    mListId.clear()
                    mList.forEach {
                        if (it is BlackListInfoBean.ItemsBean) {
                            it.isShowBianji = false
                            it.isSelect = false
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    delete_layout_parent.visibility = View.VISIBLE
                    isShow = true
                    mList.forEach {
                        if (it is BlackListInfoBean.ItemsBean) {
                            it.isShowBianji = true
                        }
                    }
                    fabiao_text.setText("取消")
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        delete_text.setText("解除")
        delete_text.setBackgroundResource(R.drawable.maincolor_big_bg_selector)
        // delete_text.isSelected doubles as the "something is selected" flag; select-all and row
        // taps set it.
        delete_layout.setOnClickListener {
            if (delete_text.isSelected) {
                AppTipDialogFragment.newInstance("确定解除已选择的黑名单吗？").apply {
                    setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // Builds the id list without a trailing comma: for mListId [3, 7, 9]
                            // the first id is added bare and the rest get a "," prefix, giving
                            // "3,7,9".
                            var ids = ""
                            mListId.forEach {
                                if (TextUtils.isEmpty(ids)) {
                                    ids += it
                                } else {
                                    ids += ",$it"
                                }
                            }
                            requestDeleteShoucang(ids)
                        }
                    })
                    show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            } else {
                showToast("请至少选择一个")
            }
        }
        quanxuan_text.setBackgroundResource(R.drawable.maincolor_big_bg_selector)
        // The branch is chosen by the button's current text, so every path that changes the
        // selection must also reset this label to "全选" or "清空".
        quanxuan_text.setOnClickListener {
            if (quanxuan_text.text == "全选") {
                quanxuan_text.setText("清空")
                delete_text.isSelected = true
                // Clearing first stops ids that were already tapped from being added twice.
                mListId.clear()
                // Selects only the rows loaded so far; rows on later pages come in with their own
                // isSelect values.
                mList.forEach {
                    if (it is BlackListInfoBean.ItemsBean) {
                        it.isSelect = true
                        mListId.add(it.id)
                    }
                }
                mAdapter.notifyDataSetChanged()
            } else {
                quanxuan_text.setText("全选")
                delete_text.isSelected = false
                mListId.clear()
                mList.forEach {
                    if (it is BlackListInfoBean.ItemsBean) {
                        it.isSelect = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // Must run before initData, because the response callbacks call notify on mAdapter.
        mAdapter = initMainRecyclerAdapter(getMContext(), recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false)
        // Refresh always starts again at page 1; load-more uses the stored pageNum.
        srl.setOnRefreshListener {
            requestDongtai(true)
        }
        srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
        initData()
    }

    /**
     * initView is called here after super, and it then starts the first load through initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Next page to request; it moves forward only on a non-null response, so a failed load-more
     * asks for the same page again.
     */
    private var pageNum = 1
    /**
     * 数据初始化
     */
    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    /**
     * A retry from the error view starts again at page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)

    }

    private fun requestDongtai(isFirst: Boolean) {
        // Worked case: the first load asks for page 1 and sets pageNum to 2 on success; load-more
        // then asks for page 2 and moves pageNum to 3.
        val page = if (isFirst) 1 else pageNum
        getMContext().addSub().add(
                HttpClient.create(this)
                        .heimingdanList(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<BlackListInfoBean>(getMContext(), this) {
                            override fun next(t: BaseResponse<BlackListInfoBean>) {
                                showContentView()
                                val data = t.data
                                if (data != null) {
                                    pageNum = page + 1
                                    isLastPage = data.isIsLastPage
                                    // Once the server reports the last page, load-more is switched
                                    // off.
                                    srl.setEnableLoadmore(!isLastPage)
                                    srl.finishLoadmore()
                                    srl.finishRefresh()
                                    // A page-1 load replaces the list and drops the selection;
                                    // isShow is kept, so management mode stays open across a
                                    // refresh.
                                    if (isFirst) {
                                        mList.clear()
                                        mListId.clear()
                                        delete_text.isSelected = false
                                        quanxuan_text.setText("全选")
                                    }
                                    // The size is taken before appending so the insert range is
                                    // right: with 20 rows and 20 new ones, the notify call covers
                                    // positions 20 to 39.
                                    val oldSize = mList.size
                                    if (data.list != null)
                                        mList.addAll(data.list)
                                    // Goes over every row, not only the new ones, so all rows
                                    // follow the current mode.
                                    mList.forEach {
                                        if (it is BlackListInfoBean.ItemsBean) {
                                            it.isShowBianji = isShow
                                        }
                                    }
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        if (data.list != null)
                                            mAdapter.notifyItemRangeInserted(oldSize, data.list.size)
                                    }
                                    // Hides the manage button while there is nothing to manage.
                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                        fabiao_text.visibility = View.GONE
                                    } else {
                                        fabiao_text.visibility = View.VISIBLE
                                    }
                                    // The footer shows only after the last page has loaded and is
                                    // removed again while more pages remain.
                                    if (isLastPage) {
                                        recycler_view.addFooterView(mViewBottom)
                                    } else {
                                        recycler_view.removeFooterView(mViewBottom)
                                    }
                                } else {
                                    // A response with null data only stops the spinners; the list
                                    // and pageNum stay as they were.
                                    srl.finishLoadmore()
                                    srl.finishRefresh()
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                // Passing false ends the refresh and load-more spinners as failed.
                                srl.finishLoadmore(false)
                                srl.finishRefresh(false)
                            }
                        })
        )
    }

    fun requestDeleteShoucang(ids: String) {
        setLoading(true, false)
        getMContext().addSub().add(
                HttpClient.create(getMContext())
                        .deleteHeimingdan(ids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(getMContext(), this) {
                            override fun next(t: BaseResponse<String>) {
                                setLoading(false)
                                // On success this leaves management mode the same way the manage
                                // toggle does.
                                delete_layout_parent.visibility = View.GONE
                                quanxuan_text.setText("全选")
                                delete_text.isSelected = false
                                isShow = false
                                mList.forEach {
                                    if (it is BlackListInfoBean.ItemsBean) {
                                        it.isShowBianji = false
                                    }
                                }
                                fabiao_text.setText("管理")

                                // The ids can be cleared before the removal loop because the loop
                                // finds rows by their isSelect flag, not by mListId.
                                mListId.clear()
                                // Walks backwards so that removeAt does not shift rows still to be
                                // checked: with rows 0 and 2 selected in a list of 3, row 2 is
                                // removed and then row 0.
                                for (index in (mList.size - 1) downTo 0) {
                                    if (mList[index] is BlackListInfoBean.ItemsBean) {
                                        val itemsBean = mList[index] as BlackListInfoBean.ItemsBean
                                        if (itemsBean.isSelect) {
                                            mList.removeAt(index)
                                        }
                                    }
                                }
                                // Removed rows can be spread across the list, so the whole list is
                                // redrawn rather than each range.
                                mAdapter.notifyDataSetChanged()

                                // Once every row has been removed, reload from page 1 while the
                                // server has more pages; otherwise turn off load-more and show the
                                // empty view, because there is nothing left to page after.
                                if (mList.size == 0 && !isLastPage) {
                                    requestDongtai(true)
                                } else if (mList.size == 0) {
                                    isLastPage = true
                                    srl.setEnableLoadmore(!isLastPage)
                                    setNoDataView()
                                    fabiao_text.visibility = View.GONE
                                } else {
                                    fabiao_text.visibility = View.VISIBLE
                                }
                            }

                            // Only the shared error handling runs; mode, selection and list stay
                            // as they were, so the user can confirm again.
                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                            }
                        })
        )
    }

    /**
     * Builds the row adapter over the same list as mList, adds the click handling, then sets up
     * the layout manager, the divider and the adapter on the view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
                                        list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_heimingdan, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Only ItemsBean entries are bound; other entries in the list are not drawn here.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is BlackListInfoBean.ItemsBean) {
                        val itemView = holder.itemView
                        //判断是否是启用删除监听
                        if (info.isShowBianji) {
                            itemView.select_tip_img.visibility = View.VISIBLE
                        } else {
                            itemView.select_tip_img.visibility = View.GONE
                        }
                        // Set on every bind so that a recycled view does not keep the selection of
                        // the row it showed before.
                        itemView.select_tip_img.isSelected = info.isSelect

                        itemView.name_message.text = info.unfriendedName
                        itemView.header_icon_message.setCircleImageUrl(info.unfriendedHeadUrl)
                        // The block time is shown after a fixed "拉黑时间 " prefix.
                        itemView.content_message.text = "拉黑时间 ".plus(info.createTimeStr)
                    }
                }


            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too quickly after the last one are dropped, so one tap cannot
                // toggle a row twice or open two profile screens.
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    if (info is BlackListInfoBean.ItemsBean) {
                        val itemView = holder.itemView
                        // In management mode a tap toggles selection; otherwise it opens the
                        // profile for the row's userId.
                        if (info.isShowBianji) {
                            // Reads the view's selected state instead of info.isSelect; the two
                            // agree because binding always copies isSelect onto the view.
                            if (itemView.select_tip_img.isSelected) {
                                itemView.select_tip_img.isSelected = false
                                info.isSelect = false
                                mListId.remove(info.id)
                            } else {
                                itemView.select_tip_img.isSelected = true
                                info.isSelect = true
                                mListId.add(info.id)
                            }
                            // The button label and delete state follow whether any row is
                            // selected: unselecting the last row sets them back to "全选" and
                            // unselected.
                            if (mListId.size > 0) {
                                delete_text.isSelected = true
                                quanxuan_text?.text = "清空"
                            } else {
                                delete_text.isSelected = false
                                quanxuan_text?.text = "全选"
                            }
                        } else {
                            UserInfoActivity.newInstance(baseActivity, info.userId)
                        }
                    }

                }
            }
        })
        val manager = LinearLayoutManager(baseActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Thin divider lines in gray_ee, inset on the left and right, with none after the last
        // row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_ee)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration turns off the crossfade, so the frequent notifyDataSetChanged
        // calls while toggling selection redraw rows at once.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

}
