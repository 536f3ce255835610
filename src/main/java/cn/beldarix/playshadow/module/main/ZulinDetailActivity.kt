/*
 * Shows the detail page for one rental item, whose id comes from the "userId" intent extra.
 * onCreate reads that id and calls initView. initView sets up status-bar spacing and the
 * collapsing-header effects, then shows loading and sends the zulinDetail request. On success,
 * initViewData fills the page: prices, call and chat buttons, the looping banner from initViewTop,
 * and the body images. The time picker rewrites optionTime and the total price, retry sends the
 * request again, and onDestroy releases the banner callbacks.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.ZulinListInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.ImageDownloadUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.ViewPageSlideUtil
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.chat.ChatActivity
import cn.beldarix.playshadow.util.OptionData

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_zulin_detail.*

import rx.android.schedulers.AndroidSchedulers

class ZulinDetailActivity : AppBaseActivity() {

    /**
     * Created in initView; its mListTime supplies the picker entries, so changeTime must not run
     * before initView.
     */
    private lateinit var mOptionData: OptionData
    /**
     * Index of the selected duration; the total is (optionTime+1)*price, so index 2 at price 30.0
     * shows 90.00.
     */
    private var optionTime = 0
    /**
     * Kept so onDestroy can remove its callbacks; stays null when initViewTop returns null.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil?=null

    /**
     * Defaults to 0 when the extra is absent; it is the only argument sent to zulinDetail.
     */
    private var userId = 0

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, because initView ends by requesting data with this id.
        userId = intent.getIntExtra("userId", 0)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zulin_detail
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        this.mOptionData = OptionData()
        // Below KITKAT the offset is 0, so no extra spacing is added.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        // The status bar is transparent and fitsSystemWindows(false) lets content draw under it,
        // so the pinned bar and back button are pushed down by its height.
        pin_layout.setPadding(0,statusHeight,0,0)
        back_layout.viewSetLayoutParamsMarginFrame(0,statusHeight,0,0)
        immersionBar
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init()

        appBarLayout.addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout!=null){
                    // The fraction |verticalOffset|/totalScrollRange runs from 0 when expanded to
                    // 1 when collapsed; with a range of 400 and an offset of -200, the background
                    // is half-opaque white and the title alpha is 0.5.
                    pin_layout.setBackgroundColor(StringUtil.changeColorAlpha(resources.getColor(R.color.white),
                            Math.abs(verticalOffset* 1.0f)/appBarLayout.totalScrollRange))
                    title_text_shop.alpha = Math.abs(verticalOffset* 1.0f)/appBarLayout.totalScrollRange
                    // The toolbar takes touches only from a fraction of 0.95 upward, for example
                    // an offset of -380 out of 400.
                    if (Math.abs(verticalOffset* 1.0f)/appBarLayout.totalScrollRange<0.95f){
                        tool_bar.setTouchEnable(false)
                    }else{
                        tool_bar.setTouchEnable(true)
                    }

                    // isExpand flips only on a state change, so each log line fires once per
                    // collapse or expand rather than on every scroll step.
                    if(appBarLayout.totalScrollRange-Math.abs(verticalOffset) <= 0){
                        if (isExpand) {
                            isExpand = false
                            LogUtil.show("完全折叠", "expand")
                        }
                    }else{
                        if (!isExpand){
                            isExpand = true
                            LogUtil.show("展开", "expand")
                        }
                    }
                }
            }
        })

        initData()
    }

    override fun retry() {
        super.retry()
        // Retry repeats the first-page request after the base class handles its own retry step.
        requestData(true)
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    private fun changeTime(price:Double){
        // The picker opens on the current optionTime; a selection updates the label, stores the
        // index, and recomputes the total with two decimals.
        val mShowTimePickerViewSex = AppUtil.initStringPickerView(mContext,optionTime,mOptionData.mListTime,object : OptionsPickerView.OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                val sex_str: String = mOptionData.mListTime[options1] as String
                time_select_text.text = (sex_str as String)
                optionTime = options1
                val df = DecimalFormat("0.00")
                zongjia.text = StringUtil.getRMBTip()+df.format((optionTime+1)*price)
            }
        })
        mShowTimePickerViewSex.show()
    }

    private fun initViewData(info: ZulinListInfoBean.ItemsBean) {
        // The banner is built first, and its helper is kept for cleanup in onDestroy.
        viewPageSlideUtil=initViewTop(info)
        name_text.text = info.name?:""
        val df = DecimalFormat("0.00")
        // The "0.00" format always shows two decimals, so a price of 12.5 reads "12.50/" followed
        // by unitTime.
        feiyong_text.text = StringUtil.getRMBTip()+df.format(info.price)+"/"+info.unitTime
        feiyong_text2.text = StringUtil.getRMBTip()+df.format(info.price)+"/"+info.unitTime
        optionTime = 0
        // The label is reset to match index 0, the first picker option.
        time_select_text.text = "1h"
        time_select_text_layout.setOnClickListener {
            changeTime(info.price)
        }
        // optionTime is reset above along with the "1h" label, so the total equals one unit of
        // the price.
        zongjia.text = StringUtil.getRMBTip()+df.format((optionTime+1)*info.price)

        sixinyuyue.setOnClickListener {
            // Opens a chat using the item name and the owner's userId converted to a string.
            ChatActivity.newInstance(mContext,info.name,info.userId.toString())
        }
        dianhuayuyue.setOnClickListener {
            // The phone button does nothing when shopInfo or its phone is missing.
            if(info.shopInfo!=null){
                info.shopInfo.phoneX?.let { phone ->
                    if (phone.isNotEmpty()) StringUtil.callPhoneToActivity(mContext, phone)
                }
            }
        }
        // Both inputs reject emoji through the shared input filter.
        lianxi_fangshi.filters = arrayOf(AppUtil.getInputFilterEmoji())
        name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji())

        //富媒体正文
        if (!info.infoHtml.isNullOrEmpty()){
            // infoHtml is treated as comma-separated image URLs; each one becomes a full-width,
            // non-zoomable image view added to img_big_layout in list order.
            info.infoHtml.split(",").forEach { item:String->
                val imgBig = SubsamplingScaleImageView(mContext)
                imgBig.setZoomEnabled(false)
                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                imgBig.layoutParams = params
                ImageDownloadUtil.getImageFileUri(mContext,item, object :ImageDownloadUtil.ImageFileUriListener{
                    // The image arrives asynchronously; a null uri leaves that view blank.
                    override fun getImageFileUrl(uri: Uri?) {
                        if (uri!=null){
                            imgBig.setImage(ImageSource.uri(uri))
                        }
                    }

                })
                imgBig.setOnClickListener {
                    // The fast-click guard stops a quick double tap from opening the photo viewer
                    // twice.
                    if (!FastClickUtil.isFastClick()){
                        clickSinglePhoto(mContext,imgBig,item)
                    }
                }

                img_big_layout.addView(imgBig)
            }
        }
    }

    /**
     * 初始化viewpager
     */
    private fun initViewTop(info: ZulinListInfoBean.ItemsBean):ViewPageSlideUtil? {
        // Nothing is built once the activity is finishing, and null is returned.
        if(!mContext.isFinishing){
            val bannerW = App.getDisplayW()
            // Height is width/1.4, truncated, so a width of 1080 gives 771.
            val bannerH = (bannerW/1.4).toInt()
            viewpager_layout.viewSetLayoutParamsWh(bannerW,bannerH)

            val viewList = ArrayList<String>()
            if (!info.url.isNullOrEmpty()){
                viewList.addAll(info.url.split(","))
                // For looping, the last URL is copied to the front and the original first URL to
                // the end: [a,b,c] becomes [c,a,b,c,a]; a single URL is left unpadded.
                if (viewList.size>1) {
                    viewList.add(0, viewList[viewList.size - 1])
                    viewList.add(viewList.size, viewList[1])
                }
            }

            val pointUtil = ViewPageSlideUtil(mContext, viewpager, viewList, object : ViewPageSlideUtil.AddViewListener {
                // Positions index the padded list, so the edge copies render the same images as
                // their originals.
                override fun addView(position: Int): View {
                    val view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, null)
                    val imageView = view.findViewById<ImageView>(R.id.image_banner)
                    imageView.setImageURL(viewList[position])

                    return view
                }

                // Each dot is 6x3 dp with a 4 dp left margin, and it starts selected when its
                // index equals lastPosition.
                override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                    val imageView = ImageView(mContext)
                    imageView.setBackgroundResource(R.drawable.shape_point_selector_line_main_top)
                    val params = LinearLayout.LayoutParams(StringUtil.dp2px(6f),StringUtil.dp2px(3f))
                    imageView.isSelected = index==lastPosition
                    params.leftMargin = StringUtil.dp2px(4f)
                    imageView.layoutParams = params
                    return imageView
                }

                // The size stays the same whether isSelect is true or false.
                override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                    params.width = StringUtil.dp2px(6f)
                    params.height = StringUtil.dp2px(3f)
                    return params
                }

            },point_layout)
            val adapter = pointUtil.SlideViewPagerAdapter()
            viewpager.adapter = adapter

            // The dots are laid out after the adapter is attached.
            pointUtil.setPoint()

            return pointUtil
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the banner's pending callbacks; the safe call skips this when no banner was
        // built.
        viewPageSlideUtil?.removeAllCallback()
    }

    private var isLastPage = false
    private var pageNum = 1
    private fun requestData(isFirst:Boolean) {
        if (isFirst)
            pageNum = 1
        // Results are observed on the main thread because next() updates views directly.
        mContext.addSub().add(HttpClient.create(this)
                .zulinDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ZulinListInfoBean.ItemsBean>(mContext,this){
                    override fun next(t: BaseResponse<ZulinListInfoBean.ItemsBean>) {
                        // The content view is shown even when data is null; in that case nothing
                        // is filled in.
                        showContentView()

                        t.data?.run {
                            initViewData(this)
                        }
                    }

                    override fun error(errorInfo: String) {
                        // Error display is left to HttpObserver.
                        super.error(errorInfo)
                    }

                }))
    }

    // 顶部是否处于展开状态
    private var isExpand = true

    companion object {
        /**
         * The extra key must match the "userId" key read in onCreate.
         */
        fun newInstance(mContext: Context, userId:Int) {
            mContext.startActivity(Intent(mContext, ZulinDetailActivity::class.java)
                    .putExtra("userId", userId)
            )
        }
    }

}
