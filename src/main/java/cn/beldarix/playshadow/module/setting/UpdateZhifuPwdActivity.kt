/*
 * Collects a six-digit payment password. initView sizes the six input cells to the screen width
 * and mirrors the code view's text into inputContent on every completion or deletion. Submit is
 * enabled only when exactly six characters are entered. On submit, the keyboard is hidden and the
 * digits are passed to UpdateZhifuPwdActivity2. Each onResume waits for one layout pass of the
 * code view, then opens the soft keyboard 100 ms later.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.codeview.VerificationCodeView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_zhifu_pwd.*

class UpdateZhifuPwdActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    // Stays empty until the first completion or deletion callback arrives.
    private var inputContent: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_zhifu_pwd
    }

    override fun onResume() {
        super.onResume()
        // A fresh listener is added on every resume and removes itself on the first layout pass,
        // so the keyboard opens once per resume.
        code_view.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtil.show("========codeview====" + code_view.width)
                code_view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                // Open the soft keyboard once the code view has been laid out
                code_view.postDelayed(object : Runnable {
                    override fun run() {
                        showSoft(code_view.editText)
                    }
                }, 100)
            }
        })

    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, UpdateZhifuPwdActivity::class.java))
        }

    }

    override fun initView() {
        biaoti_text.text = "修改支付密码";
        tijiao_text.text = "设置支付密码";
        // Uses six cells with five 6dp gaps, capped at 52dp. At density 3 with a 1080px screen
        // this gives (1080 − 5·18)/6 = 165, which exceeds 156, so each cell gets 156px.
        val ww = (App.displayW - StringUtil.dp2px(6f) * 5) / 6;
        if (ww >= StringUtil.dp2px(52f)) {
            code_view.etWidth = StringUtil.dp2px(52f);
        } else {
            code_view.etWidth = ww;
        }
        code_view.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                LogUtil.show("input==========" + code_view.inputContent);
                this@UpdateZhifuPwdActivity.inputContent = code_view.inputContent
                // The button is enabled only at exactly six characters, so deleting one digit
                // disables it again.
                tijiao_text.isEnabled = inputContent.length == 6
            }

            override fun deleteContent() {
                LogUtil.show("delete========" + code_view.inputContent);
                this@UpdateZhifuPwdActivity.inputContent = code_view.inputContent
                tijiao_text.isEnabled = inputContent.length == 6
            }

        })

        tijiao_text.setOnClickListener {
            // Rapid repeat taps are dropped before any other check runs.
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(this@UpdateZhifuPwdActivity)
            // The length is checked again at tap time; input shorter than six shows a toast and
            // stops there.
            if ((inputContent.length < 6)) {
                mContext.showToast("密码不能少于6位")
                return@setOnClickListener
            }
            // This screen stays open underneath the next one.
            UpdateZhifuPwdActivity2.newInstance(mContext, inputContent);
        }
        initData()
    }

    private fun initData() {

    }
}
