/*
 * Shows the detail of one huodong, identified by the actionId extra. onCreate reads the extras and
 * calls initView, which sets the title bar, wires the ranking button and calls initData. initData
 * shows loading and calls requestData, which fetches the detail. A successful response reaches
 * initViewData, which builds the image banner through initViewTop and wires the sign-up button.
 * The resulting ViewPageSlideUtil is kept in a field so onDestroy can call removeAllCallback on
 * it.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.HuodongListInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.ViewPageSlideUtil
import cn.beldarix.baseframe.util.getRenzheng
import cn.beldarix.baseframe.util.getRenzhengIng
import cn.beldarix.baseframe.util.setActionId
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity

import rx.android.schedulers.AndroidSchedulers

class HuodongDetailActivity : AppBaseActivity() {

    /**
     * Supplies root_layout as the view the base class receives from getEmptyLayout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }
    private var actionId = 0
    private var title = ""
    private var isLastPage = false
    /**
     * Reset to 1 by requestData whenever isFirst is true.
     */
    private var pageNum = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0 when the extra is absent, and that 0 is then sent in the detail request.
        actionId = intent.getIntExtra("actionId", 0)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_huodong_detail
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text=title
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text="排行榜"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility=View.VISIBLE
        // Opens PaihangbangActiveActivity for the same actionId, with FastClickUtil filtering
        // repeated taps.
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
           if(!FastClickUtil.isFastClick()){
               PaihangbangActiveActivity.newInstance(mContext,actionId)

           }
        }
       initData()
    }

    /**
     * Reloads from the first page without calling showLoading, unlike initData.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun initData(){
        showLoading()
        requestData(true)
    }

    /**
     * Does nothing for a logged-out user. If getRenzheng returns 0, a nonzero getRenzhengIng shows
     * a tip dialog whose listener overrides nothing, and otherwise a dialog whose confirm opens
     * RenzhengSelectActivity. Any other getRenzheng value stores actionId in shared preferences
     * and then calls StringUtil.initVideoParams.
     */
    private fun initFabuClick(){
        if(mContext.isLogin()){
            if (getRenzheng(sharedPreferences(mContext)) == 0) {
                if (getRenzhengIng(sharedPreferences(mContext)) != 0) {
                    val dialog = AppTipDialogFragment.newInstance("您的认证正在审核中，审核成功之后即可发布视频", true, true)
                    dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    })
                    dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    val dialog = AppTipDialogFragment.newInstance("只有认证用户可以发布作品，你还不是认证用户，是否要去认证？", true, true, false, "立即认证", R.color.main_color)
                    dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            RenzhengSelectActivity.newInstance(mContext)
                        }
                    })
                    dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            } else {
                setActionId(sharedPreferences(mContext),actionId)
                StringUtil.initVideoParams(mContext)

            }


        }

    }
    /**
     * Runs on each successful response and replaces viewPageSlideUtil with the helper the new
     * banner returns.
     */
    private fun initViewData(info: HuodongListInfoBean.ItemsBean){
        viewPageSlideUtil=initViewTop(info)
        findViewById<TypeFaceTextView>(R.id.baomingcanjia).setOnClickListener {
           if(!FastClickUtil.isFastClick()){
               initFabuClick()
           }
        }
        findViewById<TypeFaceTextView>(R.id.content_text).text=info.content
    }
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    /**
     * Returns null without building anything when the screen is finishing, which leaves
     * viewPageSlideUtil null. Otherwise the pager is sized to full display width at a 4:3 ratio,
     * so a width of 1080 gives a height of 810.
     */
    private fun initViewTop(info: HuodongListInfoBean.ItemsBean): ViewPageSlideUtil? {
        if (mContext.isFinishing){
            return null
        }
        val w = App.getDisplayW()
        val h = w * 3 / 4
        viewSetLayoutParamsWh(findViewById(R.id.viewpager_layout), w, h)

        val list = ArrayList<String>()
        // The url field is a comma-separated list; a null or empty value leaves the banner list
        // empty.
        if (!info.url.isNullOrEmpty()) {
            list.addAll(info.url.split(","))
            // Pad both ends with the opposite image so the pager can loop
            if (list.size > 1) {
                // For "a,b,c" this step gives [c,a,b,c]. After it, list[1] is the first real
                // image, so the next line appends a and gives [c,a,b,c,a]. A single image gets no
                // padding.
                list.add(0, list[list.size - 1])
                list.add(list.size, list[1])
            }
        }
        val viewPageSlideUtil = ViewPageSlideUtil(mContext, findViewById(R.id.viewpager), list, object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                val bannerView = LayoutInflater.from(mContext).inflate(R.layout.item_banner, null)
                val imageView = bannerView.findViewById<ImageView>(R.id.image_banner)
                // position indexes the padded list, so the duplicated end pages load the same URLs
                // as the real pages they copy.
                imageView.setImageURL(list[position])
                return bannerView
            }

            // Each indicator dot is 6dp by 3dp with a 4dp left margin, and it starts selected only
            // when its index equals lastPosition.
            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val point = ImageView(mContext)
                point.setBackgroundResource(R.drawable.shape_point_selector_line_main_top)
                val layoutParam = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(3f))
                point.isSelected = index == lastPosition
                layoutParam.leftMargin = StringUtil.dp2px(4f)
                point.layoutParams = layoutParam
                return point
            }

            // Returns the same size whether or not isSelect is set, so selected and unselected
            // dots differ only through the selector background.
            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                params.width = StringUtil.dp2px(6f)
                params.height = StringUtil.dp2px(3f)
                return params
            }

        }, findViewById(R.id.point_layout))
        // The adapter comes from this helper instance, and setPoint is called only after the
        // adapter is attached to the pager.
        val adapter = viewPageSlideUtil.SlideViewPagerAdapter()
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        viewPageSlideUtil.setPoint()
        return viewPageSlideUtil
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewPageSlideUtil is null when no response arrived or initViewTop returned early.
        if (viewPageSlideUtil != null) {
            viewPageSlideUtil?.removeAllCallback()
        }
    }
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is registered through mContext.addSub(), and observeOn delivers the
        // callbacks on the Android main thread.
        mContext.addSub().add(HttpClient.create(this).huodongDetail(actionId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<HuodongListInfoBean.ItemsBean>(mContext, this) {
            override fun next(t: BaseResponse<HuodongListInfoBean.ItemsBean>) {
                // The content view is shown even when data is null, in which case the banner and
                // text stay unfilled.
                showContentView()
                val data = t.data
                if (data != null) {
                    initViewData(data)
                }
            }
            override fun error(errorInfo: String) {
                super.error(errorInfo)

            }
        }))
    }

    companion object {
        /**
         * Starts the screen with the same extra keys that onCreate reads back.
         */
        fun newInstance(mContext: Context, title:String,actionId: Int) {
            mContext.startActivity(Intent(mContext, HuodongDetailActivity::class.java).putExtra("actionId", actionId).putExtra("title", title))
        }
    }
}
