/*
 * Shows a list of feedback and help topics fetched from the server, and opens a question list for
 * a topic when its row is tapped. onCreate calls initView, which binds the adapter to mList and
 * wires pull-to-refresh and load-more to requestGuanzhuList. It then runs initData, which shows
 * loading and makes the first request. Each response replaces the contents of mList and notifies
 * the adapter, and retry requests again from the start.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FankuiInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_wenti.view.*

import rx.android.schedulers.AndroidSchedulers

class FankuiBangzhuActivity : AppBaseActivity() {
    override fun getLayoutId() = R.layout.activity_recycler_srl

    override fun getEmptyLayout(): View = srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The adapter and the response handler share this list. It is cleared and refilled in place,
     * so the adapter keeps reading the same instance.
     */
    private var mList = ArrayList<BaseDataBean>()
    private var isLastPage = false
    private var pageNum = 1
    private lateinit var mAdapter:BaseRecyclerAdapter<BaseDataBean>

    override fun initView() {
        biaoti_text.text = "反馈与帮助"
        // The adapter must be assigned before initData runs. The response handler calls mAdapter,
        // and reading a lateinit property before it is assigned throws.
        mAdapter = initRecyclerAdapter(recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false, false)
        srl.setOnRefreshListener {
            requestGuanzhuList(true)
        }
        srl.setOnLoadmoreListener {
            requestGuanzhuList(false)
        }
        initData()
    }

    private fun initRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter:BaseRecyclerAdapter<BaseDataBean> = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_wenti, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Only FankuiInfoBean entries get their problemName bound to the row text. Other bean
            // types are left unbound.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    if (bean is FankuiInfoBean) {
                        val view = holder.itemView
                        view.wenti_text.text = bean.problemName
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener( object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // Clicks on entries that are not FankuiInfoBean do nothing.
                if (bean is FankuiInfoBean) {
                    WentiListActivity.newInstance(mContext as Context, bean.problemName, bean.type)
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext as Context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // With a change duration of zero, rows redraw at once when their data changes, without the
        // change cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }



    override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        showLoading()
        requestGuanzhuList(true)
    }

    /**
     * isFirst resets pageNum to 1, but getFankuiList takes no page argument, so both paths fetch
     * the same full list. For example, 5 topics followed by a load-more still leaves 5 rows, not
     * 10.
     */
    private fun requestGuanzhuList(isFirst: Boolean) {
        if(isFirst) {
            pageNum = 1
        }
        // The subscription is added to the context's subscription holder, and results are observed
        // on the main thread because next updates views and the adapter.
        mContext.addSub().add(
            HttpClient.create(this).getFankuiList().observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<List<BaseDataBean>>(mContext, this){
                override fun next(t: BaseResponse<List<BaseDataBean>>) {
                    showContentView()
                    val data = t.data
                    // A null data field leaves the previous rows as they were. An empty list
                    // clears the rows and then shows the no-data view.
                    if (data != null) {
                        mList.clear()
                        mList.addAll(data)
                        mAdapter.notifyDataSetChanged()
                        if(mList.isEmpty()) {
                            setNoDataView()
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                }
            })
        )
    }

    companion object {
        /**
         * Starts this screen with no extras, because the list is loaded entirely from the server.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, FankuiBangzhuActivity::class.java))
        }
    }
}
