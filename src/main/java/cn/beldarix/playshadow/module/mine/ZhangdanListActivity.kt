/*
 * Shows one of three paged lists picked by an integer "type" extra: a ledger list, a sent-gift
 * list or a received-gift list, each parsed as GiftListInfoBean pages. onCreate reads the type,
 * then initView sets the title, builds the adapter over the shared mList, wires pull-to-refresh
 * and load-more on the SmartRefreshLayout, and starts the first request through initData.
 * requestGuanzhuList picks the endpoint by type, and its main-thread callback updates pageNum,
 * isLastPage, the adapter's paging fields, mList and the bottom footer. The adapter's row binding
 * reads the same type field, so type must be set before initView runs.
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
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

/**
 * 账单明细 / 送出礼物 / 收到礼物 列表
 */
class ZhangdanListActivity : AppBaseActivity() {
    /**
     * Holds one of the three TYPE_ constants; it is read from the intent in onCreate and checked
     * both when choosing the request and when binding each row.
     */
    private var type = TYPE_ZHANGDAN
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The adapter is given this same list, so rows change only when this list is changed and a
     * notify call follows.
     */
    private var mList = ArrayList<BaseDataBean>()
    /**
     * Next page that load-more asks for; it starts at 1 and after each successful response becomes
     * the fetched page plus one.
     */
    private var pageNum = 1
    /**
     * Copied from the server's last-page flag; it decides whether load-more stays enabled and
     * whether the bottom footer is shown.
     */
    private var isLastPage = false
    companion object {
        const val TYPE_ZHANGDAN = 1
        const val TYPE_SEND_GIFT = 2
        const val TYPE_GET_GIFT = 3
        /**
         * Puts the list kind under the "type" key, which onCreate reads back with the same key.
         */
        fun newInstance(mContext: Context,type:Int) {
            mContext.startActivity(
                Intent(
                    mContext, ZhangdanListActivity::class.java
                ).putExtra("type",type)
            )
        }
    }

    /**
     * Hands the base class the SmartRefreshLayout as the view returned by this override.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to TYPE_ZHANGDAN; a value matching none of the constants gets
        // no title in initView and no request in requestGuanzhuList.
        type = intent.getIntExtra("type", TYPE_ZHANGDAN)
        // Called after type is read because both the title and the adapter's row binding depend on
        // it.
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zhangdan_list
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        when (type) {
            TYPE_ZHANGDAN -> {
                findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "账单明细"
            }

            TYPE_SEND_GIFT -> {
                findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "送出礼物"
            }

            TYPE_GET_GIFT -> {
                findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "收到礼物"
            }
        }
        // The adapter binds rows from mList, the same instance that the request callbacks clear
        // and append to.
        mAdapter = initRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        initSrlRecycler(findViewById(R.id.srl), findViewById(R.id.recycler_view), false)
        // A refresh always asks for page 1 and replaces the list, while load-more asks for pageNum
        // and appends to it.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestGuanzhuList(true) }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestGuanzhuList(false) }

        findViewById<TypeFaceTextView>(R.id.tixian).setOnClickListener {
            if (FastClickUtil.isFastClick()){

            }
        }

        // Runs last, so the adapter and the refresh listeners already exist when the first
        // response arrives.
        initData()
    }

    /**
     * Builds an adapter over the given list using the item_gift_list row layout, attaches it to
     * the recycler view with a vertical LinearLayoutManager, and returns it so the caller can
     * notify it. Row text comes from GiftListInfoBean.ItemsBean fields chosen by the activity's
     * type: description and a signed money amount for the ledger, or gift name and a signed gift
     * count for the two gift lists.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity,
                                    recyclerView: HeaderRecyclerView,
                                    list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_gift_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder){
                    // The list here is mList, so position indexes straight into the live data.
                    val info = list[position]
                    // Elements that are not GiftListInfoBean.ItemsBean are left unbound.
                    if (info is GiftListInfoBean.ItemsBean){

                        val itemView = holder.itemView

                        itemView.findViewById<TypeFaceTextView>(R.id.time_message).setText(info.createTimeStr)
                        when(type){
                            TYPE_ZHANGDAN -> {
                                itemView.findViewById<TypeFaceTextView>(R.id.name_message).setText(info.description)
                                // An item type of 0 gets a minus sign and any other value a plus;
                                // for example, money 5 with type 0 shows "-5", and with type 1 it
                                // shows "+5".
                                if (info.type ==0 ){
                                    itemView.findViewById<TypeFaceTextView>(R.id.num_tip_text).setText("-"+info.money)
                                }else{
                                    itemView.findViewById<TypeFaceTextView>(R.id.num_tip_text).setText("+"+info.money)
                                }

                            }

                            TYPE_SEND_GIFT -> {
                                // Only the sent-gift list sets the amount text as selected; type
                                // never changes for one activity, so every recycled holder gets
                                // the same state.
                                itemView.findViewById<TypeFaceTextView>(R.id.num_tip_text).isSelected = true
                                itemView.findViewById<TypeFaceTextView>(R.id.name_message).setText(info.giftName)
                                // Sent gifts always show a minus before the count, and received
                                // gifts below always show a plus.
                                itemView.findViewById<TypeFaceTextView>(R.id.num_tip_text).setText("-"+info.giftNum)
                            }

                            TYPE_GET_GIFT -> {
                                itemView.findViewById<TypeFaceTextView>(R.id.name_message).setText(info.giftName)
                                itemView.findViewById<TypeFaceTextView>(R.id.num_tip_text).setText("+"+info.giftNum)
                            }
                        }

                    }

                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator1: RecyclerView.ItemAnimator? = recyclerView.itemAnimator
        // A zero change duration stops the change animation when items are rebound; itemAnimator
        // may be null, hence the safe call.
        itemAnimator1?.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Retry reloads from page 1, the same as a pull-to-refresh.
     */
    override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        // The loading state shows only for the first load; refresh and load-more rely on the
        // layout's own indicators.
        showLoading()
        requestGuanzhuList(true)
    }

    private fun requestGuanzhuList(isFirst:Boolean){
        // With isFirst the page is 1, otherwise pageNum; after one successful first load pageNum
        // is 2, so the next load-more requests page 2.
        val page = if (isFirst) 1 else pageNum

        when(type){
            TYPE_ZHANGDAN-> {
                // The subscription is added to mContext.addSub(); the three branches differ only
                // in which HttpClient call is made.
                mContext.addSub().add(
                    HttpClient.create(this).zhangdanList(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<GiftListInfoBean>(mContext,this@ZhangdanListActivity){
                            override fun next(t: BaseResponse<GiftListInfoBean>) {
                                // The content view is shown even when data is null. In that case
                                // the list stays as it was and the indicators are finished.
                                showContentView()
                                if (t.data == null) {
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                }
                                t.data?.apply {
                                    // Uses the requested page rather than the old pageNum, so a
                                    // refresh resets pageNum to 2 even after several pages were
                                    // loaded.
                                    pageNum = page + 1
                                    isLastPage = isIsLastPage
                                    //将适配器中的条目数据全部赋值
                                    mAdapter.setEntranceType(-1)
                                    mAdapter.itemHash = mAdapter.hashCode().toString()
                                    mAdapter.pageNum = pageNum
                                    mAdapter.isLastpage = isLastPage
                                    // Load-more is switched off once the server reports the last
                                    // page, and switched back on by a later response that does
                                    // not.
                                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    //将适配器中的列表数据赋值
                                    if (isFirst) {
                                        mList.clear()
                                    }

                                    // The size is taken before appending so the inserted range
                                    // starts at the first new row; for example, 20 rows plus a
                                    // page of 10 gives notifyItemRangeInserted(20, 10).
                                    val oldsize = mList.size
                                    list?.let { mList.addAll(it) }

                                    // A first page uses a full notify because the list was cleared
                                    // and rebuilt, not only extended.
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        if (list != null)
                                            mAdapter.notifyItemRangeInserted(oldsize, list.size)
                                    }

                                    // The check runs after merging, so only an empty first page
                                    // (or an empty list before load-more) leads to setNoDataView;
                                    // an empty later page leaves the existing rows.
                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                    }

                                    // The footer is added on the last page and removed otherwise,
                                    // so a refresh after reaching the end drops it again.
                                    if (isLastPage) {
                                        findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                    } else {
                                        findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                    }
                                }
                            }

                            // The indicators are finished with false after the base handling;
                            // pageNum and mList are untouched, so another load-more asks for the
                            // same page.
                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                            }
                        })
                )
            }

            // Same handling as the ledger branch, with sendGiftList as the source.
            TYPE_SEND_GIFT -> {
                mContext.addSub().add(
                    HttpClient.create(this).sendGiftList(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<GiftListInfoBean>(mContext,this@ZhangdanListActivity){
                            override fun next(t: BaseResponse<GiftListInfoBean>) {
                                showContentView()
                                if (t.data == null) {
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                }
                                t.data?.apply {
                                    // Same paging rule as above: the next load-more asks for the
                                    // page just fetched plus one.
                                    pageNum = page + 1
                                    isLastPage = isIsLastPage
                                    //将适配器中的条目数据全部赋值
                                    mAdapter.setEntranceType(-1)
                                    mAdapter.itemHash = mAdapter.hashCode().toString()
                                    mAdapter.pageNum = pageNum
                                    mAdapter.isLastpage = isLastPage
                                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    //将适配器中的列表数据赋值
                                    if (isFirst) {
                                        mList.clear()
                                    }

                                    val oldsize = mList.size
                                    // A null page list adds nothing and, on load-more, sends no
                                    // insert notification.
                                    list?.let { mList.addAll(it) }

                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        if (list != null)
                                            mAdapter.notifyItemRangeInserted(oldsize, list.size)
                                    }

                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                    }

                                    if (isLastPage) {
                                        // The bottom footer marks the end of the sent-gift list in
                                        // the same way as in the ledger branch.
                                        findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                    } else {
                                        findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                    }
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                // A failed request leaves the page counter unchanged so the same
                                // page is requested again.
                                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                            }
                        })
                )
            }

            // Same handling as the ledger branch, with getGiftList as the source.
            TYPE_GET_GIFT -> {
                mContext.addSub().add(
                    HttpClient.create(this).getGiftList(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<GiftListInfoBean>(mContext,this@ZhangdanListActivity){
                            override fun next(t: BaseResponse<GiftListInfoBean>) {
                                showContentView()
                                if (t.data == null) {
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                }
                                t.data?.apply {
                                    // pageNum again becomes the fetched page plus one; for
                                    // example, fetching page 3 sets it to 4.
                                    pageNum = page + 1
                                    isLastPage = isIsLastPage
                                    //将适配器中的条目数据全部赋值
                                    mAdapter.setEntranceType(-1)
                                    mAdapter.itemHash = mAdapter.hashCode().toString()
                                    mAdapter.pageNum = pageNum
                                    mAdapter.isLastpage = isLastPage
                                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                    //将适配器中的列表数据赋值
                                    if (isFirst) {
                                        mList.clear()
                                    }

                                    val oldsize = mList.size
                                    // Items are appended after any rows already loaded; only a
                                    // first-page response cleared the list beforehand.
                                    list?.let { mList.addAll(it) }

                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        if (list != null)
                                            mAdapter.notifyItemRangeInserted(oldsize, list.size)
                                    }

                                    // An empty merged list leads to setNoDataView for the
                                    // received-gift list as well.
                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                    }

                                    if (isLastPage) {
                                        findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                    } else {
                                        findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                    }
                                }
                            }

                            // The error path finishes both refresh and load-more as failed,
                            // whichever of the two started the request.
                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                            }
                        })
                )
            }
        }

    }
}
