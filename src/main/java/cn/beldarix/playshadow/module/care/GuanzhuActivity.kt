/*
 * Shows a paged list of users for the userId passed in the intent. The isGuanzhu extra picks which
 * list is loaded: careList or fansList. In careList mode it also shows a horizontal row of people
 * from tuijianList, built twice: mViewTop is a header inside the main HeaderRecyclerView, and
 * mViewTop2 sits directly in root_layout. Which copy is visible depends on whether mList is empty.
 * Pull-to-refresh, load-more and retry all go through requestGuanzhuList or requestFansList, and
 * pageNum carries the next page between calls. Each of the three adapters uses its own hashCode
 * string as itemHash, and getEvent uses that string to route care-state events back to the
 * matching list and item.
 */
package cn.beldarix.playshadow.module.care

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FansListInfoBean
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.MyRecyclerView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.widget.CareTextView
import cn.beldarix.playshadow.widget.TuijianLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class GuanzhuActivity : AppBaseActivity() {

    /**
     * Selects the mode (careList vs fansList, and whether the tuijian row is requested); read from
     * the intent in onCreate before initView uses it.
     */
    private var isGuanzhu = false
    /**
     * Falls back to 0 when the launching intent carries no userId extra.
     */
    private var userId = 0
    /**
     * Adapter for the main vertical list; it is built over mList itself, so mList must be changed
     * before the matching notify call.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Tuijian row used as a header inside the main list; shown only when mList has items.
     */
    lateinit var mViewTop: View
    /**
     * Second tuijian row placed directly in root_layout; shown only when mList is empty, since the
     * header inside an empty list would not give a useful layout.
     */
    lateinit var mViewTop2: View
    private lateinit var mAdapterTop: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterTop2: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Page to request on the next load-more; set to page + 1 after each response that has data, so
     * after page 1 loads, load-more asks for page 2.
     */
    var pageNum = 1
    var isLastPage = false
    /**
     * Set only when a careList response succeeds; requestTuijianList checks it because the two
     * requests run in parallel and may finish in either order.
     */
    var isLoadSuccess = false
    var mList = ArrayList<BaseDataBean>()
    /**
     * mListTop and mListTop2 hold the same tuijian people in two separate lists, one for each
     * adapter.
     */
    val mListTop = ArrayList<BaseDataBean>()
    private val mListTop2 = ArrayList<BaseDataBean>()
    companion object {
        // Extra keys must match the ones read in onCreate; a missing isGuanzhu opens fans mode.
        fun newInstance(mContext: Context, userId: Int,isGuanzhu:Boolean) {
            mContext.startActivity(Intent(mContext,  GuanzhuActivity::class.java)
                    .putExtra("userId", userId)
                    .putExtra("isGuanzhu", isGuanzhu)
            )
        }
    }
    /**
     * Gives the base class the SmartRefreshLayout as the view to use for its empty-layout
     * handling.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are read before initView, because initView sets the title from isGuanzhu and
        // ends by starting the requests.
        isGuanzhu = intent.getBooleanExtra("isGuanzhu", false)
        userId = intent.getIntExtra("userId", 0)
        initView()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Receives care-state changes on the main thread. The eventType string is compared with each
     * adapter's hashCode, which is the same value set as that adapter's itemHash. The item at
     * event.position is redrawn when it has the expected bean type. Only operateType 2 copies
     * isCare; any other type still triggers the redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        val eventType = eventMessage.eventType
        if (eventType == this.mAdapter.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            // Drops positions past the end; with an empty list size - 1 is -1, so every
            // non-negative position returns here.
            if (position > mList.size - 1) {
                return;
            }
            val info = mList[position]
            // Only FansListInfoBean.ItemsBean entries are updated in the main list; the two
            // tuijian lists hold PersonInfoBean.
            if(info is FansListInfoBean.ItemsBean) {
                when (event.operateType) {
                    2 -> {
                        info.isCare = event.isCare
                    }
                }
                mAdapter.notifyItemChanged(position)
            }
        } else if (eventType == this.mAdapterTop.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            if (position > mListTop.size - 1) {
                return;
            }
            val info = mListTop[position]
            if(info is PersonInfoBean) {
                when (event.operateType) {
                    2 -> {
                        info.isCare = event.isCare
                    }
                }
                mAdapterTop.notifyItemChanged(position)
            }
        } else if (eventType == this.mAdapterTop2.hashCode().toString()) {
            val event = eventMessage.eventData
            val position = event.position
            if (position > mListTop2.size - 1) {
                return;
            }
            val info = mListTop2[position]
            if(info is PersonInfoBean) {
                when (event.operateType) {
                    2 -> {
                        info.isCare = event.isCare
                    }
                }
                mAdapterTop2.notifyItemChanged(position)
            }
        }
    }

    /**
     * Both tuijian adapters are built before the main adapter, so all three itemHash values exist
     * before any request or event can arrive. Both rows start hidden. The refresh and load-more
     * listeners are attached before initData sends the first requests.
     */
    override fun initView() {

        mViewTop = TuijianLayout(mContext)
        mViewTop2 = TuijianLayout(mContext)
        mAdapterTop = initTuijianAdapter(mContext, mViewTop.findViewById(R.id.recycler_view_tuijian), mListTop)
        // The adapter's own hashCode becomes its itemHash; getEvent compares eventType against
        // this same string.
        mAdapterTop.setItemHash(mAdapterTop.hashCode().toString())
        mAdapterTop2 = initTuijianAdapter(mContext, mViewTop2.findViewById(R.id.recycler_view_tuijian), mListTop2)
        mAdapterTop2.setItemHash(mAdapterTop2.hashCode().toString())
        if(isGuanzhu) {
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "我的关注"
        }else{
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "我的粉丝"
        }
        mAdapter = initGuanzhuRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        mAdapter.setItemHash(mAdapter.hashCode().toString())
        mViewTop.visibility = View.GONE
        // Besides GONE, the header is given height 0 so it takes no space in the list; it goes
        // back to WRAP_CONTENT when it is shown.
        mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        mViewTop2.visibility = View.GONE
        findViewById<HeaderRecyclerView>(R.id.recycler_view)
                .addHeaderView(mViewTop)
        // Index 1 makes mViewTop2 the second child of root_layout.
        findViewById<LinearLayout>(R.id.root_layout).addView(mViewTop2,1)

        initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), false)
        // Refresh always reloads page 1 of the current mode.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if(isGuanzhu) {
                    requestGuanzhuList(true)
                }else{
                    requestFansList(true)
                }
            }
        })

        // Load-more continues from pageNum.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                if(isGuanzhu) {
                    requestGuanzhuList(false)
                }else{
                    requestFansList(false)
                }
            }
        })
        findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(resources.getColor(R.color.gray_f8))
        findViewById<SmartRefreshLayout>(R.id.srl).setBackgroundColor(resources.getColor(R.color.gray_f8))
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setBackgroundColor(resources.getColor(R.color.gray_f8))
        // Called last, after the views, adapters and listeners are all in place.
        initData()
    }

    //推荐作者
    private fun initTuijianAdapter(baseActivity: BaseActivity,
                                   recyclerView: MyRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Declared before assignment so the click listeners inside the object can read
        // adapter.itemHash.
        lateinit var adapter: BaseRecyclerAdapter<BaseDataBean>
        adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_tuijian, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Binds only PersonInfoBean items; other entries keep whatever their recycled view
            // last showed.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    //通过holder拿到布局view
                    val info = list[position]
                    if(info is PersonInfoBean) {
                        val itemView = holder.itemView
                        val dp8 = StringUtil.dp2px(12f)
                        //最后一个补全边距
                        if (position == list.size - 1) {
                            itemView.findViewById<LinearLayout>(R.id.layout_tuijian).viewSetLayoutParamsMarginRecycler(dp8, 0, dp8, dp8)
                        } else {
                            itemView.findViewById<LinearLayout>(R.id.layout_tuijian).viewSetLayoutParamsMarginRecycler(dp8, 0, 0, dp8)
                        }
                        itemView.findViewById<CircleImageView>(R.id.img_icon_person_tuijian)
                                .setCircleImageUrl(info.headUrl)
                        itemView.findViewById<TypeFaceTextView>(R.id.name_text_tuijian).text = info.nickname
                        itemView.findViewById<TypeFaceTextView>(R.id.zuopin_text_tuijian).text = baseActivity.resources.getString(R.string.zuopin_format, info.productNum)
                        itemView.findViewById<TypeFaceTextView>(R.id.fensi_text_tuijian).text = baseActivity.resources.getString(R.string.fensi_format, info.fansNum)
                        // A non-zero isCare marks the button as selected.
                        itemView.findViewById<CareTextView>(R.id.guanzhu_text_tuijian).isSelected = info.isCare != 0
                        itemView.findViewById<CareTextView>(R.id.guanzhu_text_tuijian).setOnClickListener {
                            // The position is read again at click time instead of reusing the
                            // bound one, because the holder may have moved since it was bound. The
                            // tag gets the current list item. requestGuanzhu receives the itemHash
                            // that getEvent matches.
                            val pos = getRealPosition(holder)
                            itemView.findViewById<CareTextView>(R.id.guanzhu_text_tuijian).tag = list[pos]
                            requestGuanzhu(info.id, itemView.findViewById(R.id.guanzhu_text_tuijian), pos, adapter.itemHash)
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is PersonInfoBean) {
                    // Passes the position and itemHash, so a care change made on the user page can
                    // come back through getEvent to this row.
                    UserInfoActivity.newInstance(mContext, info.id, position, adapter.itemHash)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // A zero change duration makes the notifyItemChanged after a care toggle redraw the
            // item with no change animation.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * Same pattern as initTuijianAdapter, but for FansListInfoBean.ItemsBean in a vertical
     * HeaderRecyclerView. These items get top margins, and only the last item gets a bottom
     * margin.
     */
    private fun initGuanzhuRecyclerAdapter(baseActivity: BaseActivity,
                                           recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        lateinit var adapter: BaseRecyclerAdapter<BaseDataBean>
        adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_guanzhu, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    //通过holder拿到布局view
                    val info = list[position]
                    if(info is FansListInfoBean.ItemsBean) {
                        val itemView = holder.itemView
                        val dp12 = StringUtil.dp2px(12f)
                        //最后一个补全边距
                        if (position == list.size - 1) {
                            itemView.findViewById<LinearLayout>(R.id.layout_guanzhu).viewSetLayoutParamsMarginRecycler(dp12, dp12, dp12, dp12)
                        } else {
                            itemView.findViewById<LinearLayout>(R.id.layout_guanzhu).viewSetLayoutParamsMarginRecycler(dp12, dp12, dp12, 0)
                        }
                        // The name text is built by AppUtil.putStr from adapter.keyWord and
                        // userName.
                        itemView.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text = AppUtil.putStr(baseActivity, adapter.keyWord, info.userName)

                        itemView.findViewById<CircleImageView>(R.id.img_icon_person_guanzhu)
                                .setCircleImageUrl(info.userHeadUrl)
                        itemView.findViewById<CareTextView>(R.id.guanzhu_text_guanzhu).isSelected = info.isCare != 0
                        itemView.findViewById<CareTextView>(R.id.guanzhu_text_guanzhu).setOnClickListener {
                            val pos = getRealPosition(holder)
                            itemView.findViewById<CareTextView>(R.id.guanzhu_text_guanzhu).tag = list[pos]
                            requestGuanzhu(info.userId, itemView.findViewById(R.id.guanzhu_text_guanzhu), pos, adapter.itemHash)
                        }
                        itemView.findViewById<TypeFaceTextView>(R.id.fensi_text_guanzhu).text = getString(R.string.fensi_format, info.userFansNum)

                        itemView.findViewById<TypeFaceTextView>(R.id.qianming_text_guanzhu).text = info.userIntro
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is FansListInfoBean.ItemsBean) {
                    UserInfoActivity.newInstance(mContext, info.userId, position, adapter.itemHash)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        // Uses HeaderRecyclerView's setAdapter method, which is also where addHeaderView and
        // addFooterView live.
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Reloads page 1 of the current mode only; the tuijian row is not requested again.
     */
    override fun retry() {
        super.retry()
        if(isGuanzhu) {
            requestGuanzhuList(true)
        }else{
            requestFansList(true)
        }
    }

    //第一次进入界面获取数据
    private fun initData() {
        // The tuijian request and the first list request are sent one after the other without
        // waiting for each other; their responses can arrive in either order.
        showLoading()
        requestTuijianList()
        if(isGuanzhu) {
            requestGuanzhuList(true)
        }else{
            requestFansList(true)
        }
    }

    //关注列表
    private fun requestGuanzhuList(isFirst: Boolean) {
        // A refresh asks for page 1 whatever pageNum holds; with pageNum at 3, a refresh requests
        // page 1, and its success sets pageNum to 2.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this).careList(userId,page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<FansListInfoBean>(mContext, this@GuanzhuActivity) {
                    override fun next(t: BaseResponse<FansListInfoBean>) {
                        // Marks that mList now reflects the server, so a later tuijian response
                        // can decide which row to show.
                        isLoadSuccess = true
                        showContentView()
                        if (t.data != null) {
                            val data = t.data
                            findViewById<TypeFaceTextView>(R.id.article_num_text).visibility = View.VISIBLE
                            // Shows the total count in parentheses, for example "(25)".
                            findViewById<TypeFaceTextView>(R.id.article_num_text).text = "(" + data.totalNum + ")"
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            // Load-more is turned off once the server reports the last page.
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            // Only a first-page load replaces the list; later pages append.
                            if (isFirst) {
                                mList.clear()
                            }
                            // The old size is captured before appending; it is the start of the
                            // inserted range. With 10 items and 10 new ones, positions 10 to 19
                            // are inserted and item 9 is rebound so it loses its last-item bottom
                            // margin.
                            val position = mList.size
                            if (data.list != null) mList.addAll(data.list)

                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else if (data.list != null) {
                                mAdapter.notifyItemRangeInserted(position, data.list.size)
                                if (position > 0) mAdapter.notifyItemChanged(position - 1)
                            }
                            // With no items, the no-data view is shown, and the tuijian row moves
                            // out of the list into mViewTop2. With items, the header copy inside
                            // the list is shown. Both switches happen only if the tuijian people
                            // have already arrived.
                            if (mList.isEmpty()) {
                                setNoDataView()
                                if(mListTop.isNotEmpty()) {
                                    mViewTop.visibility = View.GONE
                                    mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                                    mViewTop2.visibility = View.VISIBLE
                                }
                            } else {
                                if(mListTop.isNotEmpty()) {
                                    mViewTop.visibility = View.VISIBLE
                                    mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    mViewTop2.visibility = View.GONE
                                }
                            }
                            // The mViewBottom footer marks the end of the list on the last page
                            // and is removed on any other page.
                            if (isLastPage) {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false ends the load-more and refresh indicators as failed.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }

    //推荐关注
    private fun requestTuijianList() {
        // Skipped when the user is not logged in or in fans mode, so mListTop stays empty and both
        // rows stay hidden in those cases.
        if (!isLoginOnly())
            return;
        if(!isGuanzhu)
            return;
        mContext.addSub().add(HttpClient.create(this).tuijianList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<PersonInfoBean>>(mContext, this@GuanzhuActivity) {
                    override fun next(t: BaseResponse<MutableList<PersonInfoBean>>) {
                        //显示加载内容
                        if ((t.data) != null) {
                            mListTop.clear()
                            mListTop.addAll(t.data)
                            mAdapterTop.notifyDataSetChanged()
                            mListTop2.clear()
                            mListTop2.addAll(t.data)
                            mAdapterTop2.notifyDataSetChanged()
                            // The rows are switched here only when the list has already loaded.
                            // Otherwise requestGuanzhuList makes the switch when it succeeds, by
                            // which time mListTop is filled. An empty tuijian result leaves both
                            // rows as they were.
                            if(isLoadSuccess) {
                                if (mList.isEmpty()) {
                                    if (mListTop.isNotEmpty()) {
                                        mViewTop.visibility = View.GONE
                                        mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                                        mViewTop2.visibility = View.VISIBLE
                                    }
                                } else {
                                    if (mListTop.isNotEmpty()) {
                                        mViewTop.visibility = View.VISIBLE
                                        mViewTop.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        mViewTop2.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }))
    }


    //粉丝列表
    private fun requestFansList(isFirst: Boolean) {
        // Same paging as requestGuanzhuList: page 1 on refresh, pageNum on load-more. This path
        // never sets isLoadSuccess or touches the tuijian rows, which requestTuijianList does not
        // fill in this mode.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this).fansList(userId,page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<FansListInfoBean>(mContext, this@GuanzhuActivity) {
                    override fun next(t: BaseResponse<FansListInfoBean>) {
                        showContentView()
                        if (t.data != null) {
                            val data = t.data
                            findViewById<TypeFaceTextView>(R.id.article_num_text).visibility = View.VISIBLE
                            findViewById<TypeFaceTextView>(R.id.article_num_text).text = "(" + data.totalNum + ")"
                            pageNum = page + 1
                            isLastPage = data.isIsLastPage
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) {
                                mList.clear()
                            }
                            // Start index of the appended range; the item before it is rebound so
                            // its last-item bottom margin is cleared.
                            val position = mList.size
                            if (data.list != null) mList.addAll(data.list)

                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else if (data.list != null) {
                                mAdapter.notifyItemRangeInserted(position, data.list.size)
                                if (position > 0) mAdapter.notifyItemChanged(position - 1)
                            }
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            if (isLastPage) {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Ends both indicators as failed; the list and pageNum keep their previous
                        // values.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }
}
