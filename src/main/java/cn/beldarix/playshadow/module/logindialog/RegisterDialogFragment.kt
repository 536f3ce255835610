/*
 * Runs the registration dialog, which collects a phone number, an SMS verification code and a
 * password. The register button is enabled only while all three fields are non-empty. The get-code
 * button checks the phone number and requests a code. On success it starts a 60-second countdown:
 * a Timer posts ticks through mHandler so that initTime updates the label on the main thread. The
 * register button checks every field and the agreement toggle, calls the register endpoint, then
 * saves the login info and opens the main activity. onDestroy stops the timer and clears queued
 * ticks.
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
import cn.beldarix.playshadow.module.setting.XieyiActivity
import cn.beldarix.playshadow.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

/**
 * 注册
 */

class RegisterDialogFragment : BaseDialogFragment() {
    /**
     * Read from the "type" argument; newInstance always writes 0 here.
     */
    private var type: Int = 0
    /**
     * phone, code and pwd are the prefill values copied into the edit fields at the end of
     * initView; newInstance defaults each to an empty string.
     */
    private var phone = ""
    private var code=""
    private var pwd=""

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)

    private var isFirstVisible = true

    /**
     * Arguments are copied into fields here, before the view exists, so initView can prefill the
     * inputs from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
            phone = it.getString("phone")
            code = it.getString("code")
            pwd = it.getString("pwd")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_register

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    /**
     * Cancelling the timer stops new ticks, and clearing the handler drops ticks already queued,
     * so initTime cannot run against the view after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The root layout and data are set up before mView is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    companion object {
        /**
         * Each argument is stored under the key that onCreate reads back.
         */
        fun newInstance(phone:String="",code:String="",pwd:String=""): RegisterDialogFragment {
            val fragment = RegisterDialogFragment()
            val args = Bundle()
            args.putInt("type", 0)
            args.putString("phone",phone)
            args.putString("code",code)
            args.putString("pwd",pwd)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The no-arg Handler binds to the looper of the thread that builds the fragment. Because
     * TimerTask.run executes on the Timer's own thread, each tick is relayed through this handler
     * so that initTime can change views.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left in the countdown. It is reset to 60 once it reaches 0, so the next countdown
     * starts fresh.
     */
    private var time = 60
    /**
     * Each tick decrements first. The first tick turns 60 into 59 and shows "59s后获取" with the
     * button disabled. On the 60th tick the value reaches 0, so the timer is cancelled, the label
     * and enabled state are restored, and time returns to 60. The visible countdown therefore runs
     * from 59 down to 1.
     */
    fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            mView!!.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = true
            mView!!.findViewById<TypeFaceTextView>(R.id.get_code_text).text = "获取验证码"
        } else {
            mView!!.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = false
            mView!!.findViewById<TypeFaceTextView>(R.id.get_code_text).text = time.toString()+"s后获取"
        }
    }

    /**
     * Wires every control. The text watchers are attached before the fields are prefilled, so the
     * prefill already drives the button state.
     */
    override fun initView(mView: View) {
        mView.findViewById<ImageButton>(R.id.dismiss_imgbtn).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).addTextChangedListener(object : TextWatcher {
            // The eye icon is activated only when a password exists. Register is enabled only when
            // this field and the other two are all non-empty. Each of the three watchers checks
            // its own text plus the other two, so the result is correct whichever field changes
            // last.
            override fun afterTextChanged(s: Editable) {
                mView.findViewById<ImageButton>(R.id.pwd_eye).isActivated = s.length > 0
                mView.findViewById<TypeFaceTextView>(R.id.register).isEnabled = s.length > 0&&mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.isNotEmpty()&&mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mView.findViewById<TypeFaceEditText>(R.id.phone_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mView.findViewById<TypeFaceTextView>(R.id.register).isEnabled = s.length > 0&&mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.isNotEmpty()&&mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mView.findViewById<TypeFaceTextView>(R.id.register).isEnabled = s.length > 0&&mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.isNotEmpty()&&mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        //密码输入过滤，最多20个字
        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(),
                InputFilter.LengthFilter(20))
        // Flips the eye's selected state: selected shows the password as plain text, unselected
        // masks it. Changing the transformation method moves the cursor, so it is put back at the
        // end of the text in both branches.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected == false
                var pwdstr = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                if (TextUtils.isEmpty(pwdstr)) {
                    pwdstr = ""
                }
                if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwdstr.length)
                } else {
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwdstr.length)
                }
            }
        }
        // The phone number must pass StringUtil.isPhoneNo before any request is made. The button
        // is disabled at once so a second tap cannot start another request. The error callback
        // re-enables it; on success the countdown re-enables it when it ends.
        mView.findViewById<TypeFaceTextView>(R.id.get_code_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    mContext?.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                mView.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = false
                requestGetCode(phone)
            }
        }
        // setText fires the watchers above, so prefilled values immediately enable register when
        // all three are present. Each cursor is placed at the end of its text.
        mView.findViewById<TypeFaceEditText>(R.id.phone_edit).setText(phone)
        mView.findViewById<TypeFaceEditText>(R.id.phone_edit).setSelection(phone.length)
        mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).setText(code)
        mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).setSelection(code.length)
        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setText(pwd)
        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
        // Checks run in order, and the first failure shows its toast and stops. For example, code
        // "12345" passes the empty check but fails the six-character check. A password passes at 6
        // or more characters, while the input filter caps it at 20. The agreement toggle must be
        // selected before requestRegister is called.
        mView.findViewById<TypeFaceTextView>(R.id.register).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                val pwd = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                val code = mView.findViewById<TypeFaceEditText>(R.id.yzm_edit).text.toString()


                if (!StringUtil.isPhoneNo(phone)) {
                    mContext?.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(code)) {
                    mContext?.showToast("验证码不能为空")
                    return@setOnClickListener
                }
                if (!TextUtils.isEmpty(code)&&code.length!=6) {
                    mContext?.showToast("请输入正确的验证码")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(pwd)) {
                    mContext?.showToast("密码不能为空")
                    return@setOnClickListener
                }
                if (pwd.length < 6) {
                    mContext?.showToast("密码不能少于6位")
                    return@setOnClickListener
                }
                if (!mView.findViewById<ImageButton>(R.id.tongyi_img).isSelected) {
                    mContext?.showToast("请阅读用户协议和隐私政策")
                    return@setOnClickListener
                }
                requestRegister(phone, code, pwd)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.yinsizhengce).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                XieyiActivity.newInstance(mContext!!, 1, "隐私政策")
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.yonghuxieyi).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                XieyiActivity.newInstance(mContext!!, 0, "用户协议")
            }
        }
        // The agreement toggle starts selected; each tap inverts it.
        mView.findViewById<ImageButton>(R.id.tongyi_img).isSelected = true
        mView.findViewById<ImageButton>(R.id.tongyi_img).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mView.findViewById<ImageButton>(R.id.tongyi_img).isSelected = mView.findViewById<ImageButton>(R.id.tongyi_img).isSelected == false
            }
        }
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, so measuredHeight is the layout's natural content
     * height, which is then handed to setDialogHeight.
     */
    override fun onStart() {
        super.onStart()
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(
                mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun initData() {
    }

    override fun retry() {
        super.retry()
    }

    /**
     * A java.util.Timer cannot schedule again once cancelled, so each successful code request
     * swaps in a fresh Timer and TimerTask.
     */
    private lateinit var timerTask: TimerTask
    private var timer=Timer()
    //发送验证码
    private fun requestGetCode(phone: String) {
        // The soft keyboard is hidden only when the focused view is an EditText, before loading
        // starts.
        val view = dialog.window.currentFocus
        if (view != null && view is EditText) {
            mContext!!.hideSoft(view)
        }
        setLoading(true)
        // Results are observed on the Android main thread, so the callbacks below may touch views
        // directly.
        mContext!!.addSub().add(
                HttpClient.create(this)
                        .sendCode(phone, 0)

                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String?>(mContext!!, this) {
                            // Any running countdown is cancelled before the new one starts. The
                            // task has a 0 ms delay and a 1000 ms period, so the first tick, and
                            // the 59s label, appear immediately.
                            override fun next(t: BaseResponse<String?>) {
                                setLoading(false)
                                mContext?.showToast("验证码已发送")
                                timer.cancel()
                                timer=Timer()
                                timerTask = object:TimerTask() {
                                    override fun run() {
                                        mHandler.sendEmptyMessage(0)
                                    }
                                }
                                timer.schedule(timerTask,0,1000)
                            }

                            // After the base error handling runs, the get-code button is
                            // re-enabled so the user can request again.
                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                mView!!.findViewById<TypeFaceTextView>(R.id.get_code_text).isEnabled = true
                            }

                        })
        )
    }
    //注册
    private fun requestRegister(phone: String,code:String,pwdstr:String) {
        // The keyboard is hidden the same way as in requestGetCode before the loading state is
        // shown.
        val view = dialog.window.currentFocus
        if (view != null && view is EditText) {
            mContext!!.hideSoft(view)
        }
        setLoading(true)
        mContext!!.addSub().add(
                HttpClient.create(this)
                        .register(phone,code,pwdstr)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext!!, this) {
                            // The dialog is dismissed on every successful response. Login info is
                            // stored and the main activity opened only when the response carries
                            // data.
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                dismiss()
                                t.data?.let {
                                    LoginUtil.setLoginInfo(mContext!!, it)
                                    MainActivity.newInstance(mContext!!)
                                }
                            }

                        })
        )
    }
}
