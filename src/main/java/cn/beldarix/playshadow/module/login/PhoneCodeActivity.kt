/*
 * Runs the screen where the user types the SMS verification code sent to the phone number passed
 * in by newInstance, then acts on it according to the launch flags and type: opening registration,
 * logging in by code or opening password reset. newInstance puts the extras into the Intent, and
 * onCreate reads them back before initView wires the listeners and starts the resend countdown. A
 * java.util.Timer posts an empty message to mHandler once a second, and the handler runs initTime
 * on the main thread to count the resend link down from 60. Either code_view or code_edit can
 * supply the code; both write inputContent and enable next only when it has six characters.
 */
package cn.beldarix.playshadow.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.codeview.VerificationCodeView
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.util.LoginUtil
import kotlinx.android.synthetic.main.activity_phone_code.*

import java.util.Timer
import java.util.TimerTask

import rx.android.schedulers.AndroidSchedulers

/**
 * @des 输入验证码
 */
class PhoneCodeActivity : AppBaseActivity() {

    /**
     * Read together with isNoPhone in the next click handler: with bind set and isNoPhone false it
     * goes to checkCode, with both set it goes to bindPhone, and with bind unset it goes by type.
     */
    private var isBindPhone = false

    private var isNoPhone = false

    /**
     * Used only when type is 0, where it is forwarded to BaseInfoActivity.
     */
    private var selectTown = 0

    /**
     * Assigned by initTimer during initView and replaced whenever the countdown restarts.
     */
    private lateinit var timerTask: TimerTask

    private var phone = ""
    private var pwd = ""
    /**
     * Chooses the branch in the next click handler (0 registers, 1 logs in by code, 2 resets the
     * password) and is also sent with sendCode.
     */
    private var type = 2
    private var inputContent = ""
    /**
     * A cancelled java.util.Timer cannot schedule again, so every restart cancels this one and
     * creates a fresh Timer.
     */
    private var timer = Timer()
    /**
     * TimerTask.run executes on the timer's own thread, so ticks are forwarded through this
     * Handler, which is created with the main thread's looper, before initTime touches views.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * The first tick has zero delay, so the label reads 59 at once; after 59 ticks time reaches 0,
     * the timer stops and time goes back to 60.
     */
    private var time = 60

    companion object {
        fun newInstance(
            mContext: Context,
            phone: String,
            type: Int,
            pwd: String,
            selectTown: Int = 0,
            isBindPhone: Boolean = false,
            isNoPhone: Boolean = false
        ) {
            mContext.startActivity(
                Intent(mContext, PhoneCodeActivity::class.java)
                    .putExtra("phone", phone)
                    .putExtra("pwd", pwd)
                    .putExtra("selectTown", selectTown)
                    .putExtra("isNoPhone", isNoPhone)
                    .putExtra("isBindPhone", isBindPhone)
                    .putExtra("type", type)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_phone_code

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The defaults given here match the defaults in newInstance.
        phone = intent.getStringExtra("phone")
        pwd = intent.getStringExtra("pwd")
        selectTown = intent.getIntExtra("selectTown", 0)
        type = intent.getIntExtra("type", 2)
        isBindPhone = intent.getBooleanExtra("isBindPhone", false)
        isNoPhone = intent.getBooleanExtra("isNoPhone", false)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The listener removes itself on the first layout pass, so the keyboard is requested once
        // per resume, 100 ms after layout.
        code_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                code_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                code_edit.postDelayed({
                    showSoft(code_edit)
                }, 100)
            }
        })
    }

    override fun initView() {
        phone_text_tip.text = "验证码已通过短信发送至 $phone"
        next.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (TextUtils.isEmpty(inputContent)) {
                    showToast("验证码不能为空")
                } else {
                    AppUtil.hideInput(this)
                    // Codes that are not six characters long never get here, because next stays
                    // disabled until the input has six characters.
                    if (isBindPhone && !isNoPhone) {
                        checkCode()
                    }else if(isBindPhone){
                        bindPhone()
                    } else {
                        when(type){
                            //注册
                            0-> BaseInfoActivity.newInstance(getMContext(), phone, inputContent, pwd, selectTown)
                            //登录
                            1-> requestLoginByCode(phone, inputContent)
                            //忘记密码
                            2-> UpdatePwdActivity.newInstance(getMContext(), phone, inputContent)
                        }
                    }
                }
            }
        }
        // Both callbacks copy the whole current content, so deletions also turn next off again;
        // for example, five digits leave it disabled.
        code_view.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun deleteContent() {
                LogUtil.show("delete========" + code_view.inputContent)
                inputContent = code_view.inputContent
                next.isEnabled = inputContent.length == 6
            }

            override fun inputComplete() {
                LogUtil.show("input==========" + code_view.inputContent)
                inputContent = code_view.inputContent
                next.isEnabled = inputContent.length == 6
            }
        })
        code_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    inputContent = s.toString()
                    // A null Editable counts as empty input and keeps next disabled.
                    next.isEnabled = s.length == 6
                } else {
                    next.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        code_time_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Disabled before the request so a second send cannot start while one is in
                // flight; the error callback turns it back on.
                code_time_text.isEnabled = false
                requestGetCode()
            }
        }
        initTimer()
        initData()
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticking thread and drops any tick that is still queued, so initTime cannot run
        // on views after destroy.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initTime() {
        time--
        if (time == 0) {
            // Only the countdown stops; the next send replaces the cancelled timer through next().
            timer.cancel()
            time = 60
            code_time_text.isEnabled = true
            code_time_text.text = "重新获取"
        } else {
            code_time_text.isEnabled = false
            code_time_text.text = "(" + time + "秒后可重新获取)"
        }
    }

    /**
     * Starts the countdown as soon as the screen opens, without sending a request.
     */
    private fun initTimer() {
        code_time_text.isEnabled = false
        // Cancelling first stops the old timer; two running timers would each decrement time, so
        // the count would drop twice a second.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0, 1000)
    }


    private fun checkCode(){

    }

    private fun bindPhone(){

    }

    /**
     * 获取验证码
     */
    private fun requestGetCode() {
        AppUtil.hideInput(this)
        setLoading(true)
        getMContext().addSub().add(HttpClient.create(this)
            .sendCode(phone, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<String>(getMContext(), this) {
                override fun next(t: BaseResponse<String>) {
                    // The zero-argument next() called here is the activity's private method below,
                    // not this observer's next(t).
                    next()
                }

                override fun error(errorInfo: String) {
                    // Restores the resend link that the click handler disabled before the request.
                    super.error(errorInfo)
                    code_time_text.isEnabled = true
                }
            })
        )
    }

    /**
     * 获取验证成功
     */
    private fun next() {
        // Restarts the countdown the same way initTimer does; the first tick disables the resend
        // link again.
        setLoading(false)
        getMContext().showToast("验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0, 1000)
    }


    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String, code: String){
        AppUtil.hideInput(this)
        setLoading(true)
        getMContext().addSub().add(HttpClient.create(this).loginByCode(phone, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<LoginInfoBean>(getMContext(), this) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    setLoading(false)
                    // When the response has no data, nothing is stored and the screen stays open.
                    t.data?.let {
                        LoginUtil.setLoginInfo(getMContext(), it)
                        MainActivity.newInstance(getMContext())
                    }
                }
            })
        )
    }

}
