/*
 * Shows the signed-in user's incoming comments and replies as a paged, pull-to-refresh list, and
 * opens the player, a commenter's profile or a reply dialog from each row. initView builds an
 * adapter over the shared mList, wires refresh and load-more to requestGuanzhuList, and initData
 * fetches page 1. Each response with data replaces or extends mList in place and updates pageNum
 * and isLastPage. It also copies that paging state onto the adapter, and an item click hands those
 * adapter fields to VodPlayActivity2 together with the list.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.AteListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.ossVodThumb

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

/*
* 评论列表
* */
class PinglunListActivity : AppBaseActivity() {

    /**
     * Next page to request on load-more. It starts at 1 and becomes page + 1 after each response
     * with data, so loading page 1 leaves it at 2.
     */
    private var pageNum: Int = 1

    /**
     * The same instance is given to the adapter, the reply dialog and VodPlayActivity2. It is only
     * mutated in place, because assigning a new list would leave them holding the old one.
     */
    private var mList = ArrayList<BaseDataBean>()

    /**
     * When true, load-more is disabled and the bottom footer view is shown.
     */
    private var isLastPage: Boolean = false

    /**
     * Assigned in initView before initData runs, because requestGuanzhuList writes adapter fields
     * and would throw if it were still uninitialised.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    companion object {

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext,PinglunListActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.srl)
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

    /**
     * The order matters here: the adapter must exist before the refresh listeners can fire and
     * before initData issues the first request.
     */
    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "评论"
        mAdapter = initRecyclerAdapter(mContext,findViewById(R.id.recycler_view),mList)
        initSrlRecycler(findViewById(R.id.srl),findViewById(R.id.recycler_view),false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestGuanzhuList(true)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestGuanzhuList(false)
        }
        initData()
    }

    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // A local lateinit lets the click lambdas inside the anonymous adapter refer to that
        // adapter. It shadows the field of the same name.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_pinglun_list_guji, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Only rows of type AteListInfoBean.ItemsBean are bound; any other element in
                    // the list is left as inflated.
                    if (info is AteListInfoBean.ItemsBean) {
                        val itemView = holder.itemView
                        // Both branches set visibility because rows are recycled, so the top
                        // divider appears only on the first row.
                        if (position==0)
                            itemView.findViewById<View>(R.id.view_line_top).visibility = View.VISIBLE
                        else
                            itemView.findViewById<View>(R.id.view_line_top).visibility = View.GONE
                        itemView.findViewById<CircleImageView>(R.id.circle_img_pinglun).setCircleImageUrl(info.userHeadUrl)
                        itemView.findViewById<CircleImageView>(R.id.circle_img_pinglun).setOnClickListener {
                            UserInfoActivity.newInstance(mContext,info.userId)
                        }
                        itemView.findViewById<TypeFaceTextView>(R.id.name_text_pinglun).text = info.userName
                        itemView.findViewById<TypeFaceTextView>(R.id.tip_text_pinglun).text = "评论了你的" + if (info.type == 0) "作品" else "评论"  //0别人评论作品，1别人回复评论
                        itemView.findViewById<TypeFaceTextView>(R.id.content_text_pinglun).text = StringUtil.decode(info.atContent)
                        // With mentions, the plain decoded text is replaced by
                        // AppUtil.putStrMulti's result. Names and ids are collected in the same
                        // order, so entry i of keywords matches entry i of keywordsId; for
                        // example, users A(5) and B(9) give ["@A","@B"] and [5,9].
                        if (info.atList.size>0) {
                            val listTemp = arrayListOf<String>()
                            val listTempId = arrayListOf<Int>()
                           info.atList.forEach {
                               listTemp.add("@" + it.userNameX)
                               listTempId.add(it.userIdX)
                           }
                            val keywords = listTemp.toTypedArray()
                            val keywordsId = listTempId.toTypedArray()
                            itemView.findViewById<TypeFaceTextView>(R.id.content_text_pinglun).text = AppUtil.
                                    putStrMulti(
                                            itemView.findViewById<TypeFaceTextView>(R.id.content_text_pinglun),
                                            mContext,
                                            keywords,keywordsId, StringUtil.decode(info.atContent))
                        }
                        itemView.findViewById<TypeFaceTextView>(R.id.time_text_pinglun).text = info.createTimeStr
                        val videoInfo = info.entity
                        // The cover uses seal when it is non-empty, otherwise url followed by the
                        // ossVodThumb suffix. A null entity clears the image so a recycled row
                        // cannot keep an earlier cover.
                        if (videoInfo != null) {
                            itemView.findViewById<ImageView>(R.id.img_cover_pinglun)
                                    .setImageURLRound(if (videoInfo.seal.isNullOrEmpty()) videoInfo.url + ossVodThumb else videoInfo.seal,StringUtil.dp2px(6f))
                        } else {
                            itemView.findViewById<ImageView>(R.id.img_cover_pinglun).setImageDrawable(null)
                        }
                        itemView.findViewById<TypeFaceTextView>(R.id.huifu_pinglun).setOnClickListener {
                            // A reply needs both a click that is not too fast and a logged-in
                            // user; otherwise the tap does nothing.
                            if (!FastClickUtil.isFastClick() && mContext.isLogin()) {
                                val fragment = PinglunDialogFragment.
                                        newInstance(
                                                info.entityId,true,
                                                null,
                                                null,
                                                "回复 "+info.userName)
                                // For type 0 the reply attaches to the item's own id, otherwise to
                                // its commentId. The position comes from the holder at click time,
                                // not from the position captured during binding.
                                fragment.setPinglunListInfo(if (info.type==0) info.id else info.commentId,
                                        info.userId,mAdapter.getRealPosition(holder),list,recyclerView,null
                                )
                                fragment.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
                            }

                        }
                    }

                }
            }
        }
        // The list, the position and the paging fields written onto the adapter in next() are
        // passed to the player, so they reflect the most recent response.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                VodPlayActivity2.newInstance(baseActivity, list, position, mAdapter.entranceType, mAdapter.pageNum, mAdapter.isLastPage(), mAdapter.itemHash,0,VodPlayActivity2.TYPE_REQUEST_COMMENT)
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // A change duration of zero removes the cross-fade when a single row is re-bound.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter =  mAdapter
        return mAdapter
    }

    /**
     * Retrying always reloads from page 1 and replaces the list.
     */
    public override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        // The loading state stays until next() calls showContentView.
        showLoading()
        requestGuanzhuList(true)
    }

    /**
     * With isFirst set, page 1 is requested and its items replace mList; otherwise pageNum is
     * requested and its items are appended.
     */
    private fun requestGuanzhuList(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
                HttpClient.create(this)
                .pinglunMyList(page).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<AteListInfoBean>(mContext, this) {
                    public override fun next(t: BaseResponse<AteListInfoBean>) {
                        showContentView()
                        val tempRequestList = t.data
                        if (tempRequestList != null) {
                            // Advanced only after a response with data, so the next load-more asks
                            // for the following page; a refresh asks for page 1.
                            pageNum = page + 1
                            isLastPage = tempRequestList.isIsLastPage
                            // These adapter fields are read only by the item click listener, which
                            // forwards them to VodPlayActivity2.
                            mAdapter.entranceType = -1
                            mAdapter.itemHash = mAdapter.hashCode().toString()
                            mAdapter.pageNum = pageNum
                            mAdapter.setIsLastpage(isLastPage)
                            // Both indicators are finished here, so a refresh and a load-more that
                            // overlap each end.
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) {
                                // The list is cleared only after data arrives, so a failed refresh
                                // keeps the rows already shown.
                                mList.clear()
                            }
                            // The size is captured before appending so the inserted range starts
                            // at the first new row; 20 existing rows plus 10 new ones gives an
                            // insert at index 20 with a count of 10.
                            val index = mList.size
                            tempRequestList.list?.let { mList.addAll(it) }
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else tempRequestList.list?.apply {
                                    mAdapter.notifyItemRangeInserted(index, this.size)
                            }
                            // This fires only when the list is empty after the update, such as a
                            // refresh that returns no items.
                            if (mList.isEmpty()) setNoDataView()
                            if (isLastPage) {

                                // On the last page the footer is added below the rows; on any
                                // other page it is removed, so a later refresh that is not the
                                // last page hides it again.
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {

                                findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(
                                        mViewBottom
                                )
                            }
                        } else {
                            // A response without data only stops the indicators, and the list,
                            // pageNum and isLastPage stay as they were.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Finishing with false marks the load as failed. pageNum is not advanced,
                        // so the next load-more asks for the same page again.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }

                })
        )
    }
}
