/*
 * Shows a paged, pull-to-refresh list of topics in one of two modes fixed by the "isSearch"
 * argument: a collected-topic list loaded as soon as the view is created, or keyword search
 * results loaded only when requestSearchData is called. Both modes go through requestDongtai,
 * which fetches page 1 on refresh or pageNum on load-more, then replaces or appends to mList and
 * notifies the adapter, which reads rows from that same list. pageNum and isLastPage carry paging
 * state between requests, and a bottom footer is shown once the last page has arrived. mAdapter is
 * lateinit and assigned in initView, so initView must run before any request is made.
 */
package cn.beldarix.playshadow.module.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.appbean.TopicListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.TopicDetailActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.item_topic.view.*

import rx.android.schedulers.AndroidSchedulers

class TopicFragment : BaseFragment() {

    companion object {
        /**
         * Puts the mode flag into the arguments Bundle rather than a field, so the framework keeps
         * it when it recreates the fragment; onCreate reads it back.
         */
        fun newInstance(isSearch: Boolean = false): TopicFragment {
            val fragment = TopicFragment()
            val bundle = Bundle()
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Next page to ask for on load-more; each successful response sets it to the requested page
     * plus one, so after a refresh of page 1 it is 2, and after loading page 2 it is 3.
     */
    internal var pageNum = 1


    private var isSearch: Boolean = false
    internal lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The adapter holds this same list object, so every change to it must be followed by a notify
     * call on mAdapter.
     */
    internal val mList = ArrayList<BaseDataBean>()
    internal var isLastPage = false

    /**
     * Uses the refresh layout as the area swapped for empty or loading states; mView must already
     * exist when this is called.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Acts only after the root layout is initialised: scrolls to the top and starts a refresh
     * immediately.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot) {
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The header drag rate is lowered to 1.0 only while the automatic refresh starts, then
            // set back to 2.5 for manual pulls.
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0F)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5F)
        }
    }


    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (!isVisibleToUser) {
            return
        }

        if (isFirstVisible) {
            isFirstVisible = false
        }


    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Builds the root layout before initData, because initData can start a request that needs
     * mAdapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mAdapter = initRecyclerTopicAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mAdapter.itemHash = mAdapter.hashCode().toString()
        // The false argument is passed to initSrlRecycler unchanged; refresh and load-more
        // listeners are attached right after.
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Pull-to-refresh always restarts from page 1.
            requestDongtai(true)
        }
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            // Load-more continues from pageNum.
            requestDongtai(false)
        }


    }

    private fun initData() {
        // In search mode nothing is loaded here; the list waits for requestSearchData, which runs
        // with a keyword.
        if (!isSearch) {
            showLoading()
            requestDongtai(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    /**
     * Shows the full loading view while the list is empty; with existing rows, shows the lighter
     * setLoading indicator only if the fragment is visible to the user. In both cases the search
     * restarts at page 1.
     */
    override fun requestSearchData() {
        if (mList.isEmpty()) {
            showLoading()
        } else if (isUserVisible) {
            setLoading(true)
        }
        requestDongtai(true)
    }

    /**
     * After a failure, retry reloads the first page, replacing any rows already shown.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * page is 1 for a refresh and pageNum otherwise; pageNum changes only after a successful
     * response, so a failed load-more repeats the same page next time.
     */
    private fun requestDongtai(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        if (isSearch) {
            // Copies the current keyWord onto the adapter before the query is sent.
            mAdapter.keyWord = keyWord
            mContext.addSub().add(HttpClient.create(this).searchAll(keyWord, page, 2).observeOn(AndroidSchedulers.mainThread())!!.subscribe(object : HttpObserver<SearchInfoBean>(mContext, this) {
                override fun next(t: BaseResponse<SearchInfoBean>) {
                    showContentView()
                    // A response without pageTopic still stops both spinners, but leaves the list
                    // and paging state unchanged.
                    if (t.data?.pageTopic == null) {
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    }
                    val infoBean = t.data
                    if (infoBean != null) {
                        val bean = infoBean.pageTopic
                        if (bean != null) {
                            pageNum = page + 1
                            isLastPage = bean.isIsLastPage
                            // Load-more is disabled once the server marks the last page, so no
                            // request is made past it.
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) {
                                // A refresh clears old rows before new ones are added, so page 1
                                // replaces the list instead of extending it.
                                mList.clear()
                            }
                            // The size is captured before addAll so the insert range starts at the
                            // old end; with 20 rows and 10 new ones this notifies an insertion of
                            // 10 at position 20.
                            val itemCount = mList.size
                            if (bean.list != null) mList.addAll(bean.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (bean.list != null) {
                                    mAdapter.notifyItemRangeInserted(itemCount, bean!!.list.size)
                                }
                            }
                            // An empty result after this step switches to the no-data view.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer marks the end of the list and is removed again whenever
                            // more pages remain.
                            if (isLastPage) {
                                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }

                        }
                    }
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                    // Passing false ends both spinners as failed; the list and pageNum are left as
                    // they were.
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }

            }))
        } else {
            // Same flow as the search branch, except that the response data is itself the page,
            // with no pageTopic wrapper.
            mContext.addSub().add(HttpClient.create(this).collectTopicList(page).observeOn(AndroidSchedulers.mainThread())!!.subscribe(object : HttpObserver<TopicListInfoBean>(mContext, this) {
                override fun next(t: BaseResponse<TopicListInfoBean>) {
                    showContentView()
                    if (t.data == null) {
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    }
                    val bean = t.data
                    if (bean != null) {
                        pageNum = page + 1
                        isLastPage = bean.isIsLastPage
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        if (isFirst) {
                            mList.clear()
                        }
                        val itemCount = mList.size
                        if (bean.list != null) mList.addAll(bean.list)
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if (bean.list != null) {
                                mAdapter.notifyItemRangeInserted(itemCount, bean!!.list.size)
                            }
                        }
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        if (isLastPage) {
                            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                        } else {
                            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                        }

                    }
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }

            }))
        }

    }

    /**
     * Builds the topic adapter over the shared list, attaches the click handler and layout
     * manager, and returns the adapter so initView can store it.
     */
    private fun initRecyclerTopicAdapter(mActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter: BaseRecyclerAdapter<BaseDataBean> = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_topic, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    // Only TopicListInfoBean.ItemsBean elements are bound; rows of other types are
                    // left untouched.
                    if (bean is TopicListInfoBean.ItemsBean) {
                        // The title text is built by AppUtil.putStr from keyWord and the topic
                        // name, and the count uses a formatted string resource.
                        holder.itemView.topic_name.text = AppUtil.putStr(mActivity, keyWord, bean.name)
                        holder.itemView.vod_num.text = getString(R.string.vod_num_format_topic, bean.videoNum)
                    }
                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(pos: Int, holder: RecyclerView.ViewHolder) {
                // The position is looked up in the same shared list, so it matches the row bound
                // at that index.
                val bean = list[pos]
                if (bean is TopicListInfoBean.ItemsBean) {
                    TopicDetailActivity.newInstance(mActivity, bean.id)
                }
            }

        })
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 makes item change animations finish instantly.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = mAdapter
        return mAdapter
    }

}
