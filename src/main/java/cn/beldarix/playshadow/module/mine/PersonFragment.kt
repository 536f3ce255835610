/*
 * Shows a paged list of user profiles in a pull-to-refresh RecyclerView and, when the fragment is
 * created in search mode, fills it from the search endpoint using the current keyword. The refresh
 * and load-more listeners both go through requestDongtai, which fetches page 1 or pageNum,
 * replaces or appends to mList, then updates the adapter, the footer and the load-more state.
 * mList is the same list the adapter binds from, so every change to it must be followed by an
 * adapter notification. Follow-state changes arrive as EventBus messages tagged with the adapter's
 * hash string and are applied to the matching row in place.
 */
package cn.beldarix.playshadow.module.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FansListInfoBean
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.UserInfoActivity
import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_add_friend.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class PersonFragment : BaseFragment() {
    /**
     * Set in initView; requestDongtai and getEvent both read it, so they must not run before
     * initView has assigned it.
     */
    private lateinit var mAdapter : BaseRecyclerAdapter<BaseDataBean>
    private var isFirstVisible = true
    var isLastPage = false

    /**
     * Next page to request on load-more. After page p loads it becomes p + 1, so the first refresh
     * asks for 1 and leaves 2 here.
     */
    var pageNum = 1
    /**
     * Passed as-is to the adapter, which reads rows straight from it by position.
     */
    val mList = ArrayList<BaseDataBean>()
    /**
     * Comes from the fragment arguments in onCreate. When it is true, initData skips the automatic
     * first load and requestDongtai sends its request.
     */
    private var isSearch = false

    override fun getEmptyLayout(): View {
        return mView!!.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Scrolls to the top and starts an automatic refresh, which fires the refresh listener and so
     * reloads page 1. The drag rate is set to 1 only around that call and is then put back to 2.5.
     */
    override fun clickBottomRefresh(){
        super.clickBottomRefresh()
        if (isInitRoot()){
            mView!!.recycler_view.smoothScrollToPosition(0)
            mView!!.srl.setHeaderMaxDragRate(1f)
            mView!!.srl.autoRefresh(0)
            mView!!.srl.setHeaderMaxDragRate(2.5f)
        }
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()&&isVisibleToUser&&isFirstVisible){
            isFirstVisible=false
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }
    /**
     * Only handles messages whose eventType equals this adapter's hash string, so messages meant
     * for other lists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        val eventType = eventMessage.eventType
        if (eventType==mAdapter.hashCode().toString()){
            val event = eventMessage.eventData
            val position = event.position
            // Guards against a position the list no longer has. With an empty list, size - 1 is
            // -1, so no position passes.
            if (position<=mList.size-1){
                val info = mList[position]
                if (info is PersonInfoBean){
                    // Only operateType 2 changes data, by copying isCare. The row is still redrawn
                    // for any other type as long as the item is a PersonInfoBean.
                    when(event.operateType){
                        2->{
                            info.isCare = event.isCare
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun initView(mView: View) {
        val mContext = getMContext()
        mAdapter = initRecyclerPersonAdapter(mContext,mView.recycler_view,mList)
        // The hash identifies events addressed to this adapter
        mAdapter.itemHash = mAdapter.hashCode().toString()
        mContext.initSrlRecycler(mView.srl,mView.recycler_view,false)
        // A pull refresh restarts from page 1, while load-more continues from pageNum.
        mView.srl.setOnRefreshListener {
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
    }
    private fun initData() {
        if (!isSearch){
            showLoading()
            requestDongtai(true)
        }
    }

    /**
     * Shows the full-screen loader only when nothing is displayed yet. Otherwise it shows the
     * lighter loading state, and only while the fragment is visible. In both cases the search
     * starts again from page 1.
     */
    override fun requestSearchData() {
        if (mList.isEmpty()){
            showLoading()
        }else{
            if (isUserVisible()){
               setLoading(true)
            }
        }
        requestDongtai(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
        }
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }
    private fun requestDongtai(isFirst:Boolean) {
       // Stores the keyword on the adapter before the request, so rows are bound with the same
       // keyword the request uses.
       mAdapter.keyWord = getKeyWord()
        // Example: a refresh asks for page 1 whatever pageNum is, and a load-more with pageNum 3
        // asks for page 3.
        val page = if (isFirst) 1 else pageNum
        if (isSearch){
            getMContext().addSub().add(HttpClient.create(this)
                    .searchAll(getKeyWord(),page,1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :HttpObserver<SearchInfoBean>(mContext,this){
                        override fun next(t: BaseResponse<SearchInfoBean>) {
                            showContentView()
                            // If the response has no pageUser, the run branch below only stops the
                            // indicators and leaves the list and pageNum unchanged.
                            t.data?.pageUser?.let {
                                pageNum = page + 1
                                isLastPage = it.isIsLastPage
                                // Turns off load-more once the server reports the last page.
                                mView!!.srl.setEnableLoadmore(!isLastPage)
                                mView!!.srl.finishLoadmore()
                                mView!!.srl.finishRefresh()
                                if (isFirst){
                                    mList.clear()
                                }
                               // The size is captured before appending so the insert notice points
                               // at the new rows. For example, 20 existing rows plus 10 new ones
                               // gives an insert at 20 with a count of 10.
                               val position = mList.size
                               it.list?.let { mList.addAll(it) }
                                // A first page cleared the list, so the whole data set is
                                // refreshed instead of a range.
                                if (isFirst){
                                    mAdapter.notifyDataSetChanged()
                                }else{
                                    it.list?.let {
                                        mAdapter.notifyItemRangeInserted(position,it.size)
                                    }
                                }
                                if (mList.isEmpty()){
                                    setNoDataView()
                                }

                                // The bottom footer appears only on the last page and is removed
                                // otherwise, so it is not left behind after a refresh that has
                                // more pages.
                                if (isLastPage) {
                                    mView!!.recycler_view.addFooterView(mViewBottom)
                                }else{
                                    mView!!.recycler_view.removeFooterView(mViewBottom)
                                }
                            } ?: run {
                                mView!!.srl.finishLoadmore()
                                mView!!.srl.finishRefresh()
                            }
                        }
                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                            // Passing false ends both indicators as failed rather than successful.
                            mView!!.srl.finishLoadmore(false)
                            mView!!.srl.finishRefresh(false)
                        }
                    }))
        }
    }

    /**
     * Builds the row adapter over list, wires the item click to open the user's page, and attaches
     * a vertical layout manager. The local lateinit is declared before it is assigned so that the
     * bind code and the click listener can read keyWord and itemHash from this same adapter
     * instance.
     */
    private fun initRecyclerPersonAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_add_friend, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    if (info is PersonInfoBean) {
                        with(holder.itemView) {
                            // The badge shows for any authenticationType other than 0.
                            vip_tip_person_friend.visibility = if (info.authenticationType != 0) View.VISIBLE else View.GONE
                            img_icon_person_friend.setCircleImageUrl(info.headUrl)
                            name_text_friend.maxEms = Int.MAX_VALUE
                            name_text_friend.text = AppUtil.putStr(baseActivity, mAdapter.keyWord, info.nickname)
                            name_text_friend.viewSetLayoutParamsWh(-1, -2)
                            fensi_text_friend.visibility = View.GONE
                            fensi_text_friend.text = getString(R.string.fensi_format, info.fansNum)
                            // Occupation takes precedence over the intro when present
                            qianming_text_friend.text = if (info.authentication.categoryOccupationName.isNullOrEmpty()) {
                                info.intro
                            } else {
                                info.authentication.categoryOccupationName
                            }
                            // A non-zero isCare means the user is already followed. In that case
                            // the follow button is hidden, and it is visible only while isCare is
                            // 0.
                            guanzhu_text_friend.isSelected = info.isCare != 0
                            guanzhu_text_friend.visibility = if (info.isCare == 0) View.VISIBLE else View.GONE
                            guanzhu_text_friend.setOnClickListener {
                                // Looks up the position when the click happens rather than using
                                // the bound position, which can be stale after rows were inserted
                                // above.
                                val pos = getRealPosition(holder)
                                guanzhu_text_friend.tag = list[pos]
                                // Passes the adapter's itemHash, the same string getEvent compares
                                // with eventType, together with the row position.
                                baseActivity.requestGuanzhu(info.id, guanzhu_text_friend, pos, mAdapter.itemHash)
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is PersonInfoBean) {
                    // Hands over the position and itemHash so a later OperateEvent can be matched
                    // to this list and row.
                    UserInfoActivity.newInstance(baseActivity, info.id, position, mAdapter.itemHash)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of zero stops the crossfade when getEvent calls notifyItemChanged, so
        // the row updates without flicker.
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    companion object {
        /**
         * The flag is stored in the arguments Bundle and read back in onCreate. It defaults to
         * false, which skips the first load.
         */
        fun newInstance(isSearch: Boolean = false) =
                PersonFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("isSearch", isSearch)
                    }
                }
    }
}
