/*
 * Shows a paged list of records fetched through chongzhiRecordList above an amount field whose
 * button opens ChongzhiDialogFragment. initView wires the button, the SmartRefreshLayout and the
 * HeaderRecyclerView, builds the adapter over mList, then calls initData, which shows loading and
 * requests page 1. requestData is the single loader for every case: pull-to-refresh asks for page
 * 1 and replaces mList, while load-more asks for pageNum and appends. Both paths then update
 * pageNum, isLastPage, the load-more switch and the bottom footer from the same response handler.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.GiftListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

class ChongzhiQianbaoActivity : AppBaseActivity() {
    /**
     * Next page to request. It only advances after a response that carries data, so a failed
     * load-more asks for the same page again.
     */
    private var pageNum = 1
    /**
     * Backing list shared with the adapter. requestData clears and appends to it in place, so the
     * adapter sees every change without being rebuilt.
     */
    private var mList = ArrayList<BaseDataBean>()
    private var isLastPage = false
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_chongzhi_qianbao
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mEmptyLayout.setWhiteBg(false)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "玩影币充值"
        // The FastClickUtil guard drops rapid repeat taps so the dialog is not opened twice. An
        // empty field only shows a toast; any other input is passed to the dialog as raw text.
        findViewById<TypeFaceTextView>(R.id.chongzhi).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val text =
                    findViewById<TypeFaceEditText>(R.id.chongzhi_edit).text.toString()
                if (text.isEmpty()) {
                    showToastCenterText(this, "充值金额不能为空")
                } else {
                    val fragment = ChongzhiDialogFragment.newInstance(text)
                    fragment.show(supportFragmentManager, ChongzhiDialogFragment::class.java.name)
                }
            }

        }
        initSrlRecycler(findViewById(R.id.srl), findViewById(R.id.recycler_view), false)
        // Refresh always restarts from page 1, while load-more continues from pageNum.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
        AppUtil.setNumberEdittext(findViewById<TypeFaceEditText>(R.id.chongzhi_edit))
        // The adapter must be assigned before initData runs, because the response handler in
        // requestData uses the lateinit mAdapter.
        mAdapter = initRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        initData()
    }

    /**
     * Retrying after an error screen reloads from page 1 rather than from the last page reached.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // Example: the first load requests page 1 and sets pageNum to 2. Each load-more then
        // requests 2, 3 and so on, until a refresh resets the request to 1.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(

            HttpClient.create(this)
                .chongzhiRecordList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<GiftListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<GiftListInfoBean>) {
                        showContentView()
                        val data = t.getData()
                        if (data != null) {
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            // Load-more is disabled once the response marks the last page. Both
                            // spinners are stopped whichever gesture started the request.
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) {
                                mList.clear()
                            }
                            // The insertion start is taken before appending. With 10 rows and a
                            // page of 10 new ones, rows 10 to 19 are announced as inserted. A
                            // refresh redraws everything instead, since the old rows were cleared.
                            val position = mList.size
                            if (data.getList() != null) mList.addAll(data.getList())
                            if (isFirst)
                                mAdapter.notifyDataSetChanged()
                            else if (data.getList() != null) {
                                mAdapter.notifyItemRangeInserted(position, data.getList().size)
                            }
                            // The no-data view is shown only when the whole list is still empty
                            // after this response.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The mViewBottom footer is added only on the last page and removed
                            // otherwise, so it never sits above rows that can still load.
                            if (isLastPage) {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                    .addFooterView(mViewBottom)
                            } else {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view)
                                    .removeFooterView(mViewBottom)
                            }
                        } else {
                            // A response without data leaves the list, pageNum and isLastPage
                            // unchanged and only stops the spinners.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // After the base error handling, passing false finishes refresh and
                        // load-more in their failed state.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }

    /**
     * 设置有数据的布局
     */
    private fun initRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object :
            BaseRecyclerAdapter<BaseDataBean>(R.layout.item_gift_list, list) {
            // Only rows that are GiftListInfoBean.ItemsBean get their views filled in. The amount
            // is prefixed with a plus sign, so a money value of 50 reads "+50".
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is GiftListInfoBean.ItemsBean) {
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.name_message)
                            .text = info.description
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.time_message)
                            .text = info.createTimeStr
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.num_tip_text)
                            .setText("+" + info.money)
                    }

                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Adds thin gray_ee dividers inset dp_12 on both sides, with no divider after the last
        // row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
            .setShowLastLine(false)
            .setSpan(R.dimen.dp_05)
            .setRightPadding(R.dimen.dp_12)
            .setLeftPadding(R.dimen.dp_12)
            .setColorResource(R.color.gray_ee).build()
        recyclerView.addItemDecoration(itemDecoration)
        // A change duration of 0 makes changed rows redraw without the default animator's
        // cross-fade.
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    companion object {
        /**
         * Starts the activity with no extras and returns nothing.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChongzhiQianbaoActivity::class.java))
        }
    }

}
