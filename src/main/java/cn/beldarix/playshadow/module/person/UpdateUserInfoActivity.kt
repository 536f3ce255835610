/*
 * Edits the signed-in user's profile: on creation it loads the profile from the server, fills the
 * form views and keeps the loaded bean in info for later comparison. Each row either opens a
 * picker in place or starts a separate editing screen, whose result comes back as an
 * EventUpdateInfo event and is written into the views or fields. Saving reads every value straight
 * from the views. A locally picked avatar is first uploaded to OSS and its returned file name is
 * sent as the avatar; otherwise the loaded headUrl is sent again. Back press compares the form
 * with info and offers to save before leaving.
 */
package cn.beldarix.playshadow.module.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.appbean.AddressListInfoBean
import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.util.OptionData
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_update_user_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The views hold most edited values; the fields below hold what the views cannot, such as picker
 * indexes, ids and the address.
 */
class UpdateUserInfoActivity : AppBaseActivity() {
    /**
     * Profile as last loaded from the server. It stays null until requestUserInfo returns data,
     * and while it is null isHasUpdate reports no change, so back press leaves at once.
     */
    private var info: PersonInfoBean? = null
    //行业id
    private var job2Id = 0
    /**
     * The industry selection is handed to SelectHangyeActivity and replaced by type 9 events; only
     * jobId is sent when saving.
     */
    private var job3Id = 0
    private var jobId = 0
    /**
     * Set in initView, which onCreate calls, so every later use finds it initialised.
     */
    private lateinit var mOptionData: OptionData
    /**
     * Indexes of the last area chosen in the city picker, used to reopen the picker at that
     * position; they start at 0.
     */
    private var option1 = 0 //选项1
    private var option2 = 0 //选项2
    private var option3 = 0 //选项3
    //性别
    private var optionSex = 0
    //手机号显示模式
    private var phoneMode = 0
    private var job = ""
    private var job2 = ""
    private var job3 = ""
    /**
     * Local path of an avatar picked on this screen, empty until a pick returns. A non-empty value
     * means saving must upload it first, and isHasUpdate then counts the form as changed.
     */
    private var imageUrl = ""
    /**
     * Ids of the three area levels last chosen in showChoose.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var province = ""
    private var city = ""

    /**
     * Avatar URL from the loaded profile, sent again unchanged when no new image was picked.
     */
    private var headUrl = ""
    /**
     * Detailed address sent with the update. It is taken from the profile (null becomes empty) and
     * replaced by type 10 events; this class shows it in no view.
     */
    private var address = ""

    companion object {
        /**
         * Starts the screen from the given context with no extras; the profile is fetched after
         * creation.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_user_info
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Types not listed here are ignored. Type 8 changes the phone number and its display mode
     * together. Type 10 is the address picked in AddressListActivity (or typed in UpdateAddressActivity).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: EventUpdateInfo) {
        when (event.type) {
            2 -> {
                nicheng.text = event.name
            }
            5 -> {
                gexingqianming.text = event.sign
            }
            7 -> {
                youxiang.text = event.email
            }
            8 -> {
                // The number and its display mode arrive together, so the mode sent on save
                // matches the number shown.
                phoneMode = event.phoneMode
                dianhua.text = event.phone
            }
            9 -> {
                // All three industry names and ids are replaced together, so reopening
                // SelectHangyeActivity starts from the current choice.
                hangye.text = event.job
                job = event.job
                job2 = event.job2
                job3 = event.job3
                jobId = event.jobId
                job2Id = event.job2Id
                job3Id = event.job3Id
            }
            10 -> {
                // A picked list item gives province followed by address with no separator, e.g.
                // "Zhejiang" and "No. 1 Road" become "ZhejiangNo. 1 Road"; any other payload falls
                // back to the plain event.address.
                address = (event.addressInfo as? AddressListInfoBean.ItemsBean)?.let { it.province + it.address } ?: event.address
            }
        }
    }

    /**
     * Called from onCreate. It prepares the area data, moves the header below the status bar,
     * wires every row and only then starts the profile load.
     */
    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        var statusHeight = 0
        // Below KitKat the height stays 0, so the header gets no top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        var params = header_layout.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, statusHeight, 0, 0) //top为statusHeight
        header_layout.layoutParams = params
        // With fitsSystemWindows off, content is drawn under the status bar, which is why the
        // header margin is set by hand above.
        immersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).init()
        biaoti_text.text = "编辑资料"
        fabiao_text.text = "确定"
        // Save: a newly picked avatar goes through uploadUrl, which calls requestUpdateInfo with
        // the uploaded file name; otherwise the loaded headUrl is sent as is.
        fabiao_text.setOnClickListener {
            // Every row ignores taps that FastClickUtil reports as too quick, so repeated taps do
            // not open a screen or start a request twice.
            if (!FastClickUtil.isFastClick()) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    uploadUrl(imageUrl)
                    //上传头像
                } else {
                    requestUpdateInfo(headUrl)
                }
            }
        }
        img_icon_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                photoClick()
            }
        }
        nicheng_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Editing screens receive the current view text, and their results come back
                // through eventInfo.
                UpdateNameActivity.newInstance(mContext, nicheng.text.toString())
            }
        }
        shengri_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeAge()
            }
        }
        xingbie_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeSex()
            }
        }
        youxiang_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                UpdateEmailActivity.newInstance(mContext, youxiang.text.toString())
            }
        }
        gexingqianming_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                UpdateSignActivity.newInstance(mContext, gexingqianming.text.toString())
            }
        }
        diqu_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                showChoose()
            }
        }
        dizhi_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AddressListActivity.newInstance(mContext)
            }
        }
        dianhua_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The display mode goes along with the number so the phone screen can show both.
                UpdatePhoneActivity.newInstance(mContext, dianhua.text.toString(), phoneMode)
            }
        }
        hangye_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //选择行业
                SelectHangyeActivity.newInstance(mContext, job, job2, job3, jobId, job2Id, job3Id)
            }
        }
        // Runs last, so all listeners are in place before the loading state and the request begin.
        initData()
    }

    @SuppressLint("InflateParams")
    private fun photoClick() {
        // The shared ImagePicker is set up for a single cropped image, with a camera entry, before
        // the grid opens; the result returns to onActivityResult under request code 100.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = true
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        // Passing 0 for both animations opens the picker with no transition.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 for request 100 with data is accepted. Only the first item of
        // extra_result_items is used, and it is shown at once as a circular preview; nothing is
        // uploaded until save.
        if (resultCode == 1004 && data != null && requestCode == 100) {
            val images = data.getSerializableExtra(
                    "extra_result_items") as ArrayList<ImageItem>
            imageUrl = images[0].path
            setCircleImageUrl(img_icon_person, imageUrl)
        }
    }

    private fun changeAge() {
        // The date picker opens at the birthday shown, parsed as yyyy-MM-dd, or at the current
        // date when the text is empty. A non-empty text in another form makes parse throw
        // ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        if (!TextUtils.isEmpty(shengri.text.toString()))
            calendar.time = sdf.parse(shengri.text.toString())
        AppUtil.initTimePickView(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                // The choice is written back in the same pattern, e.g. 3 May 1990 becomes
                // 1990-05-03, so the next parse reads it.
                val time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                shengri.text = time
            }
        }, calendar).show()
    }

    private fun changeSex() {
        // The picker opens at optionSex, which starts at 0 and changes only here. Saving later
        // turns the text 男 into 0 and any other text into 1.
        AppUtil.initStringPickerView(mContext, optionSex,
                mOptionData.mListSex,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int,
                                                 options4: Int, v: View?) {
                        val sexStr = mOptionData.mListSex[options1]
                        xingbie.text = sexStr
                        optionSex = options1
                    }

                }
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs right after the base setup in super.onCreate.
        initView()
    }

    private fun initData() {
        // The loading state is shown only on first entry; retry below calls the request without
        // it, after super.retry.
        showLoading()
        requestUserInfo()
    }

    override fun retry() {
        super.retry()
        requestUserInfo()
    }

    private fun initOption() {
        if (!TextUtils.isEmpty(option1Id)) {
            mOptionData.areaList1.forEachIndexed { index, area ->
                if (area.id == option1Id) {
                    LogUtil.show("${area.id}----$index", "option")
                    province = area.name
                    option1 = index
                }
            }
            mOptionData.areaList2.forEach {
                it.forEachIndexed { index, area ->
                    if (area.id == option2Id) {
                        LogUtil.show("${area.id}----$index", "option")
                        city = area.name
                        option2 = index
                    }
                }
            }
            mOptionData.areaList3.forEach {
                it.forEach {
                    it.forEachIndexed { index, area ->
                        if (area.id == option3Id) {
                            LogUtil.show("${area.id}----$index", "option")
                            option3 = index
                        }
                    }
                }
            }
        }
    }

    private fun init() {
        val info = info
        if (info != null) {
            // headUrl keeps the server avatar so a save without a new pick resends it.
            setCircleImageUrl(img_icon_person, info.headUrl)
            headUrl = info.headUrl
            nicheng.text = info.nickname //nickname
            // Sex 0 shows 男 and any other value shows 女; isHasUpdate and requestUpdateInfo map the
            // text back the same way.
            xingbie.text = if (info.sex == 0) "男" else "女" //sex
            shengri.text = info.birthday //birthday
            gexingqianming.text = info.intro //intro
            diqu.text = info.area//area
            youxiang.text = info.email//email
            dianhua.text = info.phone//phone
            phoneMode = info.isHidePhone
            address = info.address ?: ""
            hangye.text = info.jobName
            // The profile carries one industry name and id, and that pair fills all three levels.
            job = info.jobName
            job2 = info.jobName
            job3 = info.jobName

            jobId = info.jobId
            job2Id = info.jobId
            job3Id = info.jobId
        }
    }

    /**
     * Returns true if a new avatar was picked, or if any view or field differs from info. For
     * example, a loaded nickname "A" with the view showing "B" gives true. A null profile address
     * equals an empty one, and the result is false while info is null.
     */
    private fun isHasUpdate(): Boolean {
        var isHasUpdate = false
        info?.run {
            if (imageUrl.isNotEmpty()) {
                isHasUpdate = true
            } else {
                if (nickname == nicheng.text.toString()
                        && sex == (if (xingbie.text.toString() == "男") 0 else 1)
                        && birthday == shengri.text.toString()
                        && intro == gexingqianming.text.toString()
                        && area == diqu.text.toString()
                        && email == youxiang.text.toString()
                        && phone == dianhua.text.toString()
                        && isHidePhone == phoneMode
                        && jobName == hangye.text.toString()
                        && (address ?: "") == this@UpdateUserInfoActivity.address
                ) {
                    isHasUpdate = false
                } else {
                    isHasUpdate = true
                }
            }
        }
        return isHasUpdate
    }

    private fun showChoose() {
        // The three-level picker opens at option1..option3. Level two is indexed by the level-one
        // pick and level three by both, so each sublist follows the choices above it.
        AppUtil.initCityPickView(mContext, option1, option2, option3, mOptionData.areaList1,
                mOptionData.areaList2, mOptionData.areaList3,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                        // The names are joined without a separator, e.g. picks (0, 1, 2) give
                        // areaList1[0] + areaList2[0][1] + areaList3[0][1][2]; the matching ids
                        // and indexes are kept for the next opening.
                        val tx = mOptionData.areaList1[options1].name + mOptionData.areaList2[options1][options2].name + mOptionData.areaList3[options1][options2][options3].name
                        option1Id = mOptionData.areaList1[options1].id
                        option2Id = mOptionData.areaList2[options1][options2].id
                        option3Id = mOptionData.areaList3[options1][options2][options3].id
                        diqu.text = tx
                        option1 = options1
                        option2 = options2
                        option3 = options3
                    }

                }
        ).show()
    }

    private fun uploadUrl(imageUrl: String) {
        // Loading stays on across the upload and the following update; only a failure or the
        // update response turns it off.
        setLoading(true)
        // Uploads the local file to OSS under "imagePlayShadow". The callbacks move onto the UI
        // thread before touching views or starting the update.
        app().oss().upload(imageUrl, "imagePlayShadow",
                object : OSSUploadProgressCallback {
                    /**
                     * 上传文件的结果
                     * @param fileName 上传后的文件名
                     * @param filePath 上传后的地址
                     */
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName" + "=======filePath=======" + filePath + "========${Thread.currentThread().name}")
                        runOnUiThread {
                            // The uploaded file name, not the full filePath, is sent as the new
                            // avatar.
                            requestUpdateInfo(fileName)
                        }
                    }

                    /**
                     * 上传文件失败
                     */
                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}")
                        runOnUiThread {
                            setLoading(false)
                            showToast("上传图片失败")
                        }
                    }

                    /**
                     * 上传文件的进度
                     * @param current 当前进度
                     * @param currentSize 当前已上传大小
                     * @param totalSize 文件的总大小
                     */
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========${Thread.currentThread().name}")
                    }

                }
        )
    }

    /**
     * 获取用户信息
     */
    private fun requestUserInfo() {
        // The subscription is added to the context's addSub collection, and results are observed
        // on the main thread. The save button becomes visible only in next, and a response without
        // data leaves info and the views unchanged.
        mContext.addSub().add(HttpClient.create(this).getPersonInfo(mContext.userID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        fabiao_text.visibility = View.VISIBLE
                        t.data?.let {
                            info = it
                            init()
                        }
                    }

                }))
    }

    /**
     * 修改用户信息
     */
    fun requestUpdateInfo(imgUrl: String) {
        // Every value is read from the views at call time, together with address, phoneMode and
        // jobId. Loading is switched off in next.
        setLoading(true)
        mContext.addSub().add(HttpClient.create(this).bianjiziliao(imgUrl,
                nicheng.text.toString(),
                if (xingbie.text.toString() == "男") 0 else 1,
                shengri.text.toString(),
                gexingqianming.text.toString(),
                diqu.text.toString(),
                address,
                youxiang.text.toString(),
                dianhua.text.toString(),
                phoneMode, jobId
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        // Only a response carrying data shows the toast and closes the screen, 300
                        // ms later; a response with null data keeps the screen open.
                        t.data?.let {
                            showToastCenterText("修改成功")
                            fabiao_text.postDelayed(Runnable { finish() }, 300)
                        }
                    }
                }))
    }

    /**
     * With changes, a dialog asks whether to save. Confirm takes the same save path as the button,
     * and the screen closes after a successful update; dismiss discards the edits and finishes.
     * Without changes, back behaves as usual.
     */
    override fun onBackPressed() {
        if (isHasUpdate()) {
            val tipDialogFragment = AppTipDialogFragment.newInstance("是否保存当前编辑？")
            tipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            if (!TextUtils.isEmpty(imageUrl)) {
                                uploadUrl(imageUrl)
                                //上传头像
                            } else {
                                requestUpdateInfo(headUrl)
                            }
                        }

                        override fun onDismissClick(flate: Int) {
                            super.onDismissClick(flate)
                            finish()
                        }

                    })
            tipDialogFragment.show(supportFragmentManager,
                            AppTipDialogFragment::class.java.name)
        } else {
            super.onBackPressed()
        }
    }
}
