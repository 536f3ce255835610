/*
 * Lets a user set a new password once a phone number and verification code are known. newInstance
 * packs both into the launching Intent, and onCreate reads them back into fields. initView sets up
 * two length-limited password fields, a show/hide toggle for each, and a submit button. The button
 * checks the entries locally and only then calls requestForgetPwd, which sends phone, code and new
 * password together. A response carrying login data is saved through LoginUtil before MainActivity
 * is started.
 */
package cn.beldarix.playshadow.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.LinearLayout
import android.view.View

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.LoginUtil

import rx.android.schedulers.AndroidSchedulers

class UpdatePwdActivity : AppBaseActivity() {
    /**
     * Phone number taken from the launching Intent; sent unchanged with the new password in
     * requestForgetPwd.
     */
    private var phone = ""
    /**
     * Verification code taken from the Intent and sent in the same request as phone.
     */
    private var code = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_update_pwd
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the extras under the same keys that newInstance writes, so the keys and both ends
        // must stay in step.
        phone = intent.getStringExtra(KEY_PHONE)
        code = intent.getStringExtra(KEY_CODE)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Waits for a layout pass so the field is laid out before the keyboard is requested. The
        // listener removes itself on its first call, so each resume triggers one keyboard request,
        // posted 100 ms later.
        findViewById<TypeFaceEditText>(R.id.pwd_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<TypeFaceEditText>(R.id.pwd_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                findViewById<TypeFaceEditText>(R.id.pwd_edit).postDelayed({ showSoft(findViewById(R.id.pwd_edit)) }, 100)
            }
        })
    }

    override fun initView() {
        // Both fields get AppUtil's password filter plus a 20-character cap; with the 6-character
        // minimum checked on submit, accepted passwords are 6 to 20 characters.
        findViewById<TypeFaceEditText>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        findViewById<TypeFaceEditText>(R.id.pwd_edit2).filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        // The eye button's selected state is the visibility flag: selected shows plain text,
        // unselected masks it. The FastClickUtil check drops rapid repeat taps so one burst
        // toggles once.
        findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<ImageButton>(R.id.pwd_eye).isSelected = !findViewById<ImageButton>(R.id.pwd_eye).isSelected
                var content = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                if (TextUtils.isEmpty(content)) {
                    content = ""
                }
                // Each branch moves the cursor to the end of the text after swapping the
                // transformation, so typing continues after the last character.
                if (findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(content.length)
                } else {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(content.length)
                }
            }
        }
        // Same toggle for the confirmation field, with its own selected state, so each field is
        // shown or hidden independently.
        findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !findViewById<ImageButton>(R.id.pwd_eye2).isSelected
                var content = findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                if (TextUtils.isEmpty(content)) {
                    content = ""
                }
                if (findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(content.length)
                } else {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(content.length)
                }
            }
        }
        findViewById<TypeFaceTextView>(R.id.login).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val content1 = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                val content2 = findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                // Checks run in order (empty, then fewer than 6 characters, then mismatch), and
                // the first failure shows a toast and stops. For example, "abc12" typed twice
                // fails the length check and never reaches the comparison. Only the first field's
                // length is tested, and the second must then equal it.
                if (TextUtils.isEmpty(content1)) {
                    showToast(mContext, "密码不能为空")
                } else if (content1.length < 6) {
                    showToast(mContext, "密码不能少于6位")
                } else if (content1 != content2) {
                    showToast(mContext, "两次密码不一致")
                } else {
                    AppUtil.hideInput(this@UpdatePwdActivity)
                    requestForgetPwd(content1)
                }
            }
        }
        initData()
    }

    private fun initData() {}

    private fun requestForgetPwd(password: String) {
        AppUtil.hideInput(this)
        // The loading state turned on here is cleared in next below.
        setLoading(true)
        // Results are observed on the main thread so the loading, storage and navigation calls in
        // next run there.
        mContext.addSub().add(HttpClient.create(this).forgetPwd(phone, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        // With null data, loading is cleared but no login info is stored and
                        // MainActivity is not started. With data, login info is stored before
                        // MainActivity starts.
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            MainActivity.newInstance(mContext)
                        }
                    }
                }))
    }

    companion object {
        /**
         * Intent extra keys shared by newInstance and onCreate.
         */
        val KEY_PHONE = "keyphone"
        val KEY_CODE = "keycode"
        /**
         * Starts this screen from any Context, passing phone and code as extras.
         */
        fun newInstance(mContext: Context, phone: String, code: String) {
            mContext.startActivity(Intent(mContext, UpdatePwdActivity::class.java)
                    .putExtra(KEY_PHONE, phone)
                    .putExtra(KEY_CODE, code)
            )
        }
    }
}
