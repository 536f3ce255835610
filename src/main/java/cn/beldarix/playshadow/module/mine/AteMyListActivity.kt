/*
 * Shows a paged list of entries that mention the current user; each row has the author's avatar,
 * name and time, the mention text with highlighted @names, and an optional video cover, topic and
 * description. initView builds the adapter over the shared mList and wires pull-to-refresh and
 * load-more to requestGuanzhuList, then initData fetches the first page. Each response updates
 * pageNum and isLastPage on both the activity and the adapter, replaces or extends mList in place,
 * and notifies the adapter. Tapping a row hands the same list, position and the adapter's paging
 * fields to VodPlayActivity2.
 */
package cn.beldarix.playshadow.module.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.AteListInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.comment.MoreDialogEvent
import cn.beldarix.playshadow.module.comment.PinglunMoreDialogFragment
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.vod.VodPlayActivity2
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.widget.CareTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.android.schedulers.AndroidSchedulers

class AteMyListActivity : AppBaseActivity() {


    /**
     * This is the list handed to initRecyclerAdapter and indexed by its rows. requestGuanzhuList
     * clears and appends to this same instance before it notifies the adapter.
     */
    var mList = ArrayList<BaseDataBean>()
    /**
     * Assigned in initView. requestGuanzhuList dereferences it, so initView has to run before any
     * request is made.
     */
    lateinit var mAdapter : BaseRecyclerAdapter<BaseDataBean>

    /**
     * Next page to fetch on load-more. After a response for page p it becomes p + 1, so it is 2
     * after the first page arrives.
     */
    var pageNum = 1
    /**
     * Copied from the response's isIsLastPage. When true, load-more is disabled and the bottom
     * footer is shown.
     */
    var isLastPage = false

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

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "@我的"

        // The adapter is created before the refresh listeners are attached, because their
        // callbacks reach mAdapter.
        mAdapter = initRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)

        initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), false)

        // A refresh passes true and restarts at page 1. Load-more passes false and requests
        // pageNum.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestGuanzhuList(true) }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestGuanzhuList(false) }


        // Shows the loading state, then requests page 1.
        initData()

    }

    /**
     * Builds an adapter that binds item_ate_my rows from list, makes a row tap open
     * VodPlayActivity2, and attaches it to recyclerView with a vertical LinearLayoutManager.
     */
    @SuppressLint("CheckResult")
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_ate_my, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // A row is bound only when its holder is a MainViewHolder and its entry is an
                // AteListInfoBean.ItemsBean; other entries leave the recycled view untouched.
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is AteListInfoBean.ItemsBean) {
                    val view = holder.itemView

                    // Both branches set visibility because views are recycled: a view once bound
                    // at position 0 must hide the top line again when reused lower down.
                    if(position == 0){
                        view.findViewById<View>(R.id.view_line_top).visibility = View.VISIBLE
                    }else{
                        view.findViewById<View>(R.id.view_line_top).visibility = View.GONE
                    }

                    view.findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                    view.findViewById<ImageButton>(R.id.more_img_person).visibility = View.GONE
                    view.findViewById<ImageButton>(R.id.more_img_person).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            getRealPosition(holder)

                            // The anchor view goes to PinglunMoreDialogFragment as a sticky event
                            // keyed by its class name. It is posted before the dialog is created,
                            // so it is still available when the dialog subscribes.
                            val moreDialogEvent = MoreDialogEvent()
                            moreDialogEvent.view = view.findViewById<ImageButton>(R.id.more_img_person)
                            EventBusUtil.postSticky(EventMessage(PinglunMoreDialogFragment::class.java.name, moreDialogEvent))

                            val fragment = PinglunMoreDialogFragment.newInstance(true)
                            fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onDismissClick(type: Int) {
                                    super.onDismissClick(type)
                                    // Each of the three dismiss types opens an
                                    // AppTipDialogFragment with its own confirmation text. Any
                                    // other type shows nothing.
                                    if (type == PinglunMoreDialogFragment.TYPE_DELETE) {
                                        val fragment = AppTipDialogFragment.newInstance("确定删除该消息吗？")
                                        fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {})
                                        fragment.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                                    } else if (type == PinglunMoreDialogFragment.TYPE_PINGBI) {
                                        val fragment = AppTipDialogFragment.newInstance("确定屏蔽该用户消息吗？")
                                        fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {})
                                        fragment.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                                    } else if (type == PinglunMoreDialogFragment.TYPE_HEIMINGDAN) {
                                        val fragment = AppTipDialogFragment.newInstance("确定把该用户加入黑名单吗？")
                                        fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {})
                                        fragment.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                                    }
                                }
                            })
                            fragment.show(baseActivity.supportFragmentManager, PinglunMoreDialogFragment::class.java.name)
                        }
                    })

                    // Loads userHeadUrl into the round avatar. Tapping it opens UserInfoActivity
                    // for info.userId.
                    view.findViewById<CircleImageView>(R.id.circle_img_person).apply {
                        setCircleImageUrl(info.userHeadUrl)
                        setOnClickListener {
                            UserInfoActivity.newInstance(mContext, info.userId)
                        }
                    }

                    view.findViewById<TypeFaceTextView>(R.id.name_text_person).text = info.userName

                    view.findViewById<TypeFaceTextView>(R.id.time_text_person).text = info.createTimeStr

                    val expandText = view.findViewById<TypeFaceTextView>(R.id.expand_text_item_ate)
                    // The decoded text is set first. If atList is non-empty, it is replaced by
                    // putStrMulti's result, built from keywords paired by index with ids. For
                    // entries named a (id 5) and b (id 9), the keywords are ["@a", "@b"] and the
                    // ids are [5, 9].
                    expandText.text = StringUtil.decode(info.atContent)
                    if (info.atList.size > 0) {

                        val listTemp = ArrayList<String>()
                        val listTempId = ArrayList<Int>()

                        for (item in info.atList) {
                            listTemp.add("@" + item.userNameX)
                            listTempId.add(item.userIdX)
                        }

                        val keywords = listTemp.toTypedArray()
                        val keywordsId = listTempId.toTypedArray()
                        expandText.text = AppUtil.putStrMulti(expandText, mContext, keywords, keywordsId, StringUtil.decode(info.atContent))

                    }

                    // entity is optional. When it is null, the cover, topic and description views
                    // keep whatever the recycled view last showed.
                    val itemsBean: VideoInfoBean? = info.entity
                    if (itemsBean != null) {
                        // Uses seal as the cover when it is non-empty; otherwise it uses url with
                        // the getOssVodThumb() suffix. Corners are rounded by 6 dp converted to
                        // pixels.
                        view.findViewById<ImageView>(R.id.img_cover_ate).setImageURLRound(if (itemsBean.seal.isNullOrEmpty()) itemsBean.url + getOssVodThumb() else itemsBean.seal, StringUtil.dp2px(6f))

                        // The topic view is hidden when topicName is empty and shown otherwise.
                        // Its text is wrapped in # marks either way.
                        if(TextUtils.isEmpty(itemsBean.topicName)){
                            view.findViewById<TypeFaceTextView>(R.id.topic_item_ate).visibility = View.GONE
                        }else{
                            view.findViewById<TypeFaceTextView>(R.id.topic_item_ate).visibility = View.VISIBLE
                        }
                        view.findViewById<TypeFaceTextView>(R.id.topic_item_ate).text = "#" + itemsBean.topicName + "#"

                        val jeishaoText = view.findViewById<TypeFaceTextView>(R.id.jieshao_ate_text)
                        jeishaoText.text = StringUtil.decode(itemsBean.description)

                        // Mentions inside the video description get the same "@name" and id
                        // pairing as the mention text above.
                        if (itemsBean.atList.size > 0) {

                            val listTemp = ArrayList<String>()
                            val listTempId = ArrayList<Int>()

                            for (item in itemsBean.atList) {
                                listTemp.add("@" + item.userNameX)
                                listTempId.add(item.userIdX)
                            }

                            val keywords = listTemp.toTypedArray()
                            val keywordsId = listTempId.toTypedArray()
                            jeishaoText.text = AppUtil.putStrMulti(jeishaoText, mContext, keywords, keywordsId, StringUtil.decode(itemsBean.description))

                        }

                    }
                    }
                }
            }
        }

        // Passes the shared list and the tapped position along with the adapter's entranceType,
        // pageNum, isLastPage and itemHash. requestGuanzhuList keeps these adapter fields in step
        // with each response.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            @SuppressLint("CheckResult")
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                VodPlayActivity2.newInstance(baseActivity, list, position,
                        adapter.entranceType, adapter.pageNum, adapter.isLastPage, adapter.itemHash,0,VodPlayActivity2.TYPE_REQUEST_ATE)

            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration removes the item change animation, so rebinding a row updates it
        // without a fade.
        val animator = recyclerView.itemAnimator
        animator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    // Only checks the login state; no deletion is performed
    private fun requestDelete(ate_id: Int, pos : Int) {

        if (!isLogin()) {
            return
        }
    }



    /**
     * A retry reloads from page 1 with the refresh path.
     */
    override fun retry() {
        super.retry()
        requestGuanzhuList(true)
    }

    private fun initData() {
        showLoading()
        requestGuanzhuList(true)
    }

    @SuppressLint("CheckResult")
    private fun requestGuanzhuList(isFirst: Boolean) {

        // A refresh always asks for page 1; load-more asks for pageNum. For example, after two
        // successful loads pageNum is 3, so the next load-more requests page 3.
        val page = if (isFirst) 1 else pageNum

        // Results are observed on the main thread because the callbacks below change views and the
        // adapter.
        mContext.addSub().add(HttpClient.create(this).ateList(page).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<AteListInfoBean>(mContext, this) {
            override fun next(t: BaseResponse<AteListInfoBean>) {

                showContentView()

                val data = t.data
                if (data != null) {

                    // Derived from the page actually requested, not from the old pageNum, so a
                    // refresh resets the count to 2.
                    this@AteMyListActivity.pageNum = page + 1
                    this@AteMyListActivity.isLastPage = data.isIsLastPage

                    // These adapter fields are read by the row click handler and forwarded to
                    // VodPlayActivity2. itemHash is the adapter's own hashCode as a string.
                    this@AteMyListActivity.mAdapter.entranceType = -1
                    this@AteMyListActivity.mAdapter.itemHash = this@AteMyListActivity.mAdapter.hashCode().toString()

                    this@AteMyListActivity.mAdapter.pageNum = this@AteMyListActivity.pageNum
                    this@AteMyListActivity.mAdapter.setIsLastpage(isLastPage)

                    // Both finish calls run whichever gesture started the request; the one that is
                    // not active is simply stopped too.
                    this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                    this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                    // A refresh drops the old rows before the new page is appended, and then
                    // redraws everything.
                    if (isFirst) {
                        this@AteMyListActivity.mList.clear()
                    }
                    // The old size is the insert position for load-more. With 20 rows and 10 new
                    // ones, this becomes notifyItemRangeInserted(20, 10).
                    val position = this@AteMyListActivity.mList.size
                    if (data.list != null) this@AteMyListActivity.mList.addAll(data.list)
                    if (isFirst) {
                        this@AteMyListActivity.mAdapter.notifyDataSetChanged()
                    } else if (data.list != null) {
                        this@AteMyListActivity.mAdapter.notifyItemRangeInserted(position, data.list.size)
                    }
                    // The no-data view is shown only when the merged list is empty, for example
                    // when a refresh returns no rows.
                    if (this@AteMyListActivity.mList.isEmpty()) {
                        this@AteMyListActivity.setNoDataView()
                    }

                    // The bottom footer is attached on the last page and removed otherwise, so a
                    // refresh that reopens paging takes it away again.
                    if (isLastPage) {
                        this@AteMyListActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                    } else {
                        this@AteMyListActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                    }
                } else {
                    // A response without data only stops the indicators. mList, pageNum and
                    // isLastPage stay as they were.
                    this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                }
            }


            override fun error(errorInfo: String) {
                super.error(errorInfo)

                // Passing false ends the refresh or load-more as failed. pageNum is unchanged, so
                // the next load-more asks for the same page again.
                this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                this@AteMyListActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)

            }

        }))

    }


    companion object {
        /**
         * Only starts the activity; it returns nothing and passes no extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AteMyListActivity::class.java))
        }
    }
}
