/*
 * Second step of changing the payment password: the user re-enters a six-digit code, and it is
 * checked against the first entry passed in through the launch intent. onCreate reads that extra
 * before building the view. onResume raises the keyboard once the code view has been laid out. The
 * input listener mirrors the typed code and enables the submit button. A matching code is sent to
 * the server, and the screen closes when the response arrives.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.codeview.VerificationCodeView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_zhifu_pwd.*
import rx.android.schedulers.AndroidSchedulers

/***
 * 修改支付密码2
 */
class UpdateZhifuPwdActivity2 : AppBaseActivity() {
    /**
     * Holds the code from the first step. The submit handler requires the new entry to equal it
     * exactly.
     */
    private var pwdFirst = "" // 来自first密码
    /**
     * Kept in step with code_view on every input and delete, so the click handler can read it
     * without querying the view.
     */
    private var inputContent = ""

    companion object {
        /**
         * Passes the first code under the key "pwdFirst", which is the key onCreate reads back.
         */
        fun newInstance(mContext: Context, pwdFirst: String) {
            mContext.startActivity(Intent(mContext, UpdateZhifuPwdActivity2::class.java).putExtra("pwdFirst", pwdFirst))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView so that pwdFirst is set before any click can compare against it.
        pwdFirst = intent.getStringExtra("pwdFirst")
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_zhifu_pwd
    }

    override fun onResume() {
        super.onResume()
        // Waits for a layout pass so code_view has a real width. The listener removes itself on
        // its first call, so it fires once per registration, then asks for the keyboard on the
        // code view's editText 100 ms later.
        code_view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    LogUtil.show("========codeview====" + code_view.width)
                    code_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    code_view.postDelayed(object : Runnable {
                        override fun run() {
                            showSoft(code_view.editText)
                        }
                    }, 100)
                }
            })
    }


    override fun initView() {
        biaoti_text.text = "确认支付密码"
        tijiao_text.text = "确认支付密码"
        // Splits the screen width into six boxes with five 6dp gaps, capped at 52dp per box. If
        // dp2px(6f) is 18 and displayW is 1080, then (1080 - 90) / 6 = 165, which exceeds
        // dp2px(52f) = 156, so 156 is used.
        var etWidth = (App.displayW - StringUtil.dp2px(6f) * 5) / 6
        if (etWidth >= StringUtil.dp2px(52f)) {
            code_view.etWidth = StringUtil.dp2px(52f)
        } else {
            code_view.etWidth = etWidth
        }

        code_view.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                LogUtil.show("input==========" + code_view.inputContent)
                inputContent = code_view.inputContent
                // Submit is enabled only at exactly six characters. Deleting recomputes this too,
                // so removing a digit disables it again.
                tijiao_text.isEnabled = inputContent.length == 6
            }

            override fun deleteContent() {
                LogUtil.show("delete========" + code_view.inputContent)
                inputContent = code_view.inputContent
                tijiao_text.isEnabled = inputContent.length == 6
            }
        })
        // Debounced by FastClickUtil. The keyboard is hidden first, then length and equality are
        // checked in that order, and only a code that passes both is sent.
        tijiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this@UpdateZhifuPwdActivity2)
                if (inputContent.length < 6) {
                    mContext.showToast("密码不能少于6位")
                    return@setOnClickListener
                }
                if (inputContent != pwdFirst) {
                    mContext.showToast("两次密码输入不一致")
                    return@setOnClickListener
                }
                requestUpdatePwd(inputContent)
            }
        }
        initData()
    }

    private fun initData() {


    }


    /**
     * Shows loading and sends the code, with results handled on the main thread. On a response it
     * clears loading, shows the server's msg and finishes.
     */
    private fun requestUpdatePwd(pwd: String) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create(this).updateZhifuPwd(pwd).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        mContext.showToast(t.msg)
                        finish()
                    }
                }))
    }

}
