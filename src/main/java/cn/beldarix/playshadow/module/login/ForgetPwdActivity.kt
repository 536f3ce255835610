/*
 * Collects a phone number (and, when type is 0, a password) and requests a verification code for
 * it before handing off to PhoneCodeActivity. newInstance packs the launch options into intent
 * extras, onCreate reads them back and then calls initView, which builds the form and wires the
 * submit button. The submit button validates the input and calls requestGetCode. On success,
 * requestGetCode forwards the phone, type, password and the pass-through flags unchanged to
 * PhoneCodeActivity. onResume pops the soft keyboard onto the phone field once the layout is
 * ready.
 */
package cn.beldarix.playshadow.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_forget_pwd.*

import rx.android.schedulers.AndroidSchedulers

class ForgetPwdActivity : AppBaseActivity() {
    private var title = ""
    private var titleBotTip: String = ""
    /**
     * Defaults to 2, matching the fallback used when the extra is missing. Only 0 changes
     * behaviour here: it reveals the password field and makes it required.
     */
    var type = 2
    /**
     * selectTown, isBindPhone and isNoPhone are not used by this screen; they are only carried
     * through to PhoneCodeActivity.
     */
    var selectTown: Int = 0
    var isBindPhone = false
    var isNoPhone = false

    companion object {
        fun newInstance(mContext: Context, title: String, type: Int, titleBotTip: String = "",
                        selectTown: Int = 0, isBindPhone: Boolean = false, isNoPhone: Boolean = false) {
            // The extra keys must match the ones read in onCreate, or the values fall back to
            // their defaults there.
            mContext.startActivity(Intent(mContext, ForgetPwdActivity::class.java).putExtra("title", title)
                    .putExtra("selectTown", selectTown)
                    .putExtra("isBindPhone", isBindPhone)
                    .putExtra("isNoPhone", isNoPhone)
                    .putExtra("type", type)
                    .putExtra("titleBotTip", titleBotTip))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onResume() {
        super.onResume()
        // The listener removes itself on the first layout pass, so the keyboard is requested once
        // per resume. The 100 ms post gives the field time to be attached before showSoft runs.
        edit_phone.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                edit_phone.viewTreeObserver.removeOnGlobalLayoutListener(this)
                edit_phone.let {
                    edit_phone.postDelayed(Runnable { showSoft(edit_phone) }, 100)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be read before initView, because initView branches on type and displays
        // title.
        title = intent.getStringExtra("title")
        selectTown = intent.getIntExtra("selectTown", 0)
        titleBotTip = intent.getStringExtra("titleBotTip")
        type = intent.getIntExtra("type", 2)
        isBindPhone = intent.getBooleanExtra("isBindPhone", false)
        isNoPhone = intent.getBooleanExtra("isNoPhone", false)
        initView()

    }

    override fun initView() {
        if (type == 0) {
            pwd_edit_layout.visibility = View.VISIBLE
            // The length filter caps input at 20 characters, and the submit check enforces at
            // least 6, so accepted passwords are 6 to 20 characters long.
            pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
            pwd_eye.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    // A selected eye means plain text. The cursor is moved to the end after each
                    // switch so typing continues after the existing characters.
                    pwd_eye.setSelected(!pwd_eye.isSelected())
                    var pwd = pwd_edit.text.toString()
                    if (TextUtils.isEmpty(pwd)) pwd = ""
                    if (pwd_eye.isSelected()) {
                        pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        pwd_edit.setSelection(pwd.length)
                    } else {
                        pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                        pwd_edit.setSelection(pwd.length)
                    }
                }
            }
        }
        // The bottom tip is only made visible and filled in when it is non-empty; otherwise its
        // layout visibility is left untouched.
        if (titleBotTip.length > 0) {
            title_text_bot_tip.visibility = View.VISIBLE
            title_text_bot_tip.setText(titleBotTip)
        }
        title_text_tip.text = title

        // Checks run in order and stop at the first failure: phone format first, then, for type 0
        // only, an empty password, then one under 6 characters. For example, "12345" triggers the
        // too-short toast and no request is sent. For other types pwd stays "".
        register.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = edit_phone.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(mContext, "请输入正确的手机号")
                    return@setOnClickListener
                }
                var pwd = ""
                if (type == 0) {
                    pwd = pwd_edit.text.toString()
                    if (pwd.length == 0) {
                        showToast(this@ForgetPwdActivity, "密码不能为空")
                        return@setOnClickListener
                    }
                    if (pwd.length < 6) {
                        showToast(mContext, "密码不能少于6位")
                        return@setOnClickListener
                    }
                }
                requestGetCode(phone, pwd)
            }
        }
        initData()
    }

    private fun initData() {

    }


    /**
     * The keyboard is hidden and loading is shown before the request. The subscription is added to
     * mContext.addSub(), and results are observed on the main thread so the UI work in next is
     * allowed.
     */
    private fun requestGetCode(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create(this).sendCode(phone, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    // Loading is cleared here on success. error only delegates to HttpObserver's
                    // handling.
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToast(mContext, "验证码已发送")
                        PhoneCodeActivity.newInstance(mContext, phone, type, pwd, selectTown, isBindPhone, isNoPhone)
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }
                }))
    }

}
