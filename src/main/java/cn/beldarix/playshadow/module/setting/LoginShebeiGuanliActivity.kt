/*
 * Shows the current account's login devices in a refreshable list and lets the user delete one
 * after a confirmation dialog. initView fills the shared mList with six placeholder entries,
 * builds the adapter over that list, and then starts the first fetch. requestGuanzhuList later
 * replaces the list contents with the server's records. The adapter, the fetch callback and
 * requestDelete all read or change mList, and mAdapter must be assigned before any response
 * arrives. A deleted row is removed locally only after the server answers.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.DeviceInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_login_shebei.*

import rx.android.schedulers.AndroidSchedulers

class LoginShebeiGuanliActivity : AppBaseActivity() {

    private var isLastPage = false
    private var pageNum = 1
    /**
     * The adapter's bind code reads this same list object, so every change here must be followed
     * by a notify call on mAdapter or the RecyclerView keeps showing stale rows.
     */
    private var mList = ArrayList<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    /**
     * The refresh layout is the view handed to the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_shebei
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "登录设备管理"
        // placeholder entries shown until the device list arrives
        for (i in 0..5) {
            mList.add(BaseDataBean())
        }
        // The adapter is built after the placeholders are added, so the first draw shows six rows;
        // they are plain BaseDataBean, so the bind code sets no text on them.
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)
        // Load-more is switched off; pulling down reloads the whole list through
        // requestGuanzhuList(true).
        srl.setEnableLoadmore(false)
        initSrlRecycler(srl, recycler_view, false, false)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestGuanzhuList(true)
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestGuanzhuList(false)
            }
        })
        // This must come after mAdapter is assigned, because the fetch callback calls
        // notifyDataSetChanged on it.
        initData()
    }


    /**
     * Builds the adapter, the row dividers and a vertical layout manager for recyclerView, and
     * returns the adapter so the caller can keep it for later notify calls.
     */
    private fun initRecyclerAdapter(mContext: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_login_shebei, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = list[position]
                    // Only DeviceInfoBean rows are bound; any other item, such as a placeholder,
                    // keeps whatever the item layout shows by default.
                    if (item is DeviceInfoBean) {
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.shebei_name_text).text = item.deviceName
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.time_login_text).text = StringUtil.toTime(item.loginTime)
                        // A tap only opens the confirmation dialog; nothing is sent to the server
                        // until the user confirms.
                        holder.itemView.findViewById<ImageButton>(R.id.shanchu_shebei_text).setOnClickListener {
                            val dialogFragment = AppTipDialogFragment.newInstance("确定删除该条记录吗？")
                            dialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    //删除条目
                                    val adapterPos = getRealPosition(holder)
                                    // The bean is re-read at that position so the id sent belongs
                                    // to the row currently shown there.
                                    val bean = list[adapterPos]
                                    if (bean is DeviceInfoBean) {
                                        requestDelete(bean.id, adapterPos)
                                    }
                                }
                            })
                            dialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Thin dividers inset on both sides, with no line after the last row.
        val decoration = LinearItemDecoration.Builder(mContext)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_ee)
                .build()
        recyclerView.addItemDecoration(decoration)
        val animator = recyclerView.itemAnimator
        // Zero change duration switches off the change animation when rows are rebound.
        animator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Sends the delete for devId and, only when a response arrives in next, removes index pos from
     * mList; does nothing when isLogin() fails.
     */
    fun requestDelete(devId: Int, pos: Int) {
        if (isLogin()) {
            setLoading(true)
            mContext.addSub().add(
                    HttpClient.create(mContext)
                            .deleteLoginDev(devId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, mContext) {
                                override fun next(t: BaseResponse<String>) {
                                    setLoading(false)
                                    // Example: with three devices, deleting index 1 leaves two
                                    // rows and notifies item 1 removed; deleting the only
                                    // remaining device empties the list and switches to the
                                    // no-data view.
                                    mList.removeAt(pos)
                                    mAdapter.notifyItemRemoved(pos)
                                    if (mList.size == 0) {
                                        setNoDataView()
                                    }
                                    t.data?.let {

                                    }
                                }
                            })
            )
        }
    }

    override fun retry() {
        super.retry()
        // A retry reloads the device list from the start.
        requestGuanzhuList(true)
    }

    private fun initData() {
        showLoading()
        requestGuanzhuList(true)
    }

    /**
     * Fetches the full device list; isFirst only resets pageNum, and the request itself takes no
     * page argument.
     */
    private fun requestGuanzhuList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
                HttpClient.create(this)
                        .getDeviceListInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<BaseDataBean>>(mContext, this@LoginShebeiGuanliActivity) {
                            override fun next(t: BaseResponse<List<BaseDataBean>>) {
                                // The content view is shown on every response before the data is
                                // checked, so a null data field leaves the current list,
                                // placeholders included, as it is.
                                showContentView()
                                t.data?.let {
                                    // The list is cleared and refilled rather than replaced,
                                    // because the adapter reads this same object. Example: six
                                    // placeholders and a response of three devices give three
                                    // rows; an empty response gives the no-data view.
                                    mList.clear()
                                    mList.addAll(it)
                                    mAdapter.notifyDataSetChanged()
                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                    }
                                }
                            }
                        })
        )
    }

    companion object {
        /**
         * Starts this screen from mContext with a plain intent carrying no extras.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, LoginShebeiGuanliActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
