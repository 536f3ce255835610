package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.NotifyInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

class NotifyTypeActivity : AppBaseActivity() {
    private var isLastPage = false
    private var title=""
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var mList = ArrayList<BaseDataBean>()
    private var pageNum = 1

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title= intent.getStringExtra("title")
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun onResume() {
        super.onResume()
        requestGuanzhuList(true)
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text=title
        mAdapter = initRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), false, false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestGuanzhuList(true)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestGuanzhuList(false)
        }

        initData()
    }


    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_message, list) {
            override fun getViewHolder(view: View) = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val data = list[position]
                    if (data is NotifyInfoBean) {
                        holder.itemView.findViewById<SwipeMenuLayout>(R.id.swipe_meau_layout).setSwipeEnable(false)//全部禁用
                        holder.itemView.findViewById<CircleImageView>(R.id.header_icon_message).setBorderWidth(0)//去掉边框
                        when (data.type) {
                            0 -> holder.itemView.findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(R.drawable.xiaoxitongzhi_wanying)
                            1 -> holder.itemView.findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(R.drawable.xiaoxitongzhi_xitong)
                            2 -> holder.itemView.findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(R.drawable.xiaoxitongzhi_huodong)
                            else -> holder.itemView.findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(R.drawable.xiaoxitongzhi_wanying)
                        }
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.name_message).text = data.noticeName
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.time_message).text = data.noticeCreateTime.toSumTime2()
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.content_message).text = data.noticeMsg
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.time_message).visibility = if (data.noticeMsg.isNullOrEmpty()) View.GONE else View.VISIBLE
                        holder.itemView.findViewById<LinearLayout>(R.id.content_layout).visibility = if (data.noticeMsg.isNullOrEmpty()) View.GONE else View.VISIBLE
                        if (data.notReadNum > 0) {
                            holder.itemView.findViewById<TypeFaceTextView>(R.id.circle_red_message).visibility = View.VISIBLE
                            holder.itemView.findViewById<TypeFaceTextView>(R.id.circle_red_message).text = data.notReadNum.toString()
                        } else {
                            holder.itemView.findViewById<TypeFaceTextView>(R.id.circle_red_message).visibility = View.GONE
                        }
                        holder.itemView.findViewById<LinearLayout>(R.id.message_root_layout).setOnClickListener {
                            NotifyTypeDetailActivity.newInstance(this@NotifyTypeActivity.mContext,data.noticeName,data.type)

                        }



                    }
                }
            }

        }
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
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

    }


    private fun requestGuanzhuList(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        mContext.addSub().add(HttpClient.create(this).getNotifyTypeList().observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<MutableList<NotifyInfoBean>>(mContext, this@NotifyTypeActivity) {
            override fun next(t: BaseResponse<MutableList<NotifyInfoBean>>) {
                showContentView()
                (t.getData() as List<BaseDataBean>?)?.run {
                    mList.clear()
                    mList.addAll(this)
                    mAdapter.notifyDataSetChanged()
                    if (mList.isEmpty())
                        setNoDataView()
                }
            }

            override fun error(errorInfo: String) {
                super.error(errorInfo)
            }
        }))
    }

    companion object {
        fun newInstance(mContext: Context,title: String) {
            mContext.startActivity(Intent(mContext, NotifyTypeActivity::class.java).putExtra("title",title))
        }
    }
}
