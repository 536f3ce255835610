/*
 * Resets a password by phone: the user enters a phone number, requests a verification code, then
 * types the code and a new password and submits. Three text watchers keep the submit button
 * enabled only while all three fields are non-empty, and click handlers check the input before
 * calling sendCode or forgetPwd through HttpClient. After a code is sent, a java.util.Timer ticks
 * once a second on its own thread and posts an empty message to MessageHandler, which calls
 * initTime to count the button label down from 60. A successful reset stores the returned login
 * info and opens MainActivity, and onDestroy stops the timer and drops queued ticks.
 */
package cn.beldarix.playshadow.module.logindialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import rx.android.schedulers.AndroidSchedulers

class ForgetPwdDialogFragment : BaseDialogFragment() {

    /**
     * Read from the "type" argument in onCreate; newInstance always stores 0 there, and it stays 0
     * when arguments are null.
     */
    private var type = 0
    private var isFirstVisible = true
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates this
     * fragment, and that is where initTime runs for each tick.
     */
    private val mHandler = MessageHandler(this)
    /**
     * Seconds left in the countdown; initTime decrements before displaying, so the first tick
     * shows 59, and the value goes back to 60 when it reaches 0.
     */
    private var time = 60
    /**
     * Replaced with a new Timer before each schedule in requestGetCode, because a cancelled
     * java.util.Timer throws IllegalStateException if asked to schedule again.
     */
    var timer = Timer()
    /**
     * Assigned only in requestGetCode's success callback; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timerTask: TimerTask

    // Advances the verification code countdown on the main thread
    @SuppressLint("HandlerLeak")
    private class MessageHandler(private val fragment: ForgetPwdDialogFragment) : Handler() {
        /**
         * The message contents are ignored: every message, whatever its what value, counts as one
         * tick.
         */
        override fun handleMessage(msg: Message) {
            fragment.initTime()
        }
    }


    /**
     * Hands the base class the root LinearLayout taken from the inflated mView.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    companion object {
        /**
         * Always stores 0 under "type", the same value onCreate leaves in place when no arguments
         * exist.
         */
        fun newInstance() =
            ForgetPwdDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", 0)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forget_pwd
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isFirstVisible turns false only once, the first time the fragment becomes visible after
        // isInitView is set.
        if (isInitView && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops further ticks, and removeCallbacksAndMessages(null) drops
        // ticks already queued, so initTime does not touch mView after destruction.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call's return value is discarded; mView, held by the base class, is returned
        // after initRootLayout and initData run.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Each call is one tick: starting from 60, the first call shows 59 and disables the button,
     * and the 60th call brings time to 0, cancels the timer, restores 60 and re-enables the button
     * with its original label.
     */
    internal fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            mView.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = true
            mView.findViewById<TypeFaceTextView>(R.id.get_code_text).text = "获取验证码"
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = false
            mView.findViewById<TypeFaceTextView>(R.id.get_code_text).text = "${time}s后获取"
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<ImageButton>(R.id.dismiss_imgbtn).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }

        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The eye button is marked activated only while the password field holds text.
                mView.findViewById<ImageButton>(R.id.pwd_eye).isActivated = s.isNotEmpty()
                // Each of the three watchers recomputes the same test from its own Editable plus
                // the other two fields, so editing any field updates the submit button.
                mView.findViewById<TypeFaceTextView>(R.id.complete).isEnabled =
                    s.isNotEmpty() && mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.isNotEmpty()
                            && mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        mView.findViewById<TypeFaceEditText>(R.id.phone_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mView.findViewById<TypeFaceTextView>(R.id.complete).isEnabled =
                    s.isNotEmpty() && mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.isNotEmpty()
                            && mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mView.findViewById<TypeFaceTextView>(R.id.complete).isEnabled =
                    s.isNotEmpty() && mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.isNotEmpty()
                            && mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Combined with the six-character minimum checked on submit, accepted password lengths run
        // from 6 to 20 characters.
        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).filters =
            arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The selected state means the password is shown: selected uses
                // HideReturnsTransformationMethod for plain text, unselected uses
                // PasswordTransformationMethod for masked text.
                mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
                var pwd = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                if (TextUtils.isEmpty(pwd)) {
                    pwd = ""
                }
                if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    // Puts the cursor after the last character once the transformation has been
                    // swapped.
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
                } else {
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
                }
            }
        }

        mView.findViewById<TypeFaceTextView>(R.id.get_code_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                // An invalid phone number only shows a toast; no request is sent and the button
                // stays enabled.
                if (!StringUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                } else {
                    // Disabling the button before the request blocks a second request while one is
                    // in flight; error() or the end of the countdown enables it again.
                    mView.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = false
                    requestGetCode(phone)
                }
            }
        }

        mView.findViewById<TypeFaceTextView>(R.id.complete).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                val pwd = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                val code = mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).text.toString()
                // Checks run in order: phone, empty code, code length exactly 6, empty password,
                // password under 6. Only the first failure shows a toast, so a valid phone with
                // code "12345" gets the wrong-code toast and no request.
                if (!StringUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                } else if (TextUtils.isEmpty(code)) {
                    mContext.showToast("验证码不能为空")
                } else if (code.length != 6) {
                    mContext.showToast("请输入正确的验证码")
                } else if (TextUtils.isEmpty(pwd)) {
                    mContext.showToast("密码不能为空")
                } else if (pwd.length < 6) {
                    mContext.showToast("密码不能少于6位")
                } else {
                    requestUpdatePwd(phone, code, pwd)
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, since mode UNSPECIFIED encodes as 0, so
        // measuredHeight is the content's natural height, which is then applied to the dialog.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }


    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }

    /**
     * Hides the soft keyboard if an EditText has focus, shows loading, then calls sendCode with
     * the phone and 2, handling the result on the main thread; the subscription is registered with
     * mContext.addSub().
     */
    internal fun requestGetCode(phone: String) {
        val window: Window = dialog.window
        val view = window.currentFocus
        if (view != null) {
            if (view is EditText) {
                mContext.hideSoft(view)
            }
        }
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create(this).sendCode(phone, 2).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                HttpObserver<String>(mContext, this) {
                override fun next(t: BaseResponse<String>) {
                    setLoading(false)
                    mContext.showToast("验证码已发送")
                    // Cancelling and replacing the old timer means a second successful request
                    // restarts the countdown instead of running two timers at once.
                    timer.cancel()
                    timer = Timer()
                    timerTask = object : TimerTask() {
                        override fun run() {
                            // Runs on the timer's thread, so it only posts a message and leaves
                            // the view changes to mHandler.
                            mHandler.sendEmptyMessage(0)
                        }
                    }
                    // A delay of 0 gives the first tick at once, then one every 1000 ms.
                    timer.schedule(timerTask, 0, 1000)
                }

                override fun error(errorInfo: String) {
                    // The base HttpObserver handles errorInfo first, then the button is enabled
                    // again so the user can retry.
                    super.error(errorInfo)
                    mView.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = true
                }
            })
        )
    }

    /**
     * Follows the same keyboard and loading steps as requestGetCode, then sends phone, code and
     * new password to forgetPwd.
     */
    internal fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        val window: Window = dialog.window
        val view = window.currentFocus
        if (view != null) {
            if (view is EditText) {
                mContext.hideSoft(view)
            }
        }
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create(this)
                .forgetPwd(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        // The dialog closes on any success, but login info is saved and
                        // MainActivity opened only when the response data is non-null.
                        dismiss()
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            MainActivity.newInstance(mContext)
                        }
                    }
                })
        )
    }
}
