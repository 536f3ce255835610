/*
 * Shows a paged, pull-to-refresh list of music entries. It loads from the collected-music
 * endpoint, or from the search endpoint with the current keyword when the fragment was created
 * with isSearch true. newInstance stores that flag in the arguments and onCreate reads it back.
 * onCreateView then builds the view and starts the first load, but only in the non-search mode;
 * search mode waits for requestSearchData. Refresh, load-more, retry and search all go through
 * requestDongtai, which updates pageNum, isLastPage and mList, the list the adapter reads.
 */
package cn.beldarix.playshadow.module.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.person.MusicDetailActivity

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_music_search.view.*

import rx.android.schedulers.AndroidSchedulers

class MusicFragment : BaseFragment() {

    /**
     * Assigned in initView. requestDongtai writes mAdapter.keyWord in search mode, so initView
     * must have run before any search request.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Set to false the first time the fragment becomes visible after its view is set up.
     */
    private var isFirstVisible = true
    /**
     * Next page for load-more. A refresh of page 1 sets it to 2, and a load-more of page 2 then
     * sets it to 3.
     */
    private var pageNum: Int = 1
    /**
     * Copied from each response that carries data. While true, load-more is disabled and the
     * bottom footer is shown.
     */
    private var isLastPage: Boolean = false
    /**
     * Read from the arguments in onCreate. If there are no arguments it stays false and the
     * collected list is used.
     */
    private var isSearch: Boolean = false

    /**
     * The adapter gets this same list instance, so every change here must be followed by a notify
     * call on mAdapter.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isSearch = getBoolean("isSearch")
        }
    }

    /**
     * Runs only once the root view exists. It scrolls to the top, lowers the header drag rate to
     * 1.0 just for the autoRefresh(0) call, then puts it back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot) {
            mView.recycler_view.smoothScrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1.0f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    companion object {
        /**
         * Use this to create the fragment, because onCreate reads isSearch from the bundle it
         * sets.
         */
        fun newInstance(isSearch: Boolean = false): MusicFragment {
            return MusicFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("isSearch", isSearch)
                arguments = bundle
            }
        }
    }


    override fun initView(mView: View) {
        // The adapter's hash string is stored as its itemHash.
        mAdapter = initRecyclerMusicAdapter(mContext, mView.recycler_view, mList).also {
            it.itemHash = it.hashCode().toString()
        }
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, false)

        // A pull-down reloads from page 1 and replaces the list. A pull-up asks for pageNum and
        // appends.
        mView.srl.setOnRefreshListener {
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    /**
     * Search mode starts empty and loads only when requestSearchData is called.
     */
    private fun initData() {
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
     * A retry always starts again from page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Shows the full loading view when nothing is listed yet. Otherwise it shows the lighter
     * loading state, and only if the user can see the fragment. Either way it reloads page 1 with
     * the current keyword.
     */
    override fun requestSearchData() {
        if (mList.isEmpty()) {
            showLoading()
        } else {
            if (isUserVisible) {
                setLoading(true)
            }
        }
        requestDongtai(true)
    }

    private fun requestDongtai(isFirst: Boolean) {
        // A refresh asks for page 1. pageNum advances only after a response carrying data, so a
        // failed load-more asks for the same page again.
        val page = if (isFirst) 1 else pageNum
        if (isSearch) {
            // Copies the fragment's keyword to the adapter. Inside the adapter's binder, keyWord
            // refers to the adapter's own property, so this is what the name highlighting uses.
            mAdapter.keyWord = keyWord
            mContext.addSub().add(HttpClient.create(this).searchAll(keyWord, page, 3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<SearchInfoBean>(mContext, this@MusicFragment) {
                        override fun next(t: BaseResponse<SearchInfoBean>) {
                            showContentView()
                            // A response without pageMusic stops both indicators as failed and
                            // leaves pageNum and the list as they were. The content view is still
                            // shown.
                            if (t.data?.pageMusic == null) {
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }
                            t.data?.pageMusic?.run {
                                pageNum = page + 1
                                isLastPage = this.isIsLastPage
                                mView.srl.setEnableLoadmore(!isLastPage)
                                mView.srl.finishLoadmore()
                                mView.srl.finishRefresh()
                                // A refresh clears the list and redraws everything. A load-more
                                // keeps the old items and reports only the inserted range: with 20
                                // items shown and 10 arriving, that is notifyItemRangeInserted(20,
                                // 10).
                                if (isFirst) {
                                    mList.clear()
                                }
                                val position = mList.size
                                this.list?.let { mList.addAll(it) }
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    this.list?.run {
                                        mAdapter.notifyItemRangeInserted(position, this.size)
                                    }
                                }
                                // If the list is still empty after merging, for example a refresh
                                // that returned no items, the no-data view is shown.
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                // The bottom footer is added once the last page has arrived and
                                // removed again otherwise, for example after a refresh brings back
                                // more pages.
                                if (isLastPage) {
                                    mView.recycler_view.addFooterView(mViewBottom)
                                } else {
                                    mView.recycler_view.removeFooterView(mViewBottom)
                                }
                            }
                        }

                        // After an error both indicators are stopped as failed. pageNum is
                        // untouched, so the next load-more asks for the same page.
                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                            mView.srl.finishLoadmore(false)
                            mView.srl.finishRefresh(false)
                        }
                    }))
        } else {
            // Collected-music mode works like the search branch, but it reads the page fields
            // directly from data instead of from pageMusic.
            mContext.addSub().add(HttpClient.create(this).collectMusicList(page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<MusicListInfoBean>(mContext, this@MusicFragment) {
                        override fun next(t: BaseResponse<MusicListInfoBean>) {
                            showContentView()
                            // A null data object stops both indicators as failed without touching
                            // the list or pageNum.
                            if (t.data == null) {
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }
                            t.data?.run {
                                pageNum = page + 1
                                isLastPage = this.isIsLastPage
                                mView.srl.setEnableLoadmore(!isLastPage)
                                mView.srl.finishLoadmore()
                                mView.srl.finishRefresh()
                                if (isFirst) {
                                    mList.clear()
                                }
                                val position = mList.size
                                this.list?.let { mList.addAll(it) }
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    this.list?.run {
                                        mAdapter.notifyItemRangeInserted(position, this.size)
                                    }
                                }
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                if (isLastPage) {
                                    mView.recycler_view.addFooterView(mViewBottom)
                                } else {
                                    mView.recycler_view.removeFooterView(mViewBottom)
                                }
                            }
                        }

                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                            mView.srl.finishLoadmore(false)
                            mView.srl.finishRefresh(false)
                        }
                    }))
        }

    }

    /**
     * Sets up a vertical list on recyclerView and binds rows from the same list the fragment
     * fills. It returns the adapter it also installs on the view.
     */
    private fun initRecyclerMusicAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val myLinearLayoutManager = LinearLayoutManager(baseActivity)
        myLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes item changes redraw at once, without the default
        // cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = myLinearLayoutManager
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_music_search, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Rows are bound only for MusicListInfoBean.ItemsBean entries. Other
                    // BaseDataBean types leave the inflated row unfilled.
                    val info = list[position]
                    if (info is MusicListInfoBean.ItemsBean) {
                        val itemView = holder.itemView
                        itemView.img_icon_music.setImageURLRound(info.seal, StringUtil.dp2px(6F))
                        // Highlights the keyword inside the music name using the adapter's
                        // keyWord.
                        itemView.name_text_music.text = AppUtil.putStr(baseActivity, keyWord, info.name)
                        itemView.author_text_music.text = info.author
                        itemView.vod_num_music.text = this@MusicFragment.getString(R.string.vod_num_format_topic, info.videoNum)
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Tapping an ItemsBean row opens MusicDetailActivity with that item's id. Other
                // entry types do nothing when tapped.
                val info = list[position]
                if (info is MusicListInfoBean.ItemsBean) {
                    MusicDetailActivity.newInstance(baseActivity, info.id)
                }
            }

        })
        recyclerView.adapter = adapter
        return adapter
    }

}
