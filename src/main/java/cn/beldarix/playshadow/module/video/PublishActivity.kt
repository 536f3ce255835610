/*
 * Drives the screen where a video is given a title, description, mentions, topic, location, link,
 * co-creators, visibility, category and an optional scheduled time, and is then published or
 * saved. Input arrives in two ways. Sticky bus events supply either a fresh recording (BusEvent)
 * or an existing VideoInfoBean. PublishEvent messages from the picker screens this activity opens
 * each fill one field. A button tap sets isFabu and calls uploadCover, which uploads a recording's
 * thumbnail to OSS through a callback object, or sends an existing bean straight to
 * requestFabuVod; uploadVod and requestFabuVod are the later steps, and isFabu decides the request
 * status and the toast texts.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.appbean.CaogaoEvent
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.appbean.StsBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.getActionId
import cn.beldarix.baseframe.util.getRoundId
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toDateLong
import cn.beldarix.baseframe.util.toHH
import cn.beldarix.baseframe.util.toMM
import cn.beldarix.baseframe.util.toMonthDay
import cn.beldarix.baseframe.util.toWeek
import cn.beldarix.baseframe.util.toYear
import cn.beldarix.baseframe.util.toYearMonthDay
import cn.beldarix.baseframe.util.toYearMonthDayFormatLine
import cn.beldarix.baseframe.util.toYearMonthDayHourMinute
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.FriendListActivity
import cn.beldarix.playshadow.module.setting.PublishEvent
import cn.beldarix.playshadow.util.OptionData
import cn.beldarix.playshadow.util.getOssVodThumb
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo
import com.aliyun.svideo.base.BusEvent
import com.aliyun.svideo.base.utils.FastClickUtil
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_publish.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class PublishActivity : AppBaseActivity() {
    /**
     * Sticky subscriber that keeps only a BusEvent whose type is 1001. initView branches on
     * busEvent, so the event changes the screen only if it arrives before initView runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: BusEvent) {
        when(event.type){
            1001 -> {
                busEvent = event
            }
            else -> {
            }
        }
    }

    /**
     * Sticky subscriber for the bean that initView uses to prefill the form and that
     * requestFabuVod sends through updateVod when no recording was uploaded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: CaogaoEvent) {
        caogaoBean = event.bean
    }

    /**
     * Receives results from the screens this activity launches. Each type code updates one group
     * of fields plus its label, and codes other than 1–4 and 6–8 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        when(event.type){
            1-> {
                topicName = event.topicName
                topicId = event.topicId
                tianjiahuati.text = event.topicName
            }
            2-> {
                addressCity = event.addressCity
                address = event.addressName
                longitude = event.longitude
                latitude = event.latitude
                xianshiweizhi.text = event.addressName
            }

            3-> {
                goodUrl = event.goodUrl
                goodName = event.goodName
                shangpinlianjie.text = event.goodName
            }

            4-> {
                yinsiName=event.yinsiName
                yinsiIndex=event.yinsiIndex
                yinsishezhi.text = event.yinsiName
            }

            6 -> {
                // A chosen user is inserted as a span that carries the id as a string;
                // getUserIdString later reads these ids back into ateId on submit.
                jieshao_video_edit.addAtSpan(event.ateValue,event.ateName,event.ateId.toString())
                jieshao_video_edit.viewTreeObserver.addOnGlobalLayoutListener(AtLayoutListener(this))
            }

            7-> {
                vodTitle=event.vodTitle
                vod_title_text.text = vodTitle
            }

            8->{
                czrNum = event.czrNum
                czrIds=event.czrIds
                // Zero co-creators clears the label rather than showing a count of 0.
                if (czrNum > 0) {
                    czr_text.text="已选择${czrNum}人"
                }else{
                    czr_text.text = ""
                }
            }
            else ->{

            }
        }
    }

    /**
     * Three-level area data that showChoose indexes as [province], [province][city] and
     * [province][city][district].
     */
    private lateinit var mOptionData: OptionData
    /**
     * The saved indices let the area picker reopen at the last choice.
     */
    private var option1: Int=0  //省份下标
    private var option2: Int=0  //城市下标
    private var option3: Int=0  //地区下标
    /**
     * Ids of the last chosen area, written only in showChoose.
     */
    private var option1Id=""
    private var option2Id=""
    private var option3Id=""

    /**
     * Form state filled from PublishEvent, from the bean in initView, or from the pickers, and
     * sent as request parameters by requestFabuVod.
     */
    private var topicId=0
    private var topicName=""
    private var address=""
    private var addressCity=""
    private var latitude=0.0
    private var longitude=0.0
    private var goodUrl=""
    private var goodName=""
    private var vodTitle=""
    private var yinsiName = "公开"
    private var yinsiIndex = 0
    private var czrIds=""
    private var czrNum = 0
    /**
     * Set by the five share icons; TYPE_NO means none is selected.
     */
    private var type_share = TYPE_NO
    private var busEvent: BusEvent? = null
    private var caogaoBean: VideoInfoBean? =null

    /**
     * True for publish and false for save; it picks the status sent (1 or 0) and the text of the
     * failure and success toasts.
     */
    private var isFabu=true
    /**
     * Both values are captured from the edit text when a button is tapped, so the request uses the
     * text as it was at that moment.
     */
    private var summary=""
    private var ateId=""

    override fun getEmptyLayout(): View = root_layout

    private lateinit var vodsVideoUploadClient: VODSVideoUploadClientImpl
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onStart() {
        // Stored sticky events are cleared each time the screen starts, before the base class runs
        // its onStart.
        EventBusUtil.removeAllSticky()
        super.onStart()
    }

    override fun onDestroy() {
        // Releases the upload client that initView created and initialised.
        vodsVideoUploadClient.release()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)

        // immersionBar below makes the status bar transparent with fitsSystemWindows off, so the
        // header gets the status bar height as a top margin to keep it from sitting under the bar.
        val statusHeight = if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        val params = header_layout.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, statusHeight, 0, 0)
        header_layout.layoutParams = params
        immersionBar
            .transparentStatusBar()
            .statusBarDarkFont(true,0.2f)
            .fitsSystemWindows(false)
            .init()

        // The client is created and initialised here, before initParams or requestRefreshSts can
        // use it.
        vodsVideoUploadClient = VODSVideoUploadClientImpl(applicationContext)
        vodsVideoUploadClient.init()
        jieshao_video_edit.filters= arrayOf(AppUtil.getInputFilterEmoji())
        // A recording with a bitmap only shows its thumbnail here; otherwise the bean, if present,
        // prefills every field.
        if (busEvent?.bitmap!=null) {
            LogUtil.show("=====duration======${busEvent?.duration}=======","duration")
            img_video.setImageURLRound(busEvent!!.bitmap)
        }else{
            caogaoBean?.apply {
                // The cover is the bean's seal when it is set; otherwise the video url with the
                // suffix from getOssVodThumb appended.
                img_video.setImageURLRound(if(seal.isNullOrEmpty()) (url + getOssVodThumb()) else seal)
                val content = description?:""
                jieshao_video_edit.setText(content)
                // Moves the cursor to the end of the restored text.
                jieshao_video_edit.setSelection(jieshao_video_edit.text.length)
                // Each saved mention is re-added as a span so that getUserIdString returns its id
                // again on submit.
                for (item in atList){
                    jieshao_video_edit.addAtSpanIndex("@${item.userNameX}",item.userIdX.toString())
                }
                // Joins the user ids with commas: users 12 and 34 give "12,34" and czrNum 2, while
                // an empty list gives "" and 0.
                var productIds = ""
                for(item in videoProductList){
                    if(TextUtils.isEmpty(productIds)){
                        productIds = item.userId.toString()
                    }else {
                        productIds = "${productIds},${item.userId}"
                    }
                }
                czrIds = productIds
                czrNum = if(czrIds.isEmpty()) 0 else czrIds.split(",").size
                vodTitle=name?:""
                // Inside apply, a bare topicId or topicName means the bean's member, so the
                // activity fields must be qualified.
                this@PublishActivity.topicId=topicId
                this@PublishActivity.topicName=topicName ?:""
                // address and addressCity both come from areaAddress.
                address = areaAddress ?:""
                addressCity=areaAddress?:""
                goodUrl=externalUrl?:""
                goodName=externalName?:""
                yinsiIndex= visibilityMode
                kindId = categoryId
                kindStr = categoryName ?: ""
                // Maps the visibility index to its label; an unknown index keeps the current
                // label.
                yinsiName = when (yinsiIndex) {
                    0 -> {
                        "公开"
                    }
                    1 -> {
                        "好友可见"
                    }
                    2 -> {
                        "私密（仅自己可见）"
                    }
                    else -> yinsiName
                }
                // A non-empty delayTime restores the scheduled time text and switches the toggle
                // on.
                dingshifabu.text = caogaoBean?.delayTime
                dingshi_toggle.setChecked(
                    !TextUtils.isEmpty(caogaoBean?.delayTime)
                )

            }
        }

        // The five share icons act as a single choice. Selecting one clears the others through
        // initImgSelect, and tapping the selected icon again resets type_share to TYPE_NO.
        weixin_img.setOnClickListener {  //微信
            if (weixin_img.isSelected) {
                weixin_img.isSelected = false
                type_share = TYPE_NO
            }else{
                initImgSelect()
                weixin_img.isSelected = true
                type_share = TYPE_WEIXIN
            }
        }

        pengyouquan_img.setOnClickListener {  //朋友圈
            if (pengyouquan_img.isSelected) {
                pengyouquan_img.isSelected = false
                type_share = TYPE_NO
            }else{
                initImgSelect()
                pengyouquan_img.isSelected = true
                type_share = TYPE_PENGYOUQUAN
            }
        }

        qq_img.setOnClickListener {  //QQ
            if (qq_img.isSelected) {
                qq_img.isSelected = false
                type_share = TYPE_NO
            }else{
                initImgSelect()
                qq_img.isSelected = true
                type_share = TYPE_QQ
            }
        }

        weibo_img.setOnClickListener {  //微博
            if (weibo_img.isSelected) {
                weibo_img.isSelected = false
                type_share = TYPE_NO
            }else{
                initImgSelect()
                weibo_img.isSelected = true
                type_share = TYPE_WEIBO
            }
        }

        kongjian_img.setOnClickListener {  //空间
            if (kongjian_img.isSelected) {
                kongjian_img.isSelected = false
                type_share = TYPE_NO
            }else{
                initImgSelect()
                kongjian_img.isSelected = true
                type_share = TYPE_KONGJIAN
            }
        }

        // Publish requires both a description and a title. FastClickUtil drops rapid repeat taps
        // so that one tap starts one upload.
        fabu_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                isFabu=true
                summary = jieshao_video_edit.text.toString()
                if (TextUtils.isEmpty(summary)) {
                    mContext.showToast("视频介绍不能为空")
                } else {
                    vodTitle = vod_title_text.text.toString()
                    if (TextUtils.isEmpty(vodTitle)) {
                        mContext.showToast("视频标题不能为空")
                    } else {
                        // Collects the ids of the mention spans; ateId is "" when there are none.
                        ateId = jieshao_video_edit.getUserIdString()
                        if(TextUtils.isEmpty(ateId)){
                            ateId = ""
                            LogUtil.show("============没有ate")
                        }else{
                            LogUtil.show("============$ateId")
                        }
                        uploadCover()
                    }
                }
            }
        }

        biaoti_text.text = "发布视频"
        // Switching on opens the time picker. Switching off clears the text, and requestFabuVod
        // treats empty text as no schedule.
        dingshi_toggle.setOnToggleChanged(object : ToggleButton.OnToggleChanged{
            override fun onToggle(on: Boolean) {
                if (on) {
                    LogUtil.show("打开")
                    selectTime()
                } else {
                    LogUtil.show("关闭")
                    dingshifabu.text=""
                }
            }
        })

        // Save checks only the description; the title may be empty.
        save_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                isFabu=false
                summary = jieshao_video_edit.text.toString()
                if (TextUtils.isEmpty(summary)) {
                    mContext.showToast("视频介绍不能为空")
                }else{
                    ateId = jieshao_video_edit.getUserIdString()
                    if(TextUtils.isEmpty(ateId)){
                        ateId = ""
                        LogUtil.show("============没有ate")
                    }else{
                        LogUtil.show("============$ateId")
                    }
                    uploadCover()
                }
            }
        }

        // Shows kindStr, which the bean branch above may have set.
        tianjiafenlei.text = kindStr

        tianjiafenlei_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                selectKind()
            }
        }

        jieshao_video_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // count == 1 means exactly one character was inserted, and the character just before
            // the cursor is checked. Typing "@" after "hi" gives selectionEnd 3 and s[2] == '@',
            // which opens the friend list. A paste of several characters is not checked.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (count == 1) {
                    val subString: Char = s[jieshao_video_edit.getSelectionEnd() - 1]
                    if (subString == '@') {
                        FriendListActivity.newInstance(mContext,true,"")
                    }
                }
            }

        })

        // These labels show whatever state the bean branch filled, or the defaults.
        tianjiahuati.text = topicName

        tianjiahuati_layout.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                SearchTopicActivity.newInstance(mContext)
            }
        }

        xianshiweizhi.text = address

        // The location row opens the local area picker rather than another screen.
        xianshiweizhi_layout.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                showChoose()
            }
        }

        vod_title_text.text=vodTitle

        vod_title_layout.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                VodTitleActivity.newInstance(mContext,vodTitle)
            }
        }

        shangpinlianjie.text = goodName

        shangpinlianjie_layout.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                GoodUrlActivity.newInstance(mContext,goodUrl, goodName)
            }
        }

        // Same rule as PublishEvent type 8: zero clears the label.
        if (czrNum > 0) {
            czr_text.text="已选择${czrNum}人"
        }else{
            czr_text.text = ""
        }

        czr_layout.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                AddChuangzuorenActivity.newInstance(mContext)
            }
        }

        yinsishezhi.text = yinsiName

        yinsishezhi_layout.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                SelectYinsiActivity.newInstance(mContext,yinsiIndex)
            }
        }

        ete_friend.setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                FriendListActivity.newInstance(mContext,true,"@")
            }
        }

        // The time lists must exist before the schedule toggle can open selectTime.
        initTimeList()

        // Loads the category list in the background so that selectKind can open the picker at
        // once.
        initData()

    }

    /**
     * Hides the keyboard whenever the screen loses focus, such as when a picker screen opens.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
    }

    /**
     * Opens the area picker at the last saved indices. On confirm it concatenates the three names
     * (province, city, district) into address and the label, and stores their ids and indices;
     * addressCity is left unchanged.
     */
    private fun showChoose() {
        val pvOptions = AppUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            mOptionData.areaList1,
            mOptionData.areaList2,
            mOptionData.areaList3,
            OptionsPickerView.OnOptionsSelectListener { opt1, option2, option3, _, _ ->
                var tx = (mOptionData.areaList1[opt1].name +
                        mOptionData.areaList2[opt1][option2].name +
                        mOptionData.areaList3[opt1][option2][option3].name)
                option1Id = mOptionData.areaList1[opt1].id
                option2Id = mOptionData.areaList2[opt1][option2].id
                option3Id = mOptionData.areaList3[opt1][option2][option3].id
                address = tx
                xianshiweizhi.text = tx
                // The lambda parameters option2 and option3 shadow the fields, so this. is needed
                // to write the fields.
                this.option1 = opt1
                this.option2 = option2
                this.option3 = option3
            }
        )
        pvOptions.show()
    }

    private fun initData() {
        requestKindList()
    }

    /**
     * Parallel lists: mListCalendar[i] is the day shown by mListMonthWeek[i].
     */
    private val mListMonthWeek = ArrayList<String>()
    private val mlistHour = ArrayList<String>()
    private val mListMinute = ArrayList<String>()
    private var mListCalendar = ArrayList<Calendar>()
    private fun initTimeList() {
        // Builds 16 days, from today through 15 days ahead. Day 0 is labelled as today and keeps
        // the current time. Other days are moved j days ahead and include the year only when it
        // differs from the current year, for example Dec 28 plus 5 days.
        for (j in 0..15) {
            val calendar = Calendar.getInstance()
            val year = calendar.toYear()
            if (j == 0) {
                mListMonthWeek.add("今天")
            } else {
                calendar.add(Calendar.DATE, j)
                val yearAdd = calendar.toYear()
                if(yearAdd==year) {
                    mListMonthWeek.add(calendar.toMonthDay() + " " + calendar.toWeek())
                }else{
                    mListMonthWeek.add(calendar.toYearMonthDay() + " " + calendar.toWeek())
                }
            }
            mListCalendar.add(calendar)
        }
        // Zero-pads so that 7 becomes "07" and 15 stays "15", giving two-digit hour and minute
        // parts.
        for (j in 0..23) {
            if (j < 10) {
                mlistHour.add("0$j")
            } else {
                mlistHour.add("" + j)
            }
        }
        for (j in 0..59) {
            if (j < 10) {
                mListMinute.add("0$j")
            } else {
                mListMinute.add("" + j)
            }
        }
    }

    /**
     * Shows day, hour and minute wheels. On confirm it joins the chosen day's date string with the
     * hour and minute, then converts it with toDateLong. It compares the result with the current
     * time converted the same way down to the minute, so the current minute is accepted (>=).
     */
    private fun selectTime() {
        val pvOption = AppUtil.initStringPickerView(mContext,
            mListMonthWeek,
            mlistHour,
            mListMinute,
            OptionsPickerView.OnOptionsSelectListener { op1, op2, op3, _, _ ->
                val calendar = mListCalendar[op1]
                val selTime="${calendar.toYearMonthDayFormatLine()} ${mlistHour[op2]}:${mListMinute[op3]}"
                val selTimeLong = selTime.toDateLong()
                val curTimeLong = Calendar.getInstance().toYearMonthDayHourMinute().toDateLong()
                if (selTimeLong >= curTimeLong) {
                    dingshifabu.text = selTime
                }else{
                    LogUtil.show("=========时间小于当前时间")
                    // A rejected choice keeps any earlier valid time; the toggle goes off only if
                    // no time had been set.
                    if (TextUtils.isEmpty(dingshifabu.text.toString())) {
                        dingshi_toggle.setChecked(false)
                    }
                    mContext.showToast("定时时间不能小于当前时间")
                }
            }
        )
        // The dismiss check also covers closing without confirming, which leaves the text empty,
        // and a stored time that has already passed.
        pvOption.setOnDismissListener {
            val dingshitime = dingshifabu.text.toString()
            if (TextUtils.isEmpty(dingshitime)) {
                dingshi_toggle.setChecked(false)
            } else {
                val selTimeLong = dingshitime.toDateLong()
                val curTimeLong = Calendar.getInstance().toYearMonthDayHourMinute().toDateLong()
                if (selTimeLong < curTimeLong) {
                    dingshi_toggle.setChecked(false)
                    mContext.showToast("定时时间不能小于当前时间")
                }
            }
        }
        // Opens on today (index 0) at the current hour and minute.
        val calendar = Calendar.getInstance()
        var hour = mlistHour.indexOf(calendar.toHH())
        val calendar1 = Calendar.getInstance()
        val minute = mListMinute.indexOf(calendar1.toMM())
        pvOption.setSelectOptions(0,hour,minute)
        pvOption.show()
    }

    /**
     * Failure text chosen by isFabu.
     */
    fun getTipTextFail() = if(isFabu) "发布失败" else "保存失败"
    /**
     * The property getter would compile to getTipTextFail() and clash with the function above, so
     * JvmName gives it another JVM name.
     */
    @get:JvmName("tipTextFail") val tipTextFail get() = getTipTextFail()

    /**
     * Starts the publish or save chain with the loading view shown. Every branch either hands off
     * to an upload or request, or turns loading off again.
     */
    private fun uploadCover() {
        setLoading(true, false)
        // A recording needs both a thumbnail and an output path. The output path is checked here
        // so that the later uploadVod step will not fail after the cover has already been
        // uploaded.
        if (busEvent!=null && !busEvent?.getmThumbnailPath().isNullOrEmpty()
            && !busEvent?.getmOutputPathTemp().isNullOrEmpty()) {
            // Uploads the thumbnail under "imagePlayShadow"; the next step depends on
            // CoverProgressCallback, which is given this activity.
            oss(app()).upload(busEvent!!.getmThumbnailPath(),
                "imagePlayShadow",CoverProgressCallback(this))
        } else if (caogaoBean!=null) {
            // A bean needs no upload. With empty cover and url, requestFabuVod takes the update
            // branch and reuses the bean's own seal and url.
            requestFabuVod("", "")
        } else {
            // Nothing to upload or update, so loading stops and the failure text is shown.
            setLoading(false)
            mContext.showToast(getTipTextFail())
        }
    }

    /**
     * Uploads the output video under "videoPlayShadow" and passes the cover, along with this
     * activity, to VodProgressCallback.
     */
    fun uploadVod(cover:String) {
        if (busEvent!=null && !busEvent?.getmOutputPathTemp().isNullOrEmpty()) {
            oss(app()).upload(busEvent!!.getmOutputPathTemp(),
                "videoPlayShadow",VodProgressCallback(this,cover))
        } else {
            setLoading(false)
            mContext.showToast(getTipTextFail())
        }
    }

    fun requestFabuVod(cover: String, vodUrl: String) {
        // The schedule is checked again at submit time because time passes during the uploads. A
        // past time switches the toggle off, stops loading and returns without sending anything.
        val dingshitime = dingshifabu.text.toString()
        if (!TextUtils.isEmpty(dingshitime)) {
            val selTimeLong = dingshitime.toDateLong()
            val curTimeLong = Calendar.getInstance().toYearMonthDayHourMinute().toDateLong()
            if (selTimeLong < curTimeLong) {
                dingshi_toggle.setChecked(false)
                setLoading(false)
                mContext.showToast("定时时间不能小于当前时间")
                return
            }
        }

        val visibilityMode= yinsiIndex
        // Status 1 is sent for publish and 0 for save.
        val status =  if (isFabu) 1 else 0
        // A recording whose files were uploaded creates a new video, using its music id and duration.
        if (busEvent != null && vodUrl.isNotEmpty()) {
            // The request also takes the round and action ids from shared preferences and a fixed
            // 0 before kindId. delayTime is "" when nothing is scheduled.
            mContext.addSub().add(
                HttpClient.create(this).fabuVod(
                    vodTitle, busEvent!!.musicId,
                    topicId, cover, vodUrl, summary, ateId, visibilityMode,
                    address,status,0,kindId,goodName,goodUrl,sharedPreferences().getRoundId(),busEvent!!.duration,czrIds,sharedPreferences().getActionId(),
                    delayTime = dingshitime
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext,this) {
                    // On success it stops loading, posts an EventMessage keyed by this class name,
                    // shows the success toast and opens MainActivity.
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        EventBusUtil.post(EventMessage(PublishActivity::class.java.name, Any()))
                        if(isFabu) showToastCenterText("发布成功~") else showToastCenterText()
                        MainActivity.newInstance(mContext)
                    }
                }))
        } else {
            // The update uses the bean's id, musicId, seal, url, productId and duration together
            // with the current form values. If the bean is null, no request is sent.
            caogaoBean?.apply {
                mContext.addSub().add(HttpClient.create(this@PublishActivity).updateVod(
                    vodTitle, id, musicId, this@PublishActivity.topicId, seal,
                        url, summary, ateId, visibilityMode,
                        address,status,productId,kindId,goodName,goodUrl,duration,czrIds,dingshitime
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext,this@PublishActivity){
                    override fun next(t: BaseResponse<String>) {
                        EventBusUtil.post(EventMessage(PublishActivity::class.java.name, Any()))
                        setLoading(false)
                        if(isFabu) showToastCenterText("发布成功~") else showToastCenterText()
                        MainActivity.newInstance(mContext)
                    }
                }))
            }
        }
    }

    /**
     * Category state: kindOption is the picker index to open at, and kindInfo is the entry last
     * picked.
     */
    var kindId=0
    var kindStr=""
    var kindOption=0
    var kindInfo: BaseDataBean?=null
    val mListKind=ArrayList<BaseDataBean>()
    val mListKindStr=ArrayList<String>()
    /**
     * With no categories loaded yet, it requests them with isClick set to true. Otherwise it opens
     * the picker, and only a KindInfoBean entry updates kindId, kindStr and the label.
     */
    fun selectKind() {
        AppUtil.hideInput(this)
        if(mListKind.isEmpty()) {
            requestKindList(true)
        }else{
            val pvOption = AppUtil.initStringPickerView(mContext, kindOption, mListKindStr, OptionsPickerView.OnOptionsSelectListener { op, _, _, _, _ ->
                kindInfo = mListKind[op]
                kindOption = op
                kindInfo?.let {
                    if (it is KindInfoBean) {
                        kindId = it.id
                        kindStr = it.name
                        tianjiafenlei.text = kindStr
                    }
                }
            })
            pvOption.show()
        }
    }

    /**
     * Clears all five share icons before one is selected.
     */
    private fun initImgSelect() {
        weixin_img.isSelected = false
        pengyouquan_img.isSelected = false
        qq_img.isSelected = false
        weibo_img.isSelected = false
        kongjian_img.isSelected = false
    }

    /**
     * The TYPE_ constants are the values of type_share.
     */
    companion object {
        val TYPE_NO = 0
        val TYPE_WEIXIN = 1
        val TYPE_PENGYOUQUAN = 2
        val TYPE_QQ = 3
        val TYPE_WEIBO = 4
        val TYPE_KONGJIAN = 5
        /**
         * Starts the activity with no extras; the video data reaches it through the sticky events.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, PublishActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * isClick is false from initData and true from selectKind; it is passed to KindListSubscriber
     * together with this activity.
     */
    private fun requestKindList(isClick:Boolean=false) {
        mContext.addSub().add(HttpClient.create(this).kindList(
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(KindListSubscriber(this,isClick,mContext,this))
        )
    }

    /**
     * Builds an HTTP config with 2 retries and 15000 ms connection and socket timeouts. It uses
     * the same content as both title and description, with category 1. It then starts a combined
     * video and cover upload using the STS credentials in info, reporting to VideoUploadCallback.
     */
    fun initParams(videoPath: String, imagePath: String, content: String,info: StsBean) {
        val config = VodHttpClientConfig.Builder()
            .setMaxRetryCount(2) //请求重试次数
            .setConnectionTimeout(15 * 1000) //连接超时时间，单位毫秒
            .setSocketTimeout(15 * 1000) //Socket 超时时间，单位毫秒
            .build()
        val svideoInfo = SvideoInfo()
        svideoInfo.setTitle(content) //视频标题
        svideoInfo.setDesc(content) //视频描述
        svideoInfo.setCateId(1) //视频分类Id

        //上传视频和封面到点播
        val createInfo = VodSessionCreateInfo.Builder()
            .setImagePath(imagePath) //视频封面的本地路径。
            .setVideoPath(videoPath) //视频的本地路径。
            .setAccessKeyId(info.credentials.accessKeyId) //sts临时鉴权accessKeyId
            .setAccessKeySecret(info.credentials.accessKeySecret) //sts临时鉴权accessKeySecret
            .setSecurityToken(info.credentials.securityToken)//sts临时鉴权token
            .setExpriedTime(info.credentials.expiration)//sts临时鉴权过期时间
            .setRequestID(info.requestId) //STS返回的requestId
            .setIsTranscode(false) //上传完成以后不转码
            .setSvideoInfo(svideoInfo) //视频标题，描述，分类等信息。
            .setVodHttpClientConfig(config) //httpclient的超时、重试等配置
            .build()
        vodsVideoUploadClient.uploadWithVideoAndImg(createInfo, VideoUploadCallback(this))
    }

    /**
     * Fetches STS credentials and hands them, with the two paths and the title, to StsSubscriber.
     */
    private fun requestVodSts(vodPath: String, coverPath: String,title: String) {
        mContext.addSub().add(HttpClient.create(this).getSts().observeOn(AndroidSchedulers.mainThread()).subscribe(StsSubscriber(this,vodPath,coverPath,title,mContext,this)))
    }

    /**
     * Passes the refreshed credentials to the existing upload client. If the response has no data
     * or no credentials, loading stops and a toast is shown.
     */
    fun requestRefreshSts() {
        mContext.addSub().add(HttpClient.create(this).refreshSts().observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<StsBean>(mContext,this) {
            override fun next(t: BaseResponse<StsBean>) {
                t.data?.apply {
                    credentials?.apply {
                        vodsVideoUploadClient.refreshSTSToken(
                            accessKeyId,
                            accessKeySecret,
                            securityToken,
                            expiration
                        )
                    } ?:let {
                        setLoading(false)
                        mContext.showToast("获取上传凭证失败")
                    }
                } ?: let {
                    setLoading(false)
                    mContext.showToast("获取上传凭证失败")
                }
            }
        }))
    }
}
