/*
 * Shows a paged list of address entries from the server inside a pull-to-refresh list. Tapping an
 * entry sends it back over EventBus and closes the screen, and an edit button or the header action
 * opens UpdateAddressActivity2. onCreate builds the views, the adapter and the refresh listeners,
 * and onResume then asks for page one. Pull-to-refresh, load-more and retry all go through
 * requestGuanzhuList. That method shares mList, pageNum and isLastPage with the adapter and keeps
 * the footer and the refresh states in step with each response.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.AddressListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class AddressListActivity : AppBaseActivity() {
    /**
     * Taken from each response that has data; it turns load-more off and chooses whether the
     * bottom footer is shown.
     */
    private var isLastPage = false
    /**
     * The next page to ask for on load-more. It starts at 1 and becomes requested page + 1 after
     * each response with data, so loading page 1 sets 2 and a load-more then asks for page 2 and
     * sets 3.
     */
    private var pageNum = 1
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The adapter holds this same list instance, so each change to it below is followed by a
     * notify call.
     */
    private var mList = ArrayList<BaseDataBean>()
    companion object {
        fun newInstance(mContext: Context) {
            val it = Intent(mContext, AddressListActivity::class.java)
            mContext.startActivity(it)
        }
    }
    /**
     * Hands the refresh layout to the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    /**
     * Each resume reloads from page 1, so the list is rebuilt after returning from any screen
     * started here.
     */
    override fun onResume() {
        super.onResume()
        requestGuanzhuList(true)
    }

    override fun initView() {
        val title = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        title.text = "收货地址"
        val rightTv = findViewById<TypeFaceTextView>(R.id.jifenguize)
        rightTv.text = "新增地址"
        findViewById<TypeFaceTextView>(R.id.jifenguize).visibility = View.VISIBLE
        // Opens UpdateAddressActivity2 with no entry data.
        findViewById<TypeFaceTextView>(R.id.jifenguize).setOnClickListener {
            UpdateAddressActivity2.newInstance(mContext)
        }
        // The adapter is bound to the mList field; the function's parameter of the same name
        // refers to this list.
        mAdapter = initRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        initSrlRecycler(findViewById(R.id.srl),findViewById(R.id.recycler_view), false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestGuanzhuList(true)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestGuanzhuList(false)
        }

        // initData only shows the loading state; the first request comes from onResume, which runs
        // after onCreate.
        initData()

    }

    /**
     * Builds the row adapter, wires taps, and gives the list a vertical layout manager before
     * returning the adapter.
     */
    private fun initRecyclerAdapter(mContext: BaseActivity, recyclerView: HeaderRecyclerView, mList: MutableList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_address, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, i: Int) {
                if (viewHolder is MainViewHolder) {
                    // Rows whose bean is not an ItemsBean are left unbound.
                    val bean = mList[i]
                    if (bean is AddressListInfoBean.ItemsBean) {
                        val holder = viewHolder.itemView
                        val nameTv = holder.findViewById<TypeFaceTextView>(R.id.name_text)
                        nameTv.text = bean.linkman
                        val phoneTv = holder.findViewById<TypeFaceTextView>(R.id.phone_text)
                        phoneTv.text = bean.mobile
                        val addressTv = holder.findViewById<TypeFaceTextView>(R.id.address_text)
                        // Province and address are joined with no separator.
                        addressTv.text = bean.province+bean.address

                        holder.findViewById<TypeFaceTextView>(R.id.bianji_text).setOnClickListener {
                            // The edit button passes the row's fields and id, unlike the header
                            // action.
                            UpdateAddressActivity2.newInstance(mContext,bean.linkman, bean.mobile, bean.province, bean.address,bean.id)
                        }

                    }

                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(index: Int, viewHolder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(index, viewHolder)
            }

            // Posts an EventUpdateInfo with type 10 carrying the tapped entry, then closes this
            // screen.
            override fun onItemClickListener(index: Int, viewHolder: RecyclerView.ViewHolder) {
                if (mList[index] is AddressListInfoBean.ItemsBean) {
                    val data = mList[index] as AddressListInfoBean.ItemsBean
                    EventBus.getDefault().post(EventUpdateInfo().apply {
                        type = 10
                        addressInfo = data
                    })
                    finish()
                }
            }
        })
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // A change duration of zero makes item change animations finish at once.
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = mLayoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    /**
     * A retry always starts over from page 1.
     */
    override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }
    private fun initData() {
        showLoading()
    }


    /**
     * isFirst true asks for page 1 and replaces the list; false asks for pageNum and appends.
     */
    private fun requestGuanzhuList(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum

        // The subscription goes into mContext.addSub(), and results are observed on the main
        // thread because the handlers touch views.
        mContext.addSub().add(HttpClient.create(this).addressList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<AddressListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<AddressListInfoBean>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            // pageNum is derived from the page actually requested, not from its
                            // own old value.
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage

                            mAdapter.entranceType = -1
                            mAdapter.itemHash = mAdapter.hashCode().toString()
                            mAdapter.pageNum = pageNum
                            mAdapter.isLastpage = isLastPage
                            // Load-more is switched off on the last page, and both finish calls
                            // stop whichever indicator is running.
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) {
                                mList.clear()
                            }
                            // The size is taken before appending so the insert range covers only
                            // new rows. With 10 rows and 5 new ones, the range starts at 10 with a
                            // count of 5.
                            val startIndex = mList.size
                            if (data.list != null) mList.addAll(data.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(startIndex, data.list.size)
                                }
                            }
                            // The no-data view is shown only when the list is still empty after
                            // the merge.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer is added on the last page and removed otherwise.
                            if (isLastPage) {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        } else {
                            // With null data the indicators stop, but the list and pageNum stay as
                            // they were.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Finishing with false marks the load as failed; pageNum is unchanged, so
                        // the next load-more asks for the same page again.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }
}
