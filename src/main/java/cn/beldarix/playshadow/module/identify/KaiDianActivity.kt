/*
 * Collects a shop name, a description and three picked images, then submits them as an
 * application. Each image slot opens MyImageGridActivity with its own request code.
 * onActivityResult stores the returned local path in headerUrl, cardZ or cardf and shows a
 * preview. On submit, the inputs are checked in a fixed order. The three files are then uploaded
 * one after another through nested OSS callbacks, and each success passes the uploaded file names
 * forward until requestSaveData posts them with the text fields through HttpClient.kaidian.
 */
package cn.beldarix.playshadow.module.identify

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_kaidian.*

import rx.android.schedulers.AndroidSchedulers

class KaiDianActivity : AppBaseActivity() {
    val imagePicker = ImagePicker.getInstance()
    /**
     * These hold local paths of picked images. Each starts empty, only onActivityResult fills it,
     * and an empty value blocks submission.
     */
    private var cardZ = ""
    private var cardf = ""
    private var headerUrl = ""

    companion object {
        /**
         * This is a mutable companion value, so it is shared by every instance. It is copied into
         * the picker's selectLimit each time initView runs.
         */
        var SELECT_LIMIT_NUM = 3

        // 跳转到这个Activity的快捷方法
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, KaiDianActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kaidian
    }

    override fun initView() {
        // ImagePicker.getInstance returns a shared object, so these picker settings are applied
        // again on every initView.
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        imagePicker.selectLimit = SELECT_LIMIT_NUM
        biaoti_text.text = "开店申请"
        shenfen_img1.setOnClickListener {
            // Taps that FastClickUtil.isFastClick flags are ignored, so one press opens a single
            // picker.
            if (!FastClickUtil.isFastClick()) {
                uploadPhotoCardZ()
            }
        }
        shenfen_img2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                uploadPhotoCardF()
            }
        }
        dianpu_head_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                uploadPhotoShopHeader()
            }
        }
        // Emoji are filtered out, and length is capped at 20 characters for the name and 200 for
        // the description.
        name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20))
        description_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(200))
        tijiaorenzheng.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val name = name_edit.text.toString()
                // The checks run in this order and stop at the first missing item, so each tap
                // shows only one toast. For example, with an empty name and no images picked, only
                // the name message appears.
                if (name.isEmpty()) {
                    showToast("店铺名称不能为空")
                    return@setOnClickListener
                }
                val description = description_edit.text.toString()
                if (description.isEmpty()) {
                    showToast("店铺描述不能为空")
                    return@setOnClickListener
                }
                if (headerUrl.isEmpty()) {
                    showToast("店铺头像不能为空")
                    return@setOnClickListener
                }
                if (cardZ.isEmpty()) {
                    showToast("身份认证正面不能为空")
                    return@setOnClickListener
                }
                if (cardf.isEmpty()) {
                    showToast("身份认证反面不能为空")
                    return@setOnClickListener
                }
                // This starts the upload chain. Nothing is sent to the server until all three
                // uploads have succeeded.
                requestUploadHeadUrl()
            }
        }
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen leaves the foreground.
        AppUtil.hideInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initData() {

    }

    override fun retry() {
        super.retry()
    }

    @SuppressLint("InflateParams")
    private fun uploadPhotoCardZ() {
        // 打开图片选择
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 1002 routes the result to cardZ in onActivityResult. Codes 1003 and 1004
        // below do the same for cardf and headerUrl.
        startActivityForResult(intent, 1002)
        overridePendingTransition(0, 0)
    }

    @SuppressLint("InflateParams")
    private fun uploadPhotoCardF() {
        // 打开图片选择
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 1003)
        overridePendingTransition(0, 0)
    }

    @SuppressLint("InflateParams")
    private fun uploadPhotoShopHeader() {
        // 打开图片选择
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 1004)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1004 from the picker is handled. Any other result, such as a
        // cancel, leaves the stored paths unchanged.
        if (resultCode == 1004) {
            if (data != null) {
                if (requestCode == 1004) {
                    // Only the first returned item is used. Its local path is kept for the later
                    // upload and shown as a circular preview.
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    headerUrl = images[0].path
                    dianpu_head_img.setCircleImageUrl(headerUrl)
                } else if (requestCode == 1002) {
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    cardZ = images[0].path
                    shenfen_img1.setImageURLRound(cardZ, StringUtil.dp2px(6f))
                    // Hides the slot's hint once the image preview is shown.
                    shenfen_img_tip1.visibility = View.GONE
                } else if (requestCode == 1003) {
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    cardf = images[0].path
                    shenfen_img2.setImageURLRound(cardf, StringUtil.dp2px(6f))
                    shenfen_img_tip2.visibility = View.GONE
                }
            }
        }
    }

    private fun requestUploadHeadUrl() {
        AppUtil.hideInput(this)
        // Loading stays on from here until an upload fails or the server reply arrives.
        setLoading(true, false)
        // First link of the chain: it uploads the shop image, and on success passes the returned
        // fileName, not the local path, to the next step.
        oss(app(this)).upload(headerUrl, "imagePlayShadow", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
            override fun onSuccess(fileName: String, filePath: String) {
                // The callback switches to the UI thread before starting the next upload or
                // touching views.
                runOnUiThread { requestUploadCardZ(fileName) }
            }

            override fun onFail() {
                runOnUiThread {
                    showToast("上传图片失败")
                    // A failed upload ends the chain here, so the later files are not sent and the
                    // user can tap submit again.
                    setLoading(false)
                }
            }
        })
    }

    fun requestUploadCardZ(headUrl: String) {
        // Second link: it uploads cardZ and passes both uploaded names on to the next step.
        oss(app(this)).upload(cardZ, "imagePlayShadow", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
            override fun onSuccess(fileName: String, filePath: String) {
                runOnUiThread { requestUploadCardF(headUrl, fileName) }
            }

            override fun onFail() {
                runOnUiThread {
                    showToast("上传图片失败")
                    setLoading(false)
                }
            }
        })
    }

    /**
     * The cardZ parameter shadows the field and holds the uploaded name from the previous step.
     * The cardf used below is still the local path of the file being uploaded.
     */
    fun requestUploadCardF(headUrl: String, cardZ: String) {
        oss(app(this)).upload(cardf, "imagePlayShadow", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
            override fun onSuccess(fileName: String, filePath: String) {
                runOnUiThread { requestSaveData(headUrl, cardZ, fileName) }
            }

            override fun onFail() {
                runOnUiThread {
                    showToast("上传图片失败")
                    setLoading(false)
                }
            }
        })
    }

    fun requestSaveData(headUrl: String, cardZ: String, cardF: String) {
        // Name and description are read again at send time, so any edits made while the uploads
        // ran are what get posted.
        mContext.addSub().add(HttpClient.create(this).kaidian(name_edit.text.toString(),
                description_edit.text.toString(), headUrl, cardZ, cardF)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        mContext.showToastCenterText("提交成功，审核中...")
                        // Closes the screen 300 ms after the success toast is shown.
                        biaoti_text.postDelayed({ finish() }, 300)
                        t.data
                    }
                }))
    }

}
