/*
 * Drives a phone-and-password login dialog and links out to registration, password recovery and
 * three social login entry points. initView wires every listener: two text watchers keep the login
 * button enabled only while both fields hold text, and the login click checks the input before
 * calling requestLogin. requestLogin sends the credentials over HttpClient and handles the reply
 * on the main thread. onStart sizes the dialog to its content. The register, forgot-password and
 * social handlers each close this dialog as part of their action.
 */
package cn.beldarix.playshadow.module.logindialog

import android.os.Bundle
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

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.LoginUtil

import kotlinx.android.synthetic.main.fragment_login.view.*

import rx.android.schedulers.AndroidSchedulers

class LoginDialogFragment : BaseDialogFragment() {

    private var type: Int = 0

    companion object {

        /**
         * Always stores type 0 under the "type" key, which onCreate reads back into the type
         * field.
         */
        fun newInstance(): LoginDialogFragment {
            val fragment = LoginDialogFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }

    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments
        if (arg != null) {
            type = arg.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    private var isFirstVisible: Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mView.dismiss_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        // The length filter caps the password at 20 characters, and the login click rejects fewer
        // than 6, so only lengths 6 to 20 reach requestLogin.
        mView.pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        mView.pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The selected state of the eye button decides visibility: selected shows plain
                // text, unselected masks it.
                mView.pwd_eye.isSelected = !mView.pwd_eye.isSelected
                var pwd = mView.pwd_edit.text.toString()
                if (TextUtils.isEmpty(pwd)) {
                    pwd = ""
                }
                if (mView.pwd_eye.isSelected) {
                    mView.pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Moves the cursor back to the end of the text after the transformation method
                    // is swapped, so it stays after the last typed character.
                    mView.pwd_edit.setSelection(pwd.length)
                } else {
                    mView.pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.pwd_edit.setSelection(pwd.length)
                }
            }
        }
        mView.pwd_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The eye button is only activated while the password has text.
                mView.pwd_eye.isActivated = s.length > 0
                // Each watcher checks its own field and the other field, so the button follows
                // whichever field changed last. For example, phone "138" with an empty password
                // leaves it disabled.
                mView.login.isEnabled = if (s.length > 0) mView.phone_edit.text.length > 0 else false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mView.phone_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mView.login.isEnabled = if (s.length > 0) mView.pwd_edit.text.length > 0 else false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mView.register.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // setClearAlpha(false) runs before dismiss, and the next dialog is shown on the
                // same supportFragmentManager, tagged with its class name.
                setClearAlpha(false)
                dismiss()
                RegisterDialogFragment.newInstance().show(mContext.supportFragmentManager, RegisterDialogFragment::class.java.name)
            }
        }
        mView.forget_pwd.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                setClearAlpha(false)
                dismiss()
                ForgetPwdDialogFragment.newInstance().show(mContext.supportFragmentManager, ForgetPwdDialogFragment::class.java.name)
            }
        }
        mView.login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = mView.phone_edit.text.toString()
                val pwd = mView.pwd_edit.text.toString()
                // Checks run in a fixed order: phone format first, then an empty password, then
                // length. A five-character password with a valid phone gets the third toast, and
                // only input passing all three reaches requestLogin.
                if (!StringUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                } else if (TextUtils.isEmpty(pwd)) {
                    mContext.showToast("密码不能为空")
                } else if (pwd.length < 6) {
                    mContext.showToast("密码不能少于6位")
                } else {
                    requestLogin(phone, pwd)
                }
            }
        }
        mView.login_qq.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The dialog closes right after the social login call on mContext, whatever that
                // call's outcome.
                mContext.qqLogin()
                dismiss()
            }
        }
        mView.login_weixin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mContext.weixinLogin()
                dismiss()
            }
        }
        mView.login_weibo.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                mContext.weiboLogin()
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED, so the root layout measures to its natural content
        // height. That height is then passed to setDialogHeight.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight)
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
     * 请求登錄接口
     */
    fun requestLogin(phone: String, pwd: String) {
        // If an EditText holds focus, the soft keyboard is hidden before the loading state is
        // shown.
        val window = dialog.window
        val view = window.currentFocus
        if (view is EditText) {
            mContext.hideSoft(view)
        }
        setLoading(true)
        // The subscription is handed to mContext.addSub(). observeOn moves the callbacks to the
        // main thread, so next can touch the dialog and views.
        mContext.addSub().add(HttpClient.create(this).loginByPwd(phone, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    // On a reply, loading ends and the dialog closes even when data is null. Login
                    // info is saved and MainActivity.newInstance is called only when data is
                    // present.
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        dismiss()
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            MainActivity.newInstance(mContext)
                        }
                    }
                }))
    }


}
