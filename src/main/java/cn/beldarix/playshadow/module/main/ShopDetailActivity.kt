/*
 * Builds a product detail screen for the id passed in the "shopId" extra. onCreate reads that id
 * and calls initView, which offsets the header for a transparent status bar, links header fade and
 * toolbar touch to the app bar's collapse, and creates both horizontal row adapters. It then calls
 * initData, which requests the product. On success, initViewData fills the banner carousel, seller
 * block, price, sales, stock and long images, and starts two list requests that replace
 * placeholder rows. The two lists are shared by reference with their adapters, and the carousel
 * helper is kept so onDestroy can release it.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MxjpListInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.ImageDownloadUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.ViewPageSlideUtil
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.MyToolbar
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.mine.DingdanSureActivity
import cn.beldarix.playshadow.module.mine.ShopListActivity
import cn.beldarix.playshadow.module.setting.GouwucheActivity

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import java.text.DecimalFormat

import rx.android.schedulers.AndroidSchedulers

class ShopDetailActivity:AppBaseActivity(){

    /**
     * Assigned in initView before initData starts any request; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapterShopGood:BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean>
    private lateinit var mAdapterTuijian:BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean>

    /**
     * Stays 0 when the extra is missing, because getIntExtra falls back to 0; the detail and
     * add-to-cart requests are still sent with that value.
     */
    private var shopId = 0
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    private var pageNum = 1
    private var isLastPage = false
    /**
     * Starts true and flips only when the app bar crosses the fully-collapsed edge, so each
     * transition is logged once rather than on every offset event.
     */
    private var isExpand = true
    /**
     * Each list is the same instance its adapter reads from, so it is cleared and refilled in
     * place and then followed by notifyDataSetChanged; replacing the reference would detach it
     * from the adapter.
     */
    private val mListShopGood = arrayListOf<ShopMainInfoBean.ProductListBean>()
    private val mListTuijian = arrayListOf<ShopMainInfoBean.ProductListBean>()

    companion object {

        // Also used by row item clicks, so tapping a product pushes another instance of this
        // screen on top of the current one.
        fun newInstance(mContext: Context, shopId: Int) {
            mContext.startActivity(Intent(mContext, ShopDetailActivity::class.java).putExtra("shopId", shopId))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, because initView ends in the first request, which needs this id.
        shopId = intent.getIntExtra("shopId", 0)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_detail
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // Below KitKat the height stays 0, so no padding or margin is added.
        var height = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height = AppUtil.getStatusBar(getMContext())
        }
        // Because the bar is made transparent and fitsSystemWindows is off on the next lines,
        // content draws under the status bar; this padding and the back-button margin push the
        // pinned header and back button below it.
        findViewById<LinearLayout>(R.id.pin_layout).setPadding(0, height, 0, 0)
        viewSetLayoutParamsMarginFrame(findViewById<LinearLayout>(R.id.back_layout), 0, height, 0, 0)
        immersionBar.transparentStatusBar().statusBarDarkFont(true,0.2f).fitsSystemWindows(false).init()
        // The collapse ratio is |verticalOffset| / totalScrollRange, from 0 when expanded to 1
        // when collapsed. For example, an offset of -150 with a range of 300 gives 0.5, so the
        // pinned bar is half-opaque white and the title is half visible.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout!=null){
                    findViewById<LinearLayout>(R.id.pin_layout).setBackgroundColor(StringUtil.changeColorAlpha(resources.getColor(R.color.white),
                        Math.abs(verticalOffset*1.0f) / appBarLayout.totalScrollRange))
                    findViewById<TypeFaceTextView>(R.id.title_text_shop).alpha = Math.abs(verticalOffset*1.0f) / appBarLayout.totalScrollRange
                    // The toolbar takes touches only once the ratio reaches 0.95; below that,
                    // touches pass through to the expanded header beneath it.
                    if(Math.abs(verticalOffset*1.0f) / appBarLayout.totalScrollRange<0.95f){
                        findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(false)
                    }else{
                        findViewById<MyToolbar>(R.id.tool_bar).setTouchEnable(true)
                    }

                    // A remaining range of zero or less means the app bar is fully collapsed.
                    if(appBarLayout.totalScrollRange - Math.abs(verticalOffset)<=0){
                        if (isExpand){
                            isExpand = false
                            //说明完全合拢
                            LogUtil.show("完全折叠","expand")
                        }

                    }else{
                        if (!isExpand){
                            isExpand = true
                            LogUtil.show("展开","expand")

                        }
                    }
                }
            }

        })

        // Both adapters must exist before initData, because the response handlers call
        // notifyDataSetChanged on them.
        mAdapterShopGood = initRecylcerItemAdapter(getMContext(),findViewById(R.id.recycler_view_shop_good), mListShopGood)
        mAdapterTuijian = initRecylcerItemAdapter(getMContext(), findViewById(R.id.recycler_view_good_tuijian), mListTuijian)
        initData()
    }

    /**
     * Reloads the product from scratch through the same path as the first load.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }


    private fun initData(){
        // The loading state is replaced only when requestData succeeds and calls showContentView.
        showLoading()
        requestData(true)

    }

    /**
     * Called with the loaded product. It starts both row requests, wires the click handlers and
     * fills every detail view, and the rows show this product as a placeholder until their own
     * responses arrive.
     */
    private fun initViewData(info:ShopMainInfoBean.ProductListBean){
        //商家信息
        findViewById<ImageView>(R.id.image_shop).setImageURLRound(info.shopUrl,
                StringUtil.dp2px(6f),false,StringUtil.dp2px(60f),StringUtil.dp2px(60f))
        findViewById<TypeFaceTextView>(R.id.name_text_shop).text = info.shopName
        requesetShopGood(info.shopId)
        requesetGoodTuijian()
        findViewById<LinearLayout>(R.id.shop_info_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()){
                    ShopRealDetailActivity.newInstance(getMContext(),info.shopId)
                }
            }
        })
        findViewById<TypeFaceTextView>(R.id.chakanquanbu).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()){
                    // Opens the full list with fixed arguments; it does not depend on the current
                    // product.
                    ShopListActivity.newInstance(getMContext(),"商品推荐",0,true)
                }

            }

        })
        // Each row gets three copies of the current product, so it has content at once; if a row
        // request fails or returns null data, these placeholders remain.
        mListShopGood.clear()
        mListTuijian.clear()
        for (i in 0..2){
            mListShopGood.add(info)
            mListTuijian.add(info)
        }
        mAdapterShopGood.notifyDataSetChanged()
        mAdapterTuijian.notifyDataSetChanged()
        //图片详情
        viewPageSlideUtil = initViewTop(info)
        //商品信息
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.name
        // The pattern always gives two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00",
        // prefixed by the currency tip.
        val format = DecimalFormat("0.00")
        findViewById<TypeFaceTextView>(R.id.feiyong_text).text = StringUtil.getRMBTip()+format.format(info.price)

        findViewById<TypeFaceTextView>(R.id.xiaoliang).text = "已售出${info.saleNum}件"
        findViewById<TypeFaceTextView>(R.id.kucun).text = "库存${info.inventory}件"
        //大图
        if (!info.infoHtml.isNullOrEmpty()){
            val infoHtml = info.infoHtml
            val mImgList = infoHtml.split(",")
            for (item in mImgList){
                val imgBig = SubsamplingScaleImageView(getMContext())
                // With zoom off, taps reach the click listener below, which opens the single-photo
                // viewer for that address.
                imgBig.setZoomEnabled(false)
                imgBig.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                ImageDownloadUtil.getImageFileUri(getMContext(),item,object:ImageDownloadUtil.ImageFileUriListener{
                    override fun getImageFileUrl(uri: Uri?) {
                        uri?.let {
                            imgBig.setImage(ImageSource.uri(it))
                        }
                    }

                })
                imgBig.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (!FastClickUtil.isFastClick()){
                            clickSinglePhoto(getMContext(), imgBig, item)
                        }
                    }

                })
                findViewById<LinearLayout>(R.id.img_big_layout).addView(imgBig)
            }
        }

        //添加购物车
        findViewById<TypeFaceTextView>(R.id.jiaru_gwc).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only a logged-in user reaches addCar; isLogin decides what happens otherwise.
                if (isLogin()){
                    addCar()
                }
            }

        })

        findViewById<ImageButton>(R.id.gouwuche).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()){
                    if (isLogin()){
                        GouwucheActivity.newInstance(getMContext())
                    }
                }


            }

        })
        //立即购买
        findViewById<TypeFaceTextView>(R.id.lijigoumai).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()){
                    if (isLogin()){
                        // Order confirmation takes a list, so the single product is wrapped in a
                        // one-element list.
                        val list = arrayListOf<ShopMainInfoBean.ProductListBean>()
                        list.add(info)
                        DingdanSureActivity.newInstance(getMContext(),list)
                    }
                }


            }

        })
    }

    /**
     * Returns null without touching views if the activity is finishing, which is why the result is
     * kept as nullable.
     */
    private fun initViewTop(info:ShopMainInfoBean.ProductListBean): ViewPageSlideUtil? {
        return if (getMContext().isFinishing) {
            null
        } else {
            val w = App.getDisplayW()
            // The banner is 1/1.4 of the screen width, e.g. 1080 px wide gives (1080 /
            // 1.4).toInt() = 771 px high.
            val h = (w / 1.4).toInt()
            viewSetLayoutParamsWh(findViewById(R.id.viewpager_layout), w, h)
            val list = arrayListOf<String>()
            if (!info.url.isNullOrEmpty()) {
                val imgList = info.url.split(",")
                list.addAll(imgList)
                // With more than one image, the list is padded with a copy of the opposite end at
                // each side. For example, [a,b,c] becomes [c,a,b,c,a]. A single image is left
                // unpadded, and an empty url gives an empty list.
                if (list.size>1){
                    list.add(0,list[list.size-1])
                    list.add(list.size,list[1])
                }
            }
            val util = ViewPageSlideUtil(getMContext(), findViewById(R.id.viewpager), list, object : ViewPageSlideUtil.AddViewListener {
                override fun addView(position: Int): View {
                    val view = LayoutInflater.from(getMContext()).inflate(R.layout.item_banner, null)
                    // position indexes the padded list, so it covers the edge copies too.
                    view.findViewById<ImageView>(R.id.image_banner).setImageURL(list[position])
                    return view
                }

                // Each indicator is 6x3 dp with a 4 dp left gap, and it starts selected only when
                // its index equals lastPosition.
                override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                    val pointImage = ImageView(getMContext())
                    pointImage.setBackgroundResource(R.drawable.shape_point_selector_line_main_top)
                    val params = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(3f))
                    pointImage.isSelected = index == lastPosition
                    params.leftMargin = StringUtil.dp2px(4f)
                    pointImage.layoutParams = params
                    return pointImage
                }

                // Selected and unselected dots keep the same 6x3 dp size; isSelect does not change
                // the params.
                override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                    params.width = StringUtil.dp2px(6f)
                    params.height = StringUtil.dp2px(3f)
                    return params
                }

            }, findViewById(R.id.point_layout))
            // The adapter is attached to the pager before setPoint builds the indicators.
            val adapter = util.SlideViewPagerAdapter()
            findViewById<ViewPager>(R.id.viewpager).adapter = adapter
            util.setPoint()
            util
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        // Uses a safe call because the helper is null if the product never loaded or initViewTop
        // returned null.
        viewPageSlideUtil?.removeAllCallback()
    }

    /**
     * 加入购物车
     */
    private fun addCar(){
        // Sends the screen's id, not a field of the loaded product. On success it shows a toast
        // and posts RefreshCarEvent so cart screens reload.
        getMContext().addSub().add(HttpClient.create(this)
                .addCar(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :HttpObserver<String>(getMContext(),this){
                    override fun next(t: BaseResponse<String>) {
                        showToastCenterText("加入购物车成功")
                        //刷新购物车
                        EventBusUtil.post(GouwucheActivity.RefreshCarEvent())
                    }

                }))
    }

    /**
     * isFirst only resets pageNum; the detail request itself does not take the page.
     */
    private fun requestData(isFirst: Boolean) {
            if (isFirst) {
                pageNum = 1
            }
            getMContext().addSub().add(HttpClient.create(this)
                .shopDetail(shopId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :HttpObserver<ShopMainInfoBean.ProductListBean>(getMContext(),this){
                        override fun next(t: BaseResponse<ShopMainInfoBean.ProductListBean>) {
                            // Content is shown even if data is null, in which case the views stay
                            // unfilled.
                            showContentView()
                            t.data?.let {
                                initViewData(it)
                            }
                        }

                        override fun error(errorInfo: String) {
                            super.error(errorInfo)
                        }
                    }))
    }

    /**
     * Sets up a horizontal row of product cards, sized so three fit on screen, and returns the
     * adapter so callers can notify it after changing list.
     */
    private fun initRecylcerItemAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopMainInfoBean.ProductListBean>): BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean> {
        val mAdapter = object :BaseRecyclerAdapter<ShopMainInfoBean.ProductListBean>(R.layout.item_shop_good_tuijian,list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    val dp12 = view.resources.getDimension(R.dimen.dp_12).toInt()
                    val dp6 = view.resources.getDimension(R.dimen.dp_6).toInt()
                    // Card width is (screen - 2*dp12 - 2*dp6) / 3. For example, 1080 px with dp12
                    // = 36 and dp6 = 18 gives (1080 - 72 - 36) / 3 = 324 px, and the image is
                    // square.
                    val width = (App.getDisplayW() - dp12*2-dp6*2)/3
                    val height = width
                    // First card: 12 left, 6 right. Middle cards: 6 right. Last card: 12 right.
                    // With three cards the margins total 2*12 + 2*6 dp, which is exactly what the
                    // width formula subtracts. A one-item list takes only the first-card branch.
                    if (position==0) {
                        viewSetLayoutParamsMarginRecycler(view.findViewById(R.id.layout_shop_main), dp12, 0, dp6, 0)
                    } else if (position==list.size-1) {
                        viewSetLayoutParamsMarginRecycler(view.findViewById(R.id.layout_shop_main), 0,0,dp12,0)
                    }else{
                        viewSetLayoutParamsMarginRecycler(view.findViewById(R.id.layout_shop_main), 0,0,dp6,0)
                    }

                    viewSetLayoutParamsWh(view.findViewById(R.id.layout_shop_main),width,-2)
                    viewSetLayoutParamsWh(view.findViewById(R.id.img_shop),width,height)
                    if (!info.url.isNullOrEmpty()) {
                        // Only the first comma-separated url is shown as the thumbnail.
                        val listImg = info.url.split(",")
                        view.findViewById<ImageView>(R.id.img_shop).setImageURLRound(listImg[0], StringUtil.dp2px(6f), false,width,height)
                    }

                    view.findViewById<TypeFaceTextView>(R.id.name_text).text = info.name
                    // Unlike the detail price, this concatenates the raw price value with no
                    // two-decimal formatting.
                    view.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.getRMBTip() + info.price
                }

            }

        }
        mAdapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
                override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    super.onItemLongClickListener(position, holder)
                }

                // Opens a new detail screen for the tapped item's id.
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    val info = list[position]
                    newInstance(getMContext(),info.id)
                }

            })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops notifyDataSetChanged from cross-fading cards when
        // placeholders are replaced.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requesetShopGood(shopId: Int) {
        // Filters by the loaded product's shopId rather than the screen's id. On success it
        // replaces the placeholders and reveals shop_info_parent_layout.
        getMContext().addSub().add(HttpClient.create(this)
                .mxjpShopList(1,0,3,"",shopId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<MxjpListInfoBean>(getMContext(), this) {
                override fun next(t: BaseResponse<MxjpListInfoBean>) {
                    t.data?.let {
                        mListShopGood.clear()
                        mListShopGood.addAll(it.list)
                        mAdapterShopGood.notifyDataSetChanged()
                        findViewById<LinearLayout>(R.id.shop_info_parent_layout).visibility = View.VISIBLE
                    }
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                }
            }))

    }


    private fun requesetGoodTuijian() {
        // Same list call with a different argument set. On success it fills the recommendation row
        // and reveals tuijian_parent_layout, while a null data field leaves the placeholders and
        // the section's visibility unchanged.
        getMContext().addSub().add(HttpClient.create(this)
            .mxjpShopList(1,0,3, "",0,-1,1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<MxjpListInfoBean>(getMContext(), this) {
                override fun next(t: BaseResponse<MxjpListInfoBean>) {
                    t.data?.let {
                        mListTuijian.clear()
                        mListTuijian.addAll(it.list)
                        mAdapterTuijian.notifyDataSetChanged()
                        findViewById<LinearLayout>(R.id.tuijian_parent_layout).visibility = View.VISIBLE
                    }
                }

                override fun error(errorInfo: String) {
                    super.error(errorInfo)
                }
            }))

    }


}
