/*
 * Shows one kind's goods as a paged list with pull-to-refresh and load-more, and lets the user
 * delete them one at a time or in a batch. requestDongtai fetches pages into mList, which the
 * adapter from initRecyclerAdapter reads directly, so every change to mList must be followed by a
 * notify call. Edit mode is held in isShow and copied into each item's isShowBianji; selected ids
 * live in mListId, and the delete bar's buttons read and reset both. mMoreLayout remembers the
 * single row menu that is open, and hideMoreLayout closes it before scrolls, mode switches and row
 * actions. mAdapter is lateinit and set in initView, so initView must run before any response
 * arrives.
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

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OrderListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_good_manager.view.*
import kotlinx.android.synthetic.main.item_good_manager.view.*

import rx.android.schedulers.AndroidSchedulers

class GoodManagerFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate and sent as the first argument of every list request;
     * stays 0 when the fragment has no arguments.
     */
    private var kindId: Int = 0
    private var isFirstVisible = true //当前Fragment是否第一次可见


    companion object {
        /**
         * Stores kindId under the "kindId" key, which onCreate reads back. Fragment arguments are
         * restored when Android recreates the fragment.
         */
        fun newInstance(kindId: Int): GoodManagerFragment {
            val args = Bundle()
            val fragment = GoodManagerFragment()
            args.putInt("kindId", kindId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            kindId = arguments!!.getInt("kindId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_good_manager
    }

    /**
     * Acts only once the root is built. It scrolls to the top and starts a refresh, which fires
     * the OnRefreshListener and reloads page 1. The isRefreshing check stops a second refresh from
     * starting over a running one. The drag rate is 1 only around autoRefresh and goes back to 2.5
     * for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot) {
            mView.recycler_view.smoothScrollToPosition(0)
            if (!mView.srl.isRefreshing) {
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    /**
     * Builds the root layout, then starts the first page load behind the loading view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Opens the picker at the month shown in time_text, or at the current date when that text is
     * empty. Text not in yyyy-MM form makes sdf.parse throw ParseException. The chosen date is
     * written back as yyyy-MM; the list requests do not read time_text.
     */
    private fun changeTime() {
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        val calendar = Calendar.getInstance()
        if (!TextUtils.isEmpty(mView.time_text.text.toString())) {
            calendar.time = sdf.parse(mView.time_text.text.toString())
        }
        val pvTime = AppUtil.initTimePickView2(mContext, TimePickerView.OnTimeSelectListener { date, v ->
            val mText = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date)
            mView.time_text.text = mText
        }, calendar)
        pvTime.show()
    }

    override fun initView(mView: View) {

        // FastClickUtil drops repeated taps so two pickers cannot stack.
        mView.time_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (!FastClickUtil.isFastClick()) {
                    changeTime()
                }
            }
        })

        // Switches edit mode and does nothing when the list is empty. Both branches reset the
        // select-all label and clear mListId, so a selection never carries from one mode into the
        // other. Leaving edit mode also clears isSelect on every item, and entering it turns on
        // the check icons of every row.
        mView.guanli_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (mList.size != 0) {
                    hideMoreLayout()
                    if (isShow) {
                        mView.delete_layout_parent.visibility = View.GONE
                        mView.quanxuan_text.text = "全选"
                        mView.quanxuan_text.isSelected = false
                        mView.delete_text.isSelected = false
                        isShow = false
                        mView.guanli_text.text = "管理"
                        mListId.clear()
                        for (`object` in mList) {
                            if (`object` is OrderListInfoBean.ItemsBean) {
                                `object`.isShowBianji = false
                                `object`.isSelect = false
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        mView.delete_layout_parent.visibility = View.VISIBLE
                        mView.quanxuan_text.text = "全选"
                        mView.quanxuan_text.isSelected = false
                        mView.delete_text.isSelected = false
                        mListId.clear()
                        isShow = true
                        for (`object` in mList) {
                            if (`object` is OrderListInfoBean.ItemsBean) {
                                `object`.isShowBianji = true
                            }
                        }
                        mView.guanli_text.text = "完成"
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

        // delete_text's selected state means "at least one row selected". The select-all handler
        // and the item click listener set it whenever mListId is non-empty.
        mView.delete_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (mView.delete_text.isSelected) {
                    val dialogFragment = AppTipDialogFragment.newInstance("确定删除已选择的商品吗？")
                    dialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // Joins mListId with commas: ids 3, 7 and 9 give "3,7,9". The first id
                            // goes in without a leading comma because ids is still empty at that
                            // point.
                            var ids = ""
                            for (id in mListId) {
                                if (TextUtils.isEmpty(ids))
                                    ids += id
                                else
                                    ids += "," + id
                            }
                            requestDeleteGood(ids)
                        }
                    })
                    dialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    mContext.showToast("请至少选择一个")
                }
            }
        })

        // The branch follows the label text. "全选" selects every ItemsBean and puts every id into
        // mListId. Any other label clears all selections.
        mView.quanxuan_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (mView.quanxuan_text.text == "全选") {
                    mView.quanxuan_text.text = "清空"
                    mView.quanxuan_text.isSelected = true
                    mView.delete_text.isSelected = true
                    mListId.clear()
                    for (`object` in mList) {
                        if (`object` is OrderListInfoBean.ItemsBean) {
                            `object`.isSelect = true
                            mListId.add(`object`.id)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false
                    mListId.clear()
                    for (`object` in mList) {
                        if (`object` is OrderListInfoBean.ItemsBean) {
                            `object`.isSelect = false
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        })

        // The adapter holds the same mList instance, so the rows reflect mList only after the
        // notify calls made after each change.
        mAdapter = initRecyclerAdapter(mContext, mView.recycler_view, mList)
        mAdapter.setItemHash(mAdapter.hashCode().toString())

        mContext.initSrlRecycler(mView.srl, mView.recycler_view)

        //刷新
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requestDongtai(true)
            }
        })

        //加载更多
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(it: RefreshLayout) {
                requestDongtai(false)
            }
        })

    }

    /**
     * Set from each response's isIsLastPage, and set to true when deletion empties the list. While
     * it is true, load-more is off and the bottom footer is shown.
     */
    var isLastPage = false
    /**
     * Edit-mode flag. Every ItemsBean's isShowBianji mirrors it, including rows loaded later,
     * because requestDongtai re-applies it to the whole list.
     */
    var isShow = false
    /**
     * Ids of the selected rows. The item click listener compares its size with the list size to
     * decide between "全选" and "清空".
     */
    val mListId = ArrayList<Int>()

    /**
     * A null ids value is sent as an empty string. Local rows are removed only in next. If the
     * request does not succeed, the selection and edit mode stay as they were.
     */
    fun requestDeleteGood(ids: String?) {
        // The rows leave once the server has deleted the goods.
        mContext.addSub().add(HttpClient.create(this).deleteGood(ids ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    override fun next(t: BaseResponse<String?>) {
                        removeSelected()
                    }
                }))
    }

    /**
     * Deletes one row by id and does not ask for confirmation. The row is found again by indexOf
     * when the response arrives, not by a stored position, because a refresh or load-more may have
     * moved it meanwhile. If it is gone, indexOf gives -1 and nothing is removed.
     */
    private fun requestDeleteOne(info: OrderListInfoBean.ItemsBean) {
        mContext.addSub().add(HttpClient.create(this).deleteGood(info.id.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    override fun next(t: BaseResponse<String?>) {
                        setLoading(false)
                        val pos = mList.indexOf(info)
                        if (pos >= 0) {
                            mList.removeAt(pos)
                            mAdapter.notifyItemRemoved(pos)
                        }
                        if (mList.isEmpty()) {
                            setNoDataView()
                            mView.guanli_text.visibility = View.GONE
                        }
                    }
                }))
    }

    /**
     * Leaves edit mode and drops every row whose isSelect is true. Removal walks from the last
     * index to the first, so removeAt never shifts rows not yet visited. With [A,B,C] and A and B
     * selected: i=2 keeps C, i=1 removes B, i=0 removes A. The loop reads isSelect, not mListId,
     * so clearing mListId first does not change it.
     */
    private fun removeSelected() {
        setLoading(false)
        mView.delete_layout_parent.visibility = View.GONE
        mView.quanxuan_text.text = "全选"
        mView.quanxuan_text.isSelected = false
        mView.delete_text.isSelected = false
        isShow = false
        mView.guanli_text.text = "管理"
        for (`object` in mList) {
            if (`object` is OrderListInfoBean.ItemsBean) {
                `object`.isShowBianji = false
            }
        }
        mListId.clear()
        for (i in this.mList.indices.reversed()) {
            val `object` = mList[i]
            if (`object` is OrderListInfoBean.ItemsBean && `object`.isSelect) {
                mList.removeAt(i)
            }
        }
        mAdapter.notifyDataSetChanged()
        // An empty list turns load-more off, because no further page is expected once nothing
        // remains.
        if (mList.size == 0) {
            isLastPage = true
            mView.srl.setEnableLoadmore(!isLastPage)
            setNoDataView()
            mView.guanli_text.visibility = View.GONE
        } else {
            mView.guanli_text.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The first load shows the loading view; later refreshes use the pull header instead.
     */
    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    /**
     * Reloads from page 1 after a failed load.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Next page for load-more. After the first load it is 2; a load-more then requests page 2 and
     * sets it to 3.
     */
    var pageNum = 1

    /**
     * isFirst replaces the list with page 1; otherwise the page is appended. pageSize defaults to
     * API.PAGE_SIZE.
     */
    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
            HttpClient.create(this)
                .goodManagerList(kindId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<OrderListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<OrderListInfoBean>) {
                        showContentView()
                        // A response without data only stops the refresh and load-more animations.
                        // The list and pageNum stay unchanged.
                        t.data?.let {
                            // Counts up only when a response carries data, so the next load-more
                            // asks for the following page. A refresh asks for page 1.
                            pageNum = page + 1
                            isLastPage = it.isIsLastPage
                            mAdapter.setIsLastpage(isLastPage)
                            mAdapter.setPageNum(pageNum)
                            mView.srl.setEnableLoadmore(!isLastPage)
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                            // A refresh replaces every row, so the old selection and the
                            // select-all state are reset. isShow is kept, so edit mode survives a
                            // refresh.
                            if (isFirst) {
                                mList.clear()
                                mListId.clear()
                                mView.quanxuan_text.text = "全选"
                                mView.quanxuan_text.isSelected = false
                                mView.delete_text.isSelected = false
                            }
                            // Taken before addAll so the insert notice starts at the first new
                            // row. With 20 rows and 20 new ones, rows 20 to 39 are reported as
                            // inserted.
                            val position = mList.size
                            if (it.list != null) mList.addAll(it.list)
                            // Covers old and new rows alike, so new rows enter in the current
                            // mode.
                            for (`object` in mList) {
                                if (`object` is OrderListInfoBean.ItemsBean) {
                                    `object`.isShowBianji = isShow
                                }
                            }
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (it.list != null)
                                    mAdapter.notifyItemRangeInserted(position, it.list.size)
                            }
                            if (mList.isEmpty()) {
                                mView.guanli_text.visibility = View.GONE
                                setNoDataView()
                            } else {
                                mView.guanli_text.visibility = View.VISIBLE
                            }
                            // The bottom footer is shown only on the last page.
                            if (isLastPage) {
                                mView.recycler_view.addFooterView(mViewBottom)
                            } else {
                                mView.recycler_view.removeFooterView(mViewBottom)
                            }
                        } ?: run {
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                        }
                    }

                    // Both finish calls pass false to report failure. pageNum is not advanced, so
                    // the next load-more asks for the same page again.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                })
        )
    }

    /**
     * The more menu of the one row that is open, or null when none is open.
     */
    private var mMoreLayout: View? = null

    /**
     * INVISIBLE keeps the menu's space in the row. Clearing the reference means a second call does
     * nothing.
     */
    fun hideMoreLayout() {
        if (mMoreLayout != null) {
            mMoreLayout?.visibility = View.INVISIBLE
            mMoreLayout = null
        }
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The list the adapter displays. Rows are BaseDataBean, and only OrderListInfoBean.ItemsBean
     * entries are bound, selected or deleted.
     */
    val mList = ArrayList<BaseDataBean>()

    /**
     * The local lateinit mAdapter lets the anonymous adapter refer to itself (its keyWord) inside
     * initView. It is returned and then assigned to the field.
     */
    private fun initRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_good_manager, list) {

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is OrderListInfoBean.ItemsBean) {
                        val view = holder.itemView
                        // Sum of two dp sizes in pixels; in edit mode the content shifts right by
                        // this much to make room for the check icon.
                        val distance = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                        // Duration 0 makes the shift instant. Rows are recycled, so the else
                        // branch slides each view from its current translationX back to 0. Without
                        // it, a reused row would stay shifted.
                        if (info.isShowBianji) {
                            ViewAnimator
                                .animate(view.content_layout)
                                .translationX(0f, distance.toFloat())
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                            view.select_tip_img.visibility = View.VISIBLE
                        } else {
                            ViewAnimator
                                .animate(view.content_layout)
                                .translationX(view.content_layout.translationX, 0f)
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                            view.select_tip_img.visibility = View.GONE
                        }
                        // Set on every bind so a recycled holder does not keep another row's check
                        // state.
                        view.select_tip_img.isSelected = info.isSelect
                        // Always two decimals: 12.5 becomes "12.50" and 3 becomes "3.00". The
                        // prefix comes from StringUtil.getRMBTip.
                        val format = DecimalFormat("0.00")
                        view.money_text.text = StringUtil.getRMBTip() + format.format(info.priceTotal)
                        view.name_text_guanzhu.text = AppUtil.putStr(baseActivity, mAdapter.keyWord, info.name)

                        // url may hold several addresses separated by commas; only the first is
                        // shown, with 6dp rounded corners. "a.jpg,b.jpg" shows a.jpg. An empty or
                        // null url clears the image so a recycled row does not show the previous
                        // one.
                        val url = info.url
                        if (!url.isNullOrEmpty()) {
                            val listImg = url.split(",")
                            view.img_icon_person_guanzhu.setImageURLRound(
                                listImg[0],
                                StringUtil.dp2px(6f)
                            )
                        } else {
                            view.img_icon_person_guanzhu.setImageDrawable(null)
                        }

                        // The menu works only outside edit mode. Opening first closes any other
                        // open menu, then grows this one from width 0 to its laid-out width in 200
                        // ms.
                        view.good_more_imgbtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                if (!info.isShowBianji) {
                                    if (!FastClickUtil.isFastClick()) {
                                        val width = view.more_layout.width
                                        if (view.more_layout.visibility != View.VISIBLE) {
                                            hideMoreLayout()
                                            mMoreLayout = view.more_layout
                                            view.more_layout.visibility = View.VISIBLE
                                            ViewAnimator
                                                .animate(view.more_layout)
                                                .width(0f, width.toFloat())
                                                .interpolator(AccelerateDecelerateInterpolator())
                                                .duration(200)
                                                .start()
                                        } else {
                                            // Closing shrinks the menu to 0, then hides it and
                                            // restores its width through viewSetLayoutParamsWh, so
                                            // the next open reads the full width again. The -2
                                            // equals ViewGroup.LayoutParams.WRAP_CONTENT.
                                            ViewAnimator
                                                .animate(view.more_layout)
                                                .width(width.toFloat(), 0f)
                                                .interpolator(AccelerateDecelerateInterpolator())
                                                .duration(200)
                                                .onStop(object : AnimationListener.Stop {
                                                    override fun onStop() {
                                                        view.more_layout.visibility = View.INVISIBLE
                                                        viewSetLayoutParamsWh(view.more_layout, width, -2)
                                                    }
                                                }).start()
                                        }
                                    }
                                }
                            }
                        })

                        // Closes the menu, then starts UploadGoodManagerActivity with this row's
                        // id.
                        view.bianji.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                if (!FastClickUtil.isFastClick()) {
                                    hideMoreLayout()
                                    UploadGoodManagerActivity.newInstance(mContext, info.id)
                                }
                            }
                        })

                        // Closes the menu and deletes only this row, through requestDeleteOne.
                        view.delete.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(it: View?) {
                                if (!FastClickUtil.isFastClick()) {
                                    hideMoreLayout()
                                    requestDeleteOne(info)
                                }
                            }
                        })
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        // The row's check icon state decides whether the click selects or deselects, and mListId
        // follows it. With 5 rows, selecting the fifth sets the label to "清空", and deselecting any
        // row sets it back to "全选".
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is OrderListInfoBean.ItemsBean) {
                    val view = holder.itemView
                    // Only toggles selection while in edit mode
                    if (info.isShowBianji) {
                        if (view.select_tip_img.isSelected) {
                            view.select_tip_img.isSelected = false
                            info.isSelect = false
                            mListId.remove(info.id)
                        } else {
                            view.select_tip_img.isSelected = true
                            info.isSelect = true
                            mListId.add(info.id)
                        }
                        if (mListId.size > 0) {
                            mView.delete_text.isSelected = true
                            if (mListId.size == list.size) {
                                mView.quanxuan_text.isSelected = true
                                mView.quanxuan_text.text = "清空"
                            } else {
                                mView.quanxuan_text.isSelected = false
                                mView.quanxuan_text.text = "全选"
                            }
                        } else {
                            mView.delete_text.isSelected = false
                            mView.quanxuan_text.isSelected = false
                            mView.quanxuan_text.text = "全选"
                        }
                    }
                }
            }
        })
        // Any scroll closes the open menu, because its row view may be recycled for another item.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                hideMoreLayout()
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Zero change duration keeps change notices from cross-fading rows.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
