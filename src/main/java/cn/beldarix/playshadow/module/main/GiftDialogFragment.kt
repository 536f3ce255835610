/*
 * Shows a gift-picking dialog for one video: it loads the gift list, splits it into ViewPager
 * pages of eight with dot indicators, and sends the chosen gift. newInstance stores vodId and
 * isCancel in the arguments, and onCreate reads them back. onCreateView then calls initData, whose
 * request builds the GiftItemFragment pages in mList. The send button scans mList for a selected
 * bean and calls requestSendGift. On success that call writes the returned count into the info and
 * giftText given earlier through setVideoInfo, so setVideoInfo must run before a send completes
 * for the count to show.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.GiftInfoBean
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import com.aliyun.svideo.base.utils.FastClickUtil

import java.text.DecimalFormat

import rx.android.schedulers.AndroidSchedulers

class GiftDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * isCancel defaults to true; both values go into the arguments bundle rather than fields,
         * so they are read again in onCreate if the fragment is recreated.
         */
        fun newInstance(vodId: Int,isCancel:Boolean = true): GiftDialogFragment {
            val fragment = GiftDialogFragment()
            val b = Bundle()
            b.putBoolean("isCancel",isCancel)
            b.putInt("vodId", vodId)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Only the two-argument setVideoInfo sets this; when true, a successful send skips posting the
     * OperateEvent.
     */
    var isFromList = false
    private var vodId = 0
    private var url = ""
    private var isCancel = true//点击空白处是否可以取消
    var itemHash = ""
    private var isFirstVisible = true
    var giftText : TextView? = null
    var info : BaseDataBean? = null

    override fun getEmptyLayout(): View {
        return getMView().findViewById<LinearLayout>(R.id.root_layout)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments!=null){
            // Missing keys fall back to the Bundle defaults, 0 and false, so a bundle without
            // "isCancel" makes the dialog non-cancelable.
            vodId = arguments?.getInt("vodId")!!
            isCancel = arguments?.getBoolean("isCancel")!!
        }
    }
    var mPosition = 0//列表位置
    /**
     * The list position and itemHash stored here are only read when building the OperateEvent
     * after a successful send.
     */
    fun setVideoInfo(mPosition : Int,giftText: TextView,info : BaseDataBean,itemHash : String){
        this.mPosition = mPosition
        this.info = info
        this.giftText = giftText
        this.itemHash = itemHash
    }

    fun setVideoInfo(giftText: TextView,info : BaseDataBean){
        this.info = info
        this.giftText = giftText
        isFromList = true
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_gift
    }

    override  fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()

        // Every view creation starts a new list request with the loading state shown.
        initData()//请求数据
        return getMView()
    }

    private var height = 0
    override fun initView(mView: View) {
        getMEmptyLayout().setWhiteBg(false)
        val viewPager = mView.findViewById<ViewPager>(R.id.view_pager)
        // The item is inflated without a parent only to measure one gift cell; measure(0, 0)
        // passes UNSPECIFIED specs, so it reports its natural size.
        val v = LayoutInflater.from(mContext!!).inflate(R.layout.item_gift, null)
        v.measure(0, 0)
        // Dialog height is two cell rows plus dp_48 plus two dp_12; with a 100px cell, dp_48 of
        // 144 and dp_12 of 36 that is 200+144+72 = 416. It is applied later in onStart.
        height = v.measuredHeight*2+resources.getDimension(R.dimen.dp_48).toInt()+resources.getDimension(R.dimen.dp_12).toInt()*2
        // The pager gets two rows plus one dp_12, 236px in the same example, so one page shows two
        // rows of gifts.
        viewPager.layoutParams.height = v.measuredHeight*2+mView.resources.getDimension(R.dimen.dp_12).toInt()
        dialog.setCanceledOnTouchOutside(isCancel)
        // The listener returns true, consuming the key, only for back when isCancel is false, so
        // back is blocked exactly when outside taps are.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<TypeFaceTextView>(R.id.zengsong_gift).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                var infoBean: GiftInfoBean? = null
                // Pages are checked in order and the first non-null selection wins. Later pages
                // are not consulted once a bean is found.
                mList.forEach {
                    if(infoBean == null){
                        infoBean = it.getInfoBean()
                    }
                }
                if(infoBean!=null){
                    requestSendGift(vodId,infoBean!!.id,infoBean!!.name)
                }else{
                    mContext.showToast("请先选择礼物")
                }
            }
        }
    }

    lateinit var mAdapter : FragmentAdapter
    val mList = ArrayList<GiftItemFragment>()
    val mListBean = ArrayList<GiftInfoBean>()
    fun setPoint(list: ArrayList<*>){
        // With fewer than two pages no indicator is needed, so the row is hidden and left
        // unfilled.
        if(list.size<2){
            getMView().findViewById<LinearLayout>(R.id.point_layout).visibility = View.GONE
        }else{
            getMView().findViewById<LinearLayout>(R.id.point_layout).visibility = View.VISIBLE
            // Existing dots are removed first so a repeated call does not stack a second set.
            getMView().findViewById<LinearLayout>(R.id.point_layout).removeAllViews()
            for(i in 0 until list.size){
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_gift)
                val lp = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(6f))
                if (i == 0) {
                    //默认选中第一张图片
                    pointImage.isSelected = true
                } else {
                    pointImage.isSelected = false
                    lp.leftMargin = StringUtil.dp2px(6f)
                }
                pointImage.layoutParams = lp
                getMView().findViewById<LinearLayout>(R.id.point_layout).addView(pointImage)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        setDialogHeight(height)
    }

    var currentMoney = "0"
    private fun initData() {
        showLoading()
        requestDongtai()
    }

    var lastPosition = 0
    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){

        }
    }

    override fun retry() {
        super.retry()
        requestDongtai()
    }
    private fun requestDongtai() {
        mContext.addSub().add(
            HttpClient.create(this).giftListAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MutableList<GiftInfoBean>>(mContext,this){
                    override fun next(t: BaseResponse<MutableList<GiftInfoBean>>) {
                        showContentView()
                        val data = t.data
                        var msg = t.msg
                        if(msg.contains("成功")){
                            msg = "0"
                        }

                        val f = DecimalFormat("0")//格式化设置
                        // DecimalFormat("0") rounds to a whole number using half-even rounding, so
                        // "12.5" shows 12 and "13.5" shows 14. When msg contains the success text,
                        // it is replaced by "0" first.
                        currentMoney = f.format(msg.toDouble())
                        getMView().findViewById<TypeFaceTextView>(R.id.current_jinbi).text = currentMoney
                        if(data != null){
                            mListBean.clear()
                            mListBean.addAll(data)
                            // Gifts are paged in groups of eight: 19 gifts give shang 2 and yushu
                            // 3, so the pages cover indices 0–7 and 8–15, plus a remainder page
                            // for 16–18.
                            val shang = mListBean.size / 8
                            val yushu = mListBean.size % 8
                            if(shang>0){
                                for(i in 0..shang-1){
                                    val list = ArrayList<GiftInfoBean>()
                                    // The range is inclusive, so each full page takes exactly
                                    // indices i*8 through i*8+7.
                                    for(i1 in i*8..(i*8+7)){
                                        if(i1>mListBean.size-1)break
                                        list.add(mListBean[i1])
                                        if(i1 == (i*8+7))break
                                    }
                                    // The first gift of the first page starts selected and the
                                    // page is told its current position is 0, so sending works
                                    // without a tap.
                                    if(i == 0){
                                        list[0].isSelect = true
                                    }
                                    val mFragment = GiftItemFragment.newInstance(list)
                                    if(i==0){
                                        mFragment.setCurrentPostion(0)
                                    }
                                    // A tap on any page makes every page run clearSelect with the
                                    // tapped bean, keeping at most one selection across all pages.
                                    mFragment.setOnClickGiftListener(object : GiftItemFragment.OnClickGiftListener{
                                        override fun onClickGift(info: GiftInfoBean) {
                                            mList.forEach {
                                                it.clearSelect(info)
                                            }
                                        }
                                    })
                                    mList.add(mFragment)

                                }
                            }

                            //剩余的数据
                            if(yushu>0){
                                val list = ArrayList<GiftInfoBean>()
                                for ( i in shang*8 until mListBean.size){
                                    list.add(mListBean[i])
                                }
                                // The remainder page gets the default selection only when it is
                                // the only page; otherwise page 0 already holds it.
                                if(shang == 0){
                                    list[0].isSelect = true
                                }
                                val mFragment = GiftItemFragment.newInstance(list)
                                if(shang == 0){
                                    mFragment.setCurrentPostion(0)
                                }
                                mFragment.setOnClickGiftListener(object : GiftItemFragment.OnClickGiftListener{
                                    override fun onClickGift(info: GiftInfoBean) {
                                        mList.forEach {
                                            it.clearSelect(info)
                                        }
                                    }
                                })
                                mList.add(mFragment)
                            }
                            mAdapter = FragmentAdapter(childFragmentManager, mList)
                            // Setting the limit to the page count keeps every page fragment alive,
                            // so the send button's scan of mList sees each page's selection.
                            getMView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = mList.size
                            getMView().findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
                            getMView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                                override fun onPageScrollStateChanged(state: Int) {
                                }
                                /**
                                 * 该方法会在屏幕滚动过程中不断被调用。
                                 * position :当前页面，及你点击滑动的页面
                                 * positionOffset:当前页面偏移的百分比
                                 * positionOffsetPixels:当前页面偏移的像素位置
                                 */
                                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                                }

                                // The previous dot is cleared and the new one set, with
                                // lastPosition carried between calls; the modulo keeps both
                                // indices within the page count, which equals the dot count.
                                override fun onPageSelected(position: Int) {
                                    getMView().findViewById<LinearLayout>(R.id.point_layout)
                                        .getChildAt(lastPosition%mList.size).isSelected = false
                                    getMView().findViewById<LinearLayout>(R.id.point_layout)
                                        .getChildAt(position%mList.size).isSelected = true
                                    lastPosition = position
                                }
                            })
                            // The dots come from mList, so there is one per page rather than one
                            // per gift.
                            setPoint(mList)
                        }
                    }
                })
        )
    }

    private fun requestSendGift(vodId : Int,giftId: Int,name : String) {
        // The loading state is switched on before the request and switched off first in next.
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create(this).sendGift(vodId,giftId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext,this){
                            override fun next(t: BaseResponse<String>) {
                                setLoading(false)
                                mContext.showToastCenterText("赠送礼物${name}成功")
                                // t.data is the new reward count. It updates the shared bean and
                                // the passed TextView only when info is a VideoInfoBean, so other
                                // BaseDataBean types leave both untouched.
                                val num = t.data
                                if(num!=null){
                                    if(info!=null && info is VideoInfoBean){
                                        (info as VideoInfoBean).setGiveRewardNum(num)
                                        giftText?.let {
                                            it.text = (info as VideoInfoBean).getGiveRewardNum()
                                        }
                                        // The event is keyed by itemHash and carries mPosition and
                                        // operateType 5, so a receiver can find the list item to
                                        // update.
                                        if(!isFromList){
                                            val event = OperateEvent()
                                            event.position = mPosition
                                            event.itemHash = itemHash
                                            event.operateType = 5
                                            event.giftNum = (info as VideoInfoBean).getGiveRewardNum()
                                            EventBusUtil.post(EventMessage(itemHash,event))

                                        }
                                    }
                                }
                                // The dialog is dismissed whenever next runs, even if data was
                                // null and nothing was updated.
                                dismiss()
                            }
                        })
        )
    }


}
