/*
 * Shows a paged list of notifications for one category, with the category and screen title passed
 * in through intent extras. onCreate reads the extras and calls initView, which wires the adapter
 * and the pull gestures and then loads page 1. requestGuanzhuList fetches one page and, on the
 * main thread, either replaces the list (refresh) or appends to it (load-more). It then syncs the
 * paging state across the activity fields, the adapter and the refresh layout. The adapter renders
 * straight from mList, so every change to that list is followed by an adapter notify call.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.NotifyInfoBean
import cn.beldarix.baseframe.appbean.NotifyListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_notify.view.*
import rx.android.schedulers.AndroidSchedulers

class NotifyTypeDetailActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity rather than returning an instance; the extra keys "title" and "type"
         * must match the ones read in onCreate.
         */
        fun newInstance(mContext: Context, title: String, type: Int) {
            mContext.startActivity(Intent(mContext, NotifyTypeDetailActivity::class.java).putExtra("title", title).putExtra("type", type))
        }
    }

    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Selects which category is requested and which icon every row shows; falls back to 0 when the
     * extra is missing.
     */
    var type = 0
    private var title = ""
    var mList = arrayListOf<BaseDataBean>()
    /**
     * The next page a load-more will request; starts at 1 and is advanced only by a successful
     * response.
     */
    var pageNum = 1
    var isLastPage = false

    override fun getEmptyLayout(): View = findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        type = intent.getIntExtra("type",0)
        initView()
    }

    override fun getLayoutId(): Int = R.layout.activity_recycler_srl

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        // mList is passed by reference, so the adapter reads the same list that requestGuanzhuList
        // later clears and appends to.
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false)
        // Pull-down always reloads from page 1, while pull-up requests the current pageNum.
        srl.setOnRefreshListener { requestGuanzhuList(true) }
        srl.setOnLoadmoreListener { requestGuanzhuList(false) }

        // Runs last because the response handler uses mAdapter, which is lateinit and only
        // assigned above.
        initData()

    }

    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_notify, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Items that are not NotifyInfoBean are left unbound, as are holders that are not
            // MainViewHolder.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is NotifyInfoBean) {
                        holder.itemView.run {
                            // The icon follows the activity's type rather than the item, so all
                            // rows on one screen share it; any type other than 1 or 2 uses the
                            // same icon as type 0.
                            when (type) {
                                0 -> {
                                    header_icon_message.setCircleImageUrl(R.drawable.xiaoxitongzhi_wanying)
                                }
                                1 -> {
                                    header_icon_message.setCircleImageUrl(R.drawable.xiaoxitongzhi_xitong)
                                }
                                2 -> {
                                    header_icon_message.setCircleImageUrl(R.drawable.xiaoxitongzhi_huodong)
                                }
                                else -> {
                                    header_icon_message.setCircleImageUrl(R.drawable.xiaoxitongzhi_wanying)
                                }
                            }

                            name_message.text = info.noticeName
                            content_message.text = info.noticeMsg
                            time_message.text = info.noticeCreateTime.toSumTime2()
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val mLayoutManager = LinearLayoutManager(baseActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0//避免闪烁
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter

    }

    /**
     * A retry reloads from page 1.
     */
    override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        showLoading()
        requestGuanzhuList(true)
    }

    private fun requestGuanzhuList(isFirst: Boolean) {

        // For example, after page 1 arrives pageNum becomes 2 and load-more asks for 2; a later
        // refresh asks for 1 again and resets pageNum to 2.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this).getNotifyTypeDetailList(type,page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<NotifyListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<NotifyListInfoBean>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            // Advanced only after a page arrives, so the next load-more asks for
                            // the following page; a refresh asks for page 1.
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            mAdapter.entranceType = -1
                            mAdapter.itemHash = mAdapter.hashCode().toString()
                            mAdapter.pageNum = pageNum
                            mAdapter.isLastpage = isLastPage
                            // Turning off load-more on the last page stops requests past the end
                            // of the data.
                            srl.isEnableLoadmore = !isLastPage
                            // Both indicators are finished whichever gesture started the request,
                            // so the active one stops.
                            srl.finishLoadmore()
                            srl.finishRefresh()
                            if (isFirst) {
                                mList.clear()

                            }

                            // The old size is captured before appending so the insert range starts
                            // there; with 20 items and 10 new ones this becomes
                            // notifyItemRangeInserted(20, 10).
                            val position = mList.size
                            data.list?.let { mList.addAll(it) }
                            if (isFirst) {
                                // A refresh replaces the whole list, so a full change notification
                                // is used instead of a range.
                                mAdapter.notifyDataSetChanged()

                            } else {
                                data.list?.run {
                                    mAdapter.notifyItemRangeInserted(position, size)
                                }
                            }

                            // The list can only be empty here after a refresh that returned no
                            // items.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer marks the end of the data; it is removed otherwise so it
                            // does not stay after a refresh that has more pages.
                            if (isLastPage) {
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        } else {
                            // With no data, only the indicators stop; the list, pageNum and
                            // isLastPage stay as they were.
                            srl.finishLoadmore()
                            srl.finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false reports the failure to the refresh layout; pageNum is
                        // unchanged, so the next load-more asks for the same page again.
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }))
    }
}
