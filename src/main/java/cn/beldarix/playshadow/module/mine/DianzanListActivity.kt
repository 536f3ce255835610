/*
 * Shows a user's paged list of like entries in a recycler view inside a pull-to-refresh layout,
 * starting from an intent carrying the userId. The first load comes from initView through
 * initData, which shows the loading state and asks for page 1. Refresh reloads page 1 and replaces
 * the list, while load-more asks for pageNum and appends to it. Each response also updates the
 * paging state stored on both the activity and the adapter. Tapping a row hands the shared list
 * and that paging state to VodPlayActivity2, so the player can keep paging the same request.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.AteListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_dianzan_list_guji.view.*

import rx.android.schedulers.AndroidSchedulers

class DianzanListActivity : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        return srl
    }


    companion object {
        /**
         * Puts userId into the intent as the "userId" extra, which onCreate reads back.
         */
        fun newInstance(mContext: Context, userId: Int) {
            mContext.startActivity(Intent(mContext, DianzanListActivity::class.java)
                    .putExtra("userId", userId))
        }
    }

    /**
     * Stays 0 when the intent has no "userId" extra.
     */
    private var userId: Int = 0

    var mList = arrayListOf<BaseDataBean>()
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * pageNum is the next page to request and changes only when a response carries data, so a
     * failed load-more asks for the same page again.
     */
    var isLastPage = false
    var pageNum = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent.getIntExtra("userId", 0)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "点赞"
        // The adapter must exist before the refresh listeners and initData run, because the
        // response handler uses the lateinit mAdapter.
        mAdapter = initRecyclerAdapter(getMContext(), recycler_view, mList)
        initSrlRecycler(srl, recycler_view, false)
        srl.setOnRefreshListener {
            requestGuanzhuList(true)
        }
        srl.setOnLoadmoreListener {
            requestGuanzhuList(false)
        }
        initData()
    }


    /**
     * The adapter is given mList itself, not a copy, so rows added in the response handler show up
     * after the notify calls.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_dianzan_list_guji, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Entries that are not AteListInfoBean.ItemsBean are left unbound, so their
                    // views keep whatever a recycled holder last showed.
                    if(info is AteListInfoBean.ItemsBean){
                        val layout = holder.itemView
                        layout.apply {
                            // The top divider is set to GONE on every other row because holders
                            // are recycled and could still carry it from the first row.
                            if(position == 0){
                                view_line_top.visibility = View.VISIBLE
                            }else{
                                view_line_top.visibility = View.GONE
                            }
                            circle_img_dianzan.setCircleImageUrl(info.userHeadUrl)
                            circle_img_dianzan.setOnClickListener {
                                UserInfoActivity.newInstance(getMContext(), info.userId)
                            }
                            name_text_dianzan.text = info.userName
                            time_text_dianzan.text = info.createTimeStr
                            // A type of 0 gives "作品", and any other value gives "评论".
                            dianzan_tip.text = "点赞了你的" + if(info.type == 0) "作品" else "评论"
                            if (info.entity != null){
                                // A non-empty seal is used as the cover as it is. A null or empty
                                // seal falls back to url plus the getOssVodThumb() suffix. Either
                                // way the corners are rounded by 6dp.
                                img_cover_dianzan.setImageURLRound(
                                        if(info.entity.seal.isNullOrEmpty())
                                            info.entity.url + getOssVodThumb()
                                        else
                                            info.entity.seal
                                        , StringUtil.dp2px(6f)
                                )
                            }else{
                                // Clears the cover so a recycled view does not show the image of
                                // another row.
                                img_cover_dianzan.setImageDrawable(null)
                            }
                        }
                    }
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    // Passes the shared list, the tapped position and the adapter's paging fields,
                    // together with TYPE_REQUEST_LIKE and this activity's userId, so the player
                    // can load further pages of the same request.
                    VodPlayActivity2.newInstance(baseActivity, list, position, this@apply.entranceType, this@apply.pageNum, this@apply.isLastPage, this@apply.itemHash, 0, VodPlayActivity2.TYPE_REQUEST_LIKE, this@DianzanListActivity.userId)
                }
            })
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation =  RecyclerView.VERTICAL
        recyclerView.let {
            // A change duration of 0 stops notify calls from cross-fading rows when they are
            // rebound.
            val itemAnimator = recyclerView.itemAnimator
            if (itemAnimator != null) {
                itemAnimator.changeDuration = 0
            }
            it.layoutManager = manager
            it.adapter = mAdapter
        }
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

    private fun requestGuanzhuList(isFirst: Boolean) {
        // A refresh always asks for page 1. A load-more after the first load asks for page 2,
        // because the first response set pageNum to 1 + 1.
        val page = if (isFirst) 1 else pageNum
        getMContext().addSub().add(HttpClient.create(this).dianzanMyList(userId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<AteListInfoBean>(getMContext(), this) {
                    override fun next(t: BaseResponse<AteListInfoBean>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            mAdapter.let {
                                it.entranceType = -1
                                // The adapter's own hashCode, as a string, is what the player
                                // receives as itemHash.
                                it.itemHash = it.hashCode().toString()
                                it.pageNum = pageNum
                                it.setIsLastpage(isLastPage)
                            }
                            // Load-more is turned off once the server reports the last page, so no
                            // request is made past it.
                            srl.setEnableLoadmore(!isLastPage)
                            srl.finishLoadmore()
                            srl.finishRefresh()
                            // The old rows are cleared only when the refresh response arrives, so
                            // they stay on screen while it loads.
                            if (isFirst) {
                                mList.clear()
                            }
                            // i is taken before appending and is where the inserted range starts.
                            // With 20 rows and 10 new ones, rows 20 to 29 are reported as
                            // inserted.
                            val i = mList.size
                            if (data.list != null) mList.addAll(data.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(i, data.list.size)
                                }
                            }
                            // Only an empty list after the update, such as a refresh returning no
                            // rows, switches to the no-data view.
                            if(mList.isEmpty()){
                                setNoDataView()
                            }

                            // The bottom view is shown only as a footer on the last page and
                            // removed otherwise.
                            if (isLastPage) {
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        } else {
                            // With no data, only the spinners stop. The list and the paging state
                            // stay as they were.
                            srl.finishLoadmore()
                            srl.finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false tells the refresh layout that the load or refresh failed.
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }))
    }

}
