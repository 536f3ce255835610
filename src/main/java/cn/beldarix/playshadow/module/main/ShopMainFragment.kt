/*
 * Shows a pull-to-refresh screen of shop sections, each bound with a title, a description, a
 * "more" link and a horizontal row of products, plus five fixed tiles that open other screens.
 * onCreateView calls initRootLayout and then initData, which shows the loading state and calls
 * requestData. requestData clears and refills mList, the list the outer vertical adapter reads by
 * position, and then notifies that adapter. Each time an outer row is bound, it builds a new
 * horizontal adapter over that section's productList. Pull-to-refresh, retry and
 * clickBottomRefresh all rerun requestData.
 */
package cn.beldarix.playshadow.module.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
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
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.mine.SearchShopGoodActivity
import cn.beldarix.playshadow.module.mine.ShopListActivity

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import rx.android.schedulers.AndroidSchedulers

class ShopMainFragment : BaseFragment() {

    companion object {
        /**
         * The "type" value of 0 stored here is read back into type by onCreate.
         */
        fun newInstance(): ShopMainFragment {
            val fragment = ShopMainFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Gives the base class the outer RecyclerView as the view to use for its empty state.
     */
    override fun getEmptyLayout(): View {
        return getMView().findViewById<RecyclerView>(R.id.recycler_view)
    }

    private var type: Int = 0
    private var isFirstVisible=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fragment is created without arguments, type keeps its default of 0.
        if (arguments != null) {
            type = arguments!!.getInt("type")

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_main
    }

    /**
     * fragment可见
     * @param isVisibleToUser Boolean
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isFirstVisible becomes false only on the first visible call after isInitView returns
        // true, and it is never set back to true.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false

        }
    }

    /**
     * The base view is created first, then the root layout, and only then does initData start the
     * first request, so the response always finds the views in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    override fun initView(mView: View) {
        //刷新框架布局
        val header = MaterialHeader(getMContext())
        header.setColorSchemeColors(mView.resources.getColor(R.color.main_color))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setRefreshHeader(header)
        // Each pull reruns requestData, and both next and error call finishRefresh so the header
        // stops spinning.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }

        })
        // mAdapter is lateinit, so it must be assigned here before any response reaches
        // notifyDataSetChanged in requestData, or Kotlin throws
        // UninitializedPropertyAccessException.
        mAdapter = initRecylcerAdapter(getMContext(), mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<LinearLayout>(R.id.yingpengzulin).setOnClickListener {
            // Each tile opens its screen only when FastClickUtil.isFastClick returns false.
            if (!FastClickUtil.isFastClick()) {
                ZulinActivity.newInstance(getMContext())
            }
        }

        mView.findViewById<LinearLayout>(R.id.mingxingjp).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                MxjpActivity.newInstance(getMContext())
            }
        }

        mView.findViewById<LinearLayout>(R.id.sheyingqicai).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                ZulinActivity.newInstance(getMContext())
            }
        }

        mView.findViewById<LinearLayout>(R.id.mingshizhidao).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                MingshizhidaoActivity.newInstance(getMContext())
            }
        }


        mView.findViewById<LinearLayout>(R.id.search_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                SearchShopGoodActivity.newInstance(getMContext())
            }
        }
    }



    /**
     * mList is cleared and refilled in place by requestData, so the outer adapter keeps the same
     * list reference across refreshes.
     */
    private val mList = ArrayList<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    private fun initData() {
        // Only the first load shows the loading view, and next replaces it with showContentView.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    override fun clickBottomRefresh() {
        // Returns early while isInitRoot is false, so no request runs before the root layout
        // exists.
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    /**
     * Builds the horizontal adapter for one section's products and installs it on the given
     * RecyclerView. The outer adapter calls it on every bind, so a recycled row gets a fresh
     * adapter and layout manager each time.
     */
    fun initRecylcerItemAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopMainInfoBean.ProductListBean>): BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean> {
        val mAdapter = object : BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean>(R.layout.item_shop_main_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val v = holder.itemView
                    // This subtracts both screen edges (dp_12 each) and both gaps between cards
                    // (dp_6 each), then splits the rest in three. For example, with displayW 1080,
                    // dp_12 36px and dp_6 18px: 1080 - 72 - 36 = 972, so each card is 324 wide and
                    // (324 / 1.3).toInt() = 249 high.
                    val sViewWidth = App.displayW - v.resources.getDimension(R.dimen.dp_12).toInt() * 2 - v.resources.getDimension(R.dimen.dp_6).toInt() * 2
                    val sItemWidth = sViewWidth / 3
                    val sItemHeight = (sItemWidth / 1.3).toInt()


                    // The first card gets a dp_12 left margin, the last a dp_12 right margin and
                    // the others a dp_6 right margin. A single-item list takes the position 0
                    // branch.
                    if (position == 0) {
                        //第一个
                        v.findViewById<LinearLayout>(R.id.layout_shop_main).viewSetLayoutParamsMarginRecycler(v.resources.getDimension(R.dimen.dp_12).toInt(), 0, v.resources.getDimension(R.dimen.dp_6).toInt(), 0)

                    } else if (position == list.size - 1) {
                        //最后一个
                        v.findViewById<LinearLayout>(R.id.layout_shop_main).viewSetLayoutParamsMarginRecycler(0, 0, v.resources.getDimension(R.dimen.dp_12).toInt(), 0)
                    } else {
                        //普通
                        v.findViewById<LinearLayout>(R.id.layout_shop_main).viewSetLayoutParamsMarginRecycler(0, 0, v.resources.getDimension(R.dimen.dp_6).toInt(), 0)
                    }
                    v.findViewById<LinearLayout>(R.id.layout_shop_main).viewSetLayoutParamsWh(sItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)


                    v.findViewById<ImageView>(R.id.img_shop).viewSetLayoutParamsWh(sItemWidth, sItemHeight)


                    //加载图片
                    if (!info.url.isNullOrEmpty()) {
                        // url may hold several comma-separated addresses, and only the first is
                        // loaded. A url without a comma yields a one-element list.
                        val listImg = info.url.split(",")
                        v.findViewById<ImageView>(R.id.img_shop).setImageURLRoundTop(listImg[0], StringUtil.dp2px(6f), false, sItemWidth, sItemHeight)
                    } else {
                        // Clearing the Glide request and the drawable stops a recycled holder from
                        // still showing the previous product's image.
                        Glide.with(App.instance()).clear(v.findViewById<ImageView>(R.id.img_shop))
                        v.findViewById<ImageView>(R.id.img_shop).setImageDrawable(null)
                    }
                    v.findViewById<TypeFaceTextView>(R.id.name_text).text = info.name
                    v.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.getRMBTip() + info.price
                    // Both branches set visibility because holders are reused, so a hidden price
                    // would otherwise stay hidden. Here a product with category 16 shows no price.
                    if (info.category == 16) {
                        v.findViewById<TypeFaceTextView>(R.id.price_text).visibility = View.GONE
                    } else {
                        v.findViewById<TypeFaceTextView>(R.id.price_text).visibility = View.VISIBLE
                    }


                }

            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Uses the same category 16 test as binding to choose MingshiDetailActivity or
            // ShopDetailActivity, and passes the product id to either one.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info.category == 16) {
                    MingshiDetailActivity.newInstance(getMContext(), info.id)
                } else {
                    ShopDetailActivity.newInstance(getMContext(), info.id)
                }
            }

        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A zero change duration makes change animations instant when the data is redrawn.
        recyclerView.itemAnimator?.changeDuration = 0


        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun initRecylcerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_shop_main, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Entries that are not ShopMainInfoBean are left unbound.
                    if (info is ShopMainInfoBean) {


                        val v = holder.itemView
                        v.findViewById<TypeFaceTextView>(R.id.title_text).text = info.name
                        v.findViewById<TypeFaceTextView>(R.id.name_tip_text).text = info.description
                        v.findViewById<TypeFaceTextView>(R.id.gengduo_shop_main).setOnClickListener {
                            // A section whose id is 16 opens MingshizhidaoActivity. Any other
                            // section opens ShopListActivity with its name and id, and info.name!!
                            // throws if the name is null.
                            if (info.id==16){
                                //打开名师指导
                                MingshizhidaoActivity.newInstance(getMContext())
                            }else{
                                ShopListActivity.newInstance(getMContext(), info.name!!, info.id)
                            }

                        }

                        // The inner row is rebuilt from productList on every bind of the outer
                        // row.
                        initRecylcerItemAdapter(baseActivity, v.findViewById(R.id.recycler_view_shop_main), info.productList)

                    }


                }


            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Outer row clicks only read the item, and all navigation goes through the "more"
                // link and the product cards.
                val info = list[position]
            }

        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0


        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    private fun requestData() {
        // The subscription is added to the container returned by getMContext().addSub(), and
        // results are observed on the Android main thread so next and error can touch views.
        getMContext().addSub().add(HttpClient.create(this).shopMainInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<ShopMainInfoBean>>(getMContext(), this) {

                    override fun next(t: BaseResponse<MutableList<ShopMainInfoBean>>) {
                        showContentView()
                        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        // When data is null, mList and the adapter are left unchanged and no empty
                        // view is shown.
                        val listBean = t.data as List<BaseDataBean>?
                        if (listBean != null) {

                            mList.clear()
                            mList.addAll(listBean)
                            mAdapter.notifyDataSetChanged()

                            //无数据
                            if (mList.isEmpty()) {
                                // The no-data view appears only when the server returns a non-null
                                // but empty list, and it is set after the adapter has been
                                // notified.
                                setNoDataView()
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Passing false makes the refresh header stop in its failed state, while
                        // super.error handles the error first.
                        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }

                }))
    }


}
