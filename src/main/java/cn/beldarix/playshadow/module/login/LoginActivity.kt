/*
 * Shows a password login screen, checks the typed account and password, and sends them to the
 * server; on success it stores the returned login info and opens the main screen. onCreate reads
 * the launch extras packed by the companion's newInstance: it may finish every other activity
 * before the base onCreate runs, and may warn that the login has expired. initView then wires the
 * click handlers, each of which ignores taps that FastClickUtil reports as too fast. Keyboard
 * visibility hides and restores the register tip.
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

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.LoginUtil
import kotlinx.android.synthetic.main.activity_login.*

import rx.android.schedulers.AndroidSchedulers

/**
 * desc:登录界面
 */
class LoginActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var isFinishAll: Boolean = false
    private var isToken: Boolean = false
    private var tipMessage: String = ""


    /**
     * Hides the keyboard, shows loading and subscribes to the password login call, with results
     * delivered on the main thread. Only a response whose data is non-null stores the login info
     * through LoginUtil and launches MainActivity. When data is null, loading is cleared and
     * nothing else happens.
     */
    private fun requestLoginByPwdPhone(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create(this).loginByPwd(phone, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            MainActivity.newInstance(mContext)
                        }
                    }
                }))
    }


    /**
     * Reached only for 8-character entries from the login button.
     */
    private fun requestLoginByPwdId(ID: String, pwd: String) {
        AppUtil.hideInput(this)
        // The account number goes in the phone field of the same password login.
        requestLoginByPwdPhone(ID, pwd)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // isFinishAll stays false unless the extra is present.
        if (intent.hasExtra(KEY_FINISH)) {
            isFinishAll = intent.getBooleanExtra(KEY_FINISH, false)
        }
        // Runs before super.onCreate, so the other activities are finished before this one's base
        // setup.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        tipMessage = intent.getStringExtra("tipMessage")
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(KEY_IS_TOKEN)) {
            isToken = intent.getBooleanExtra(KEY_IS_TOKEN, false)
        }
        // Set by callers that open this screen because the login has expired.
        if (isToken) {
            showToast(mContext, "登录失效，请重新登录")
        }
        initView()
    }

    /**
     * The register tip is hidden as soon as the keyboard opens. It reappears 300 ms after the
     * keyboard closes.
     */
    override fun showKeyBoard(isShow: Boolean) {
        super.showKeyBoard(isShow)
        if (isShow) {
            register_tip_layout.visibility = View.GONE
        } else {
            //键盘隐藏后延迟显示注册提示
            register_tip_layout.postDelayed({ register_tip_layout.visibility = View.VISIBLE }, 300)
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        // The length filter caps input at 20 characters. With the 6-character minimum checked on
        // login, accepted passwords are 6 to 20 characters.
        pwd_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        // A selected eye shows the password as plain text. Each toggle moves the caret back to the
        // end of the text after the transformation is swapped.
        pwd_eye.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            pwd_eye.setSelected(!pwd_eye.isSelected)
            var pwd = pwd_edit.text.toString()
            if (TextUtils.isEmpty(pwd)) {
                pwd = ""
            }
            if (pwd_eye.isSelected) {
                pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                pwd_edit.setSelection(pwd.length)
            } else {
                pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                pwd_edit.setSelection(pwd.length)
            }
        }
        // Opens the same screen as the SMS-login link, with a different title and a different
        // integer argument.
        forget_pwd.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            ForgetPwdActivity.newInstance(mContext, "忘记密码", 2)
        }
        shouji_login.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            ForgetPwdActivity.newInstance(mContext, "使用短信验证码登录", 1)
        }
        qqlogin.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            qqLogin()
        }
        wxlogin.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            weixinLogin()
        }
        // Checks run in order and the first failure shows a toast and stops. For example,
        // "12345678" goes to ID login; "13800138000" must pass StringUtil.isPhoneNo before phone
        // login; a 9-character entry is rejected.
        login.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            val phone = edit_phone.text.toString()
            val pwd = pwd_edit.text.toString()
            //验证参数的合法性
            if (phone.isEmpty()) {
                showToast(mContext, "ID或手机号不能为空")
                return@setOnClickListener
            }

            if (phone.length!=8&&phone.length!=11) {
                showToast(mContext, "请输入正确的ID或手机号")
                return@setOnClickListener
            }

            if (phone.length==11&&!StringUtil.isPhoneNo(phone)) {
                showToast(mContext, "请输入正确的手机号")
                return@setOnClickListener
            }
            if (pwd.isEmpty()) {
                showToast(mContext, "密码不能为空")
                return@setOnClickListener
            }
            if (pwd.length < 6) {
                showToast(mContext, "密码不能少于6位")
                return@setOnClickListener
            }

            // A length of 8 always means an ID here, because the earlier check allows only 8 or
            // 11.
            if (phone.length==8){//id登录
                requestLoginByPwdId(phone,pwd)
            }else{
                requestLoginByPwdPhone(phone, pwd)
            }

        }
        initData()
    }

    private fun initData() {
    }


    companion object {
        val KEY_FINISH = "keyfinish"
        val KEY_IS_TOKEN = "keyistoken"

        /**
         * All flags default to off and tipMessage defaults to empty. Every extra is always put, so
         * onCreate finds each key present.
         */
        fun newInstance(mContext: Context, isFinishAll: Boolean = false, isToken: Boolean = false, tipMessage: String = "") {
            mContext.startActivity(Intent(mContext, LoginActivity::class.java).putExtra(KEY_FINISH, isFinishAll)
                    .putExtra(KEY_IS_TOKEN, isToken).putExtra("tipMessage", tipMessage))
        }
    }

}
