/*
 * Collects a new user's profile after sign-up, then registers the account and saves the profile.
 * newInstance passes phone, code, pwd and selectTown as extras, and onCreate reads them back. The
 * user then picks an avatar, birthday and sex and types a nickname, which are held in imageUrl,
 * birthdayStr, optionSex and the name field. Tapping login registers straight away, or first
 * uploads the avatar and registers from the upload callback. After registration, LoginUtil stores
 * the login and requestBaseInfo sends the profile. MainActivity then opens whether that request
 * succeeds or fails.
 */
package cn.beldarix.playshadow.module.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.LoginUtil
import cn.beldarix.playshadow.util.OptionData
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rx.android.schedulers.AndroidSchedulers

/**
 * 基础信息填写
 * cn.beldarix.playshadow.module.login.BaseInfoActivity
 */
class BaseInfoActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {

        return R.layout.activity_base_info
    }

    override fun getEmptyLayout(): View {

        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Filled from the intent in onCreate. phone, code and pwd go to the register request, and
     * phone also goes to the profile request.
     */
    private var phone = ""
    private var pwd = ""
    private var code = ""
    /**
     * Hometown id chosen on an earlier screen, 0 when the extra is absent; requestBaseInfo turns
     * it into a name.
     */
    private var selectTown = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes.
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("code")
        selectTown = intent.getIntExtra("selectTown", 0)
        pwd = intent.getStringExtra("pwd")

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        //设置沉侵式通知栏
        var statusBarHeight = 0
        // Below KitKat the height stays 0, so the back button keeps a zero top margin. From KitKat
        // on it is pushed down by the status bar height, so it sits below the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtil.getStatusBar(mContext)
        }
        // The cast requires the back button's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        val headLayoutParams = findViewById<ImageButton>(R.id.back_img_layout).layoutParams as LinearLayout.LayoutParams
        headLayoutParams.setMargins(0, statusBarHeight, 0, 0)
        findViewById<ImageButton>(R.id.back_img_layout).layoutParams = headLayoutParams
        immersionBar.transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init()

        // mOptionData is lateinit, so it must be set here before any picker or requestBaseInfo
        // reads it.
        mOptionData = OptionData()
        findViewById<TypeFaceTextView>(R.id.birthday_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                changeBirthday()
            }
        }

        findViewById<TypeFaceTextView>(R.id.sex_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                changeSex()
            }
        }

        // Emoji are blocked and the nickname is capped at 12 characters.
        findViewById<TypeFaceEditText>(R.id.name_edit).filters = arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))

        findViewById<TypeFaceTextView>(R.id.login).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                // With no avatar picked, register runs with a null head icon. Otherwise the local
                // path is uploaded first and register is called from the upload's success
                // callback.
                if (imageUrl.isNullOrEmpty()) {
                    register()
                } else {
                    uploadUrl(imageUrl!!)
                }
            }
        }

        findViewById<RelativeLayout>(R.id.header_icon_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                photoClick()
            }
        }

        initData()
    }

    private fun initData() {

    }

    /**
     * The birthday as yyyy-MM-dd text. It is null until one is picked and is sent as an empty
     * string in that case.
     */
    private var birthdayStr: String? = null

    private fun changeBirthday() {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Reopening the picker starts at the date picked before. The first time, it starts six
        // years before today, for example today's day and month six years back.
        if (!TextUtils.isEmpty(birthdayStr)) {
            // This parses with the same pattern the listener formats with, so the stored text
            // always round-trips.
            calendar.time = sdf.parse(birthdayStr)
        } else {
            calendar.add(Calendar.YEAR, -6)
        }
        AppUtil.initTimePickView(this, TimePickerView.OnTimeSelectListener { date, _ ->
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val time = simpleDateFormat.format(date)// 时间显示格式
            birthdayStr = time
            findViewById<TypeFaceTextView>(R.id.birthday_text).text = time
        }, calendar).show()
    }

    /**
     * Index into mOptionData.mListSex that sets the picker's start position and is sent as the sex
     * value; if the user never picks, index 0 is sent.
     */
    private var optionSex = 0

    private fun changeSex() {
        AppUtil.initStringPickerView(mContext, optionSex, mOptionData.mListSex, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            val sexStr: String = mOptionData.mListSex[options1]
            findViewById<TypeFaceTextView>(R.id.sex_text).text = sexStr
            optionSex = options1
        }).show()
    }

    private lateinit var mOptionData: OptionData

    @SuppressLint("InflateParams")
    private fun photoClick() {
        // The settings are written to the shared ImagePicker instance: single image, cropped, with
        // a camera button.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = true
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true                  //显示拍照按钮
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 100 is what onActivityResult checks to recognise this pick.
        startActivityForResult(intent, 100)
        // Passing 0 for both animations opens the picker without a transition.
        overridePendingTransition(0, 0)
    }

    private var imageUrl: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick, a different request or missing data fails this check, leaving imageUrl
        // and the avatar view unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && null != data && requestCode == 100) {
            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            // Single mode returns one item, so only index 0 is read. The value is a local file
            // path until uploadUrl sends it.
            imageUrl = images[0].path
            val headIcon = findViewById<CircleImageView>(R.id.header_icon)
            headIcon.setCircleImageUrl(imageUrl)
        }
    }

    private fun uploadUrl(imageUrl: String) {
        setLoading(true, false)
        // The callbacks may arrive off the main thread, so every step that touches the UI or
        // starts a request is wrapped in runOnUiThread.
        upload(oss(app(this)), imageUrl, "imagePlayShadow", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
            }

            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                runOnUiThread {
                    // The uploaded fileName, not the local filePath, becomes the head icon sent
                    // with the profile.
                    register(fileName)
                }
            }

            override fun onFail() {
                LogUtil.show("========" + Thread.currentThread().name)
                runOnUiThread {
                    // Loading is cleared and registration is not attempted, so the user can tap
                    // login again.
                    setLoading(false)
                    showToast("上传图片失败")
                }
            }
        })
    }

    private fun register(headIcon: String? = null) {
        setLoading(true, false)
        mContext.addSub().add(HttpClient.create(this).register(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        // Only a response carrying data stores the login and continues to the
                        // profile request.
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            // A null head icon, meaning no avatar was uploaded, is sent as an
                            // empty string.
                            requestBaseInfo(headIcon ?: "")
                        }
                    }
                }))
    }

    /**
     * Saves the profile of the account just registered: avatar, nickname, sex, birthday and the
     * hometown's name. The account exists by now, so the main screen opens either way.
     */
    private fun requestBaseInfo(headIcon: String) {
        mOptionData.getAreaList(mContext)
        // The hometown name is the first area whose id equals selectTown. With no match it is an
        // empty string.
        val area = mOptionData.areaBeanList1.firstOrNull { it.id == selectTown }?.name ?: ""
        mContext.addSub().add(HttpClient.create(this).bianjiziliao(headIcon,
                findViewById<TypeFaceEditText>(R.id.name_edit).text.toString(), optionSex,
                birthdayStr ?: "", "", area, "", "", phone, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        // On success the loading state is cleared before the main screen opens.
                        setLoading(false)
                        MainActivity.newInstance(mContext)
                    }

                    override fun error(errorInfo: String) {
                        // The base class handles the error first; the main screen opens afterwards
                        // regardless.
                        super.error(errorInfo)
                        MainActivity.newInstance(mContext)
                    }
                }))
    }

    companion object {
        fun newInstance(mContext: Context, phone: String, code: String, pwd: String, selectTown: Int) {

            // These extra keys are the ones onCreate reads back.
            mContext.startActivity(Intent(mContext, BaseInfoActivity::class.java).putExtra("phone", phone).putExtra("pwd", pwd).putExtra("selectTown", selectTown).putExtra("code", code))
        }
    }
}
