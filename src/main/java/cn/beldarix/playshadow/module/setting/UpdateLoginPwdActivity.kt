/*
 * Lets the user set a new login password by entering a phone number, an SMS code and the new
 * password. initView wires three text watchers that enable the submit button only while all three
 * fields are non-empty, plus click handlers that validate input before calling requestGetCode or
 * requestUpdatePwd. After a code is sent, a background Timer posts a message every second to
 * mHandler, which runs initTime on the main thread to count the resend button down. onDestroy
 * stops the timer and drops queued messages. A successful update that returns data stores the
 * login info and opens ZhanghaoSafeActivity.
 */
package cn.beldarix.playshadow.module.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_update_login_pwd.*

import rx.android.schedulers.AndroidSchedulers

class UpdateLoginPwdActivity : AppBaseActivity() {
    /**
     * Assigned only inside the send-code success callback, right before it is scheduled.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Replaced with a new Timer on every successful send, because a cancelled java.util.Timer
     * cannot schedule further tasks.
     */
    private var timer = Timer()
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left in the resend countdown; initTime decrements it per tick and puts it back to 60
     * when it reaches zero.
     */
    private var time = 60

    override fun getLayoutId() = R.layout.activity_update_login_pwd

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, UpdateLoginPwdActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Waits for the next layout pass and removes itself at once, so each onResume raises the
        // keyboard on the phone field once, 100 ms after layout.
        shoujihao_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                shoujihao_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                shoujihao_edit.postDelayed(object : Runnable {
                    override fun run() {
                        showSoft(shoujihao_edit)
                    }
                }, 100)
            }
        })
    }

    override fun initView() {
        biaoti_text.text = "修改登录密码"
        // Combines the app's password character filter with a 20-character cap.
        pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Toggles plain or masked display; the selection is then moved to the end so the
                // cursor stays after the last character when the transformation method changes.
                pwd_eye.isSelected = !pwd_eye.isSelected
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
        }

        // Each of the three watchers recomputes the submit button from all three fields, so the
        // order of typing does not matter; this one also activates the eye icon while a password
        // is present.
        pwd_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                pwd_eye.isActivated = s.isNotEmpty()
                tijiao_text.isEnabled = s.isNotEmpty() && shoujihao_edit.text.isNotEmpty() && yanzhengma_edit.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        shoujihao_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tijiao_text.isEnabled = s.isNotEmpty() && pwd_edit.text.isNotEmpty() && yanzhengma_edit.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        yanzhengma_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tijiao_text.isEnabled = s.isNotEmpty() && pwd_edit.text.isNotEmpty() && shoujihao_edit.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Checks run in order (phone format, code non-empty, code exactly 6 characters, password
        // non-empty, password at least 6 characters) and the first failure shows a toast and
        // stops; e.g. a 5-digit code shows the invalid-code toast without reading the password.
        tijiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = shoujihao_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                } else {
                    val code = yanzhengma_edit.text.toString()
                    if (TextUtils.isEmpty(code)) {
                        mContext.showToast("验证码不能为空")
                    } else {

                        if (code.length != 6) {
                            mContext.showToast("请输入正确的验证码")
                        } else {
                            val pwd = pwd_edit.text.toString()
                            if (TextUtils.isEmpty(pwd)) {
                                mContext.showToast("密码不能为空")
                            } else if (pwd.length < 6) {
                                mContext.showToast("密码不能少于6位")
                            } else {
                                AppUtil.hideInput(this)
                                requestUpdatePwd(phone, code, pwd)
                            }
                        }
                    }
                }
            }
        }
        get_code_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = shoujihao_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                } else {
                    // Disabled before the request so repeat taps cannot send again; it comes back
                    // on through the error callback or when the countdown ends.
                    get_code_text.isEnabled = false
                    requestGetCode(phone)
                }
            }
        }
        initData()
    }

    private fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer and clearing the handler keeps initTime from running against views
        // of a destroyed activity.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    fun initTime() {
        // Pre-decrement: the first tick turns 60 into 59 and shows "59s", and the tick at about 59
        // seconds turns 1 into 0, which stops the timer, resets to 60 and re-enables the button.
        if (--time == 0) {
            timer.cancel()
            time = 60
            get_code_text.isEnabled = true
            get_code_text.text = "获取验证码"
        } else {
            get_code_text.isEnabled = false
            get_code_text.text = time.toString() + "s后获取"
        }
    }

    /**
     *获取验证码
     */
    private fun requestGetCode(phone: String) {
        // Hides the keyboard and shows the loading state before the send-code call.
        AppUtil.hideInput(this)
        setLoading(true)
        // The subscription goes into the collection returned by addSub, and results are observed
        // on the main thread so the callbacks can update views.
        mContext.addSub().add(HttpClient.create(this)
                .sendCode(phone, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        mContext.showToast("验证码已发送")
                        // Stops any countdown still running from an earlier send before a fresh
                        // Timer starts.
                        timer.cancel()
                        timer = Timer()
                        timerTask = object : TimerTask() {
                            override fun run() {
                                mHandler.sendEmptyMessage(0)
                            }
                        }

                        // Zero delay makes the first tick fire at once, so the button shows 59
                        // right after sending, then updates every 1000 ms.
                        timer.schedule(timerTask, 0, 1000)
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Only re-enables the button after the base error handling runs, so the
                        // user can request a code again.
                        get_code_text.isEnabled = true
                    }
                })
        )
    }

    /**
     * 更新密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        // Sends phone, code and new password through forgetPwd, observing the result on the main
        // thread.
        setLoading(true)
        mContext.addSub().add(HttpClient.create(this)
                .forgetPwd(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        this@UpdateLoginPwdActivity.showToastCenterText("密码修改成功")
                        // The saved login and the navigation happen only when the response carries
                        // data; otherwise the success toast shows and the screen stays open.
                        if (t.data != null) {
                            LoginUtil.setLoginInfo(mContext, t.data!!)
                            ZhanghaoSafeActivity.newInstance(mContext)
                            finish()
                        }
                    }
                })
        )
    }
}
