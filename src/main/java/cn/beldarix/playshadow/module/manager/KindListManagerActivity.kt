/*
 * A kind picker that lists kinds in a refreshable list, where each row shows the kind's name and a
 * wrapped set of tag buttons. Tapping a tag posts a KindEvent carrying "kind/tag" through
 * EventBusUtil and then closes the screen. onCreate calls initView, which builds the adapter over
 * mList, wires refresh and load-more on the SmartRefreshLayout, and starts the first request with
 * a loading view. Refresh, load-more and retry all go through requestGuanzhuList. Each response
 * replaces the whole contents of mList and redraws the adapter.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.widget.RemenLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import rx.android.schedulers.AndroidSchedulers

/**
 * 说明：选择分类
 */
class KindListManagerActivity : AppBaseActivity() {
    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null
    /**
     * The adapter is given this same instance, so it must be cleared and refilled in place, never
     * reassigned.
     */
    private var mList = ArrayList<BaseDataBean>()
    /**
     * Reset to 1 whenever requestGuanzhuList gets isFirst true.
     */
    private var pageNum = 1
    //最后一页了
    private var isLastPage = false

    override fun getEmptyLayout(): View {
        // Empty and error views are attached over the refresh layout.
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).setText("选择分类")
        // The adapter is built before initSrlRecycler and the listeners, so it is already in place
        // when the refresh layout is set up.
        mAdapter = initRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)

        initSrlRecycler(findViewById(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), false, false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestGuanzhuList(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // With false, pageNum is not reset. next() still clears and refills mList, so a
                // load-more replaces rows instead of appending to them.
                requestGuanzhuList(false)
            }
        })
        initData()
    }

    //初始化分类列表的recycler
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {

        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_kind_manager, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    var bean = list[position]
                    val itemView = holder.itemView

                    val listTemp = ArrayList<String>()
                    // Each row is one kind, with six tags.
                    for (i in 0..5) {
                        listTemp.add("分类" + (i + 1))
                    }
                    // The list is typed as BaseDataBean, and this cast throws for any other
                    // element. next() only adds KindInfoBean items.
                    itemView.findViewById<TypeFaceTextView>(R.id.kind_text).setText((bean as KindInfoBean).name)
                    // A recycled row still holds its earlier tags.
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
                    for (s in listTemp) {
                        // A new RemenLayout is made for each tag on every bind, using the selector
                        // background and white text.
                        var viewTemp = RemenLayout(mContext)
                        viewTemp.setTextBg(R.drawable.kind_manager_bg_selector, R.color.white)
                        viewTemp.findViewById<TypeFaceTextView>(R.id.text_item).setText(s)
                        viewTemp.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                val event = UploadGoodManagerActivity.KindEvent()
                                // Row text plus tag. For example, the kind 器材 and tag "分类3" give
                                // "器材/分类3". The row label is read when the tag is clicked, not
                                // when the row is bound.
                                event.kindStr = "" + itemView.findViewById<TypeFaceTextView>(R.id.kind_text).text + "/" + s
                                EventBusUtil.post(event)
                                // The event is posted before finish, so whoever is listening gets
                                // the choice as this screen closes.
                                finish()
                            }
                        })
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout).addView(viewTemp)
                    }
                }
            }
        }

        // The layout manager uses the passed activity, while the tag views use mContext.
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter;
    }

    override fun retry() {
        // Retry always starts again from page 1.
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        // The loading view stays up until next() calls showContentView.
        showLoading()
        requestGuanzhuList(true)
    }

    private fun requestGuanzhuList(isFirst: Boolean) {
        if (isFirst) {
            // Only a first-page request resets pageNum. Load-more leaves it as is.
            pageNum = 1
        }
        // The rows are the shop's kinds, the ones the goods manager's tabs show.
        mContext.addSub().add(HttpClient.create(this).kindList(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<KindInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                        showContentView()
                        // Clear then addAll replaces the rows. Null data leaves the list empty,
                        // and the adapter is still notified.
                        mList.clear()
                        t.data?.let { mList.addAll(it) }
                        mAdapter?.notifyDataSetChanged()
                    }
                }))
    }

    companion object {
        /**
         * No FLAG_ACTIVITY_NEW_TASK is added, so mContext should be an Activity. The result
         * reaches callers only through the posted KindEvent.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, KindListManagerActivity::class.java))
        }
    }
}
