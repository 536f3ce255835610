/*
 * Shows a paged, pull-to-refresh list of shops, each row holding a horizontal strip of that shop's
 * products, loaded by keyword and page from the shop list request. A search flag read from the
 * arguments decides when loading starts: when false, the list loads as soon as the view is built;
 * when true, it waits for requestSearchData. Every load in the file goes through requestDongtai.
 * Refresh, retry, search and the initial load request page 1 and replace mList, while load-more
 * requests pageNum and appends to it. Each shop row builds its own nested adapter over its product
 * list, and taps open a shop or product detail screen.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.CarListInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_shop_main_item.view.*
import kotlinx.android.synthetic.main.item_shop_search.view.*

import rx.android.schedulers.AndroidSchedulers

class ShopSearchFragment : BaseFragment() {
    private var isFirstVisible: Boolean = true
    private var isSearch: Boolean = false
    private val mList = arrayListOf<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The next page that load-more will request. It is set only after a successful response:
     * loading page 1 sets it to 2, and the following load-more requests 2 and then sets it to 3.
     */
    private var pageNum: Int = 1
    /**
     * Copies the server's last-page flag from the latest response. It decides whether load-more
     * stays enabled and whether the bottom footer is attached.
     */
    private var isLastPage = false


    /**
     * Loading and empty states are drawn into root_layout. mView must already be inflated, so this
     * only works after onCreateView has run.
     */
    override fun getEmptyLayout(): View
        = mView!!.findViewById(R.id.root_layout)

    override fun initView(mView: View) {
        mEmptyLayout.setWhiteBg(false)
        // The adapter holds mList itself, not a copy. Changing mList and then notifying the
        // adapter is how the list on screen gets updated.
        mAdapter = mContext.initRecylcerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
    }

    /**
     * The loading indicator is shown only when nothing is on screen yet. A new keyword therefore
     * leaves the old results visible until the response replaces them.
     */
    override fun requestSearchData() {
        if (mList.isEmpty()) showLoading()
        requestDongtai(true)
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_recycler_srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument reads as false, which loads the list as soon as the view is created.
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * initRootLayout has to come before initData, because showLoading and the request callbacks
     * use the inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private fun initData() {
        if (!isSearch) {
            showLoading()
            requestDongtai(true)
        }
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }


    private fun requestDongtai(isFirst: Boolean) {
        // A first load always asks for page 1, whatever pageNum holds.
        val page = if (isFirst) 1 else pageNum
        // Requests are sent in both modes; in search mode they carry the current keyword.
        run {
            mContext.addSub().add(HttpClient.create(this)
                    .shopList(keyWord, page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<CarListInfoBean>(mContext, this@ShopSearchFragment) {
                        override fun next(t: BaseResponse<CarListInfoBean>) {
                            showContentView()
                            t.data?.let {
                                // The counter comes from the page just requested, not from the old
                                // pageNum. A refresh therefore resets it: page 1 gives pageNum 2.
                                pageNum = page + 1
                                isLastPage = it.isIsLastPage
                                mView!!.srl.isEnableLoadmore = !isLastPage
                                // Both spinners are stopped because this callback serves both
                                // refresh and load-more.
                                mView!!.srl.finishLoadmore()
                                mView!!.srl.finishRefresh()
                                if (isFirst) {
                                    mList.clear()
                                }
                                // The old size is taken before adding, so the inserted range
                                // starts at the right index. With 10 rows and 10 new items, rows
                                // 10 to 19 are inserted.
                                val position = mList.size
                                it.list?.let { mList.addAll(it) }
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    it.list?.let {
                                        mAdapter.notifyItemRangeInserted(position, it.size)
                                    }
                                }

                                // mList can only be empty here after a first load, since load-more
                                // only adds items to an existing list.
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                // The footer is removed when the list is not on its last page, for
                                // example after a refresh goes back to page 1.
                                if (isLastPage) {
                                    mView!!.recycler_view.addFooterView(mViewBottom)
                                } else {
                                    mView!!.recycler_view.removeFooterView(mViewBottom)
                                }
                            } ?: run {
                                // With no data, the spinners stop, but the list and pageNum are
                                // left as they were.
                                mView!!.srl.finishLoadmore()
                                mView!!.srl.finishRefresh()
                            }
                        }

                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                            // Passing false marks the refresh or load-more as failed. pageNum is
                            // not changed, so the next load-more asks for the same page again.
                            mView!!.srl.finishLoadmore(false)
                            mView!!.srl.finishRefresh(false)
                        }
                    }))
        }
    }


    /**
     * Written as an extension on BaseActivity, so LinearLayoutManager(this) gets the activity as
     * its context.
     */
    private fun BaseActivity.initRecylcerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_shop_search, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Entries that are not ItemsBean bind nothing, and the recycled view keeps
                    // whatever it showed before.
                    if (info is CarListInfoBean.ItemsBean) {
                        holder.itemView.image_shop.setImageURLRound(info.url, StringUtil.dp2px(6f), false, StringUtil.dp2px(36f), StringUtil.dp2px(36f))
                        holder.itemView.name_text_shop.text = info.name
                        holder.itemView.shop_info_layout.setOnClickListener {
                            // Ignores rapid repeat taps, so one burst of taps does not open
                            // several detail screens.
                            if (!FastClickUtil.isFastClick()) {
                                ShopRealDetailActivity.newInstance(this@ShopSearchFragment.mContext, info.id)
                            }
                        }
                        // Every bind creates a new product adapter for the row's inner list,
                        // replacing the one the recycled view had.
                        this@initRecylcerAdapter.initRecylcerItemAdapter(holder.itemView.recycler_view_shop_main, info.productList)
                    }
                }

            }
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null)
            // Setting the change animation to zero stops rows from cross-fading when notifications
            // rebind them.
            itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    fun BaseActivity.initRecylcerItemAdapter(recyclerView: RecyclerView, list: ArrayList<ShopMainInfoBean.ProductListBean>): BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean> {
        val mAdapter = object : BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean>(R.layout.item_shop_main_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val dp12 = holder.itemView.resources.getDimension(R.dimen.dp_12).toInt()
                    val dp6 = holder.itemView.resources.getDimension(R.dimen.dp_6).toInt()
                    // three items fit across the screen width
                    val w = (App.getDisplayW() - dp12 * 2 - dp6 * 2) / 3
                    // For example, with a 1080 px display width, dp12 = 36 and dp6 = 18: w = (1080
                    // − 72 − 36) / 3 = 324, and h = (int)(324 / 1.3) = 249.
                    val h = (w / 1.3).toInt()

                    // Position 0 is matched first. A one-product list therefore gets the
                    // first-item margins (dp12 left, dp6 right), not the last-item ones.
                    when (position) {
                        0 -> {
                            holder.itemView.layout_shop_main.viewSetLayoutParamsMarginRecycler(dp12, 0, dp6, 0)
                        }
                        list.size - 1 -> {
                            holder.itemView.layout_shop_main.viewSetLayoutParamsMarginRecycler(0, 0, dp12, 0)
                        }
                        else -> {
                            holder.itemView.layout_shop_main.viewSetLayoutParamsMarginRecycler(0, 0, dp6, 0)
                        }
                    }
                    holder.itemView.layout_shop_main.viewSetLayoutParamsWh(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                    holder.itemView.img_shop.viewSetLayoutParamsWh(w, h)

                    if (!info.url.isNullOrEmpty()) {
                        // url may hold several comma-separated addresses, and only the first is
                        // shown. isNullOrEmpty has just ruled out null, so the !! cannot fail
                        // here.
                        val listImg = info.url!!.split(",")
                        holder.itemView.img_shop.setImageURLRoundTop(listImg[0], StringUtil.dp2px(6f), false, w, h)
                    } else {
                        // Cancels any pending Glide load on this recycled view. Without it, an
                        // image from an earlier product could still arrive and appear.
                        Glide.with(App.instance()).clear(holder.itemView.img_shop)
                        holder.itemView.img_shop.setImageDrawable(null)
                    }
                    holder.itemView.name_text.text = info.name
                    holder.itemView.price_text.text = StringUtil.getRMBTip() + info.price


                }

            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // list here is the product list this adapter was built with, so the position maps
                // to this shop's product.
                val info = list[position]
                ShopDetailActivity.newInstance(this@ShopSearchFragment.mContext, info.id)
            }
        })
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null)
            itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    companion object {

        /**
         * The default is true, so newInstance() with no argument gives a fragment that stays empty
         * until requestSearchData is called.
         */
        fun newInstance(

                isSearch: Boolean = true
        ) =
                ShopSearchFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("isSearch", isSearch)
                    }
                }
    }
}
