/*
 * Lists items fetched for a type passed in the launching intent and opens a detail screen when an
 * item is tapped. onCreate reads the title and type extras, then initView sets the heading, binds
 * the adapter to mList and starts the first request. Each response replaces the whole contents of
 * mList in place and refreshes the adapter, so the list and the adapter share one backing
 * ArrayList. retry sends the same request again.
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

class WentiListActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return findViewById(R.id.srl)
    }

    private var isLastPage = false
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var type = 0
    private var title = ""
    /**
     * This is the very list handed to the adapter, so responses must clear and refill it rather
     * than assign a new ArrayList, or the adapter would keep showing the old items.
     */
    private var mList: ArrayList<BaseDataBean> = ArrayList()
    private var pageNum = 1

    companion object {
        fun newInstance(mContext: Context, title: String,type:Int) {
            mContext.startActivity(
                Intent(mContext, WentiListActivity::class.java).putExtra("title", title).putExtra("type",type)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title extra must be present, because the value is stored in a non-null String;
        // newInstance always puts it.
        title = intent.getStringExtra("title")
        // A missing type falls back to 0 and is sent to the request as is.
        type = intent.getIntExtra("type",0)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }


    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        biaoti_text.text = title
        // mAdapter is lateinit and must be assigned here, before initData, because next() calls
        // notifyDataSetChanged on it.
        mAdapter = initRecyclerAdapter(recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false, false)
        srl.setOnRefreshListener {

        }
        srl.setOnLoadmoreListener {
        }

        // Loading starts only after the adapter and refresh layout are set up.
        initData()
    }




    /**
     * 初始化列表
     */
    private fun initRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // Each row is inflated from item_wenti and bound to the same list that was passed in.
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_wenti,
            list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // getViewHolder always returns a MainViewHolder, so this guard only drops holders
                // of another type.
                if (holder !is MainViewHolder) {
                    return
                }
                val data = list[position]
                // Rows whose item is not a FankuiInfoBean are not bound, so a recycled view keeps
                // its previous text.
                if (data is FankuiInfoBean) {
                    holder.itemView.wenti_text.text = data.problemName
                }
            }


        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The tapped position indexes the shared list, and only FankuiInfoBean items open
                // WentiDetailActivity with their problemName and answer.
                val data = list[position]
                if (data is FankuiInfoBean) {
                    WentiDetailActivity.newInstance(mContext,data.problemName,data.answer)
                }

            }

        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Change animations are set to zero duration.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun retry() {
        super.retry()
        // A retry reloads the full list through the same path as the first load.
        requestGuanzhuList(true)
    }

    /**
     * 获取数据
     */
    private fun initData() {
        // The loading state shown here is replaced by showContentView when a response arrives.
        showLoading()
        requestGuanzhuList(true)
    }

    private fun requestGuanzhuList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        mContext.addSub().add(
            HttpClient.create(this)
                .getFankuiDetailList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HttpObserver<Any>(
                        mContext,
                        this
                    ) {
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }

                    override fun next(t: BaseResponse<Any>) {
                        showContentView()
                        // The untyped data is cast to a nullable list, so a null payload leaves
                        // mList and the adapter unchanged.
                        val result = t.data as List<BaseDataBean>?
                        result?.let { it ->
                            mList.clear()
                            // Because the list is cleared first, results replace rather than
                            // append: five items followed by a response of three leaves three.
                            mList.addAll(it)
                            mAdapter.notifyDataSetChanged()
                            // An empty result switches to the no-data view after the content view
                            // has already been shown.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                        }
                    }
                })
        )
    }
}
