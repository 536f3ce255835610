/*
 * Settings screen with two entries, one opening the login-password change screen and the other the
 * payment-password change screen. Every tap passes the same two guards in order: a rapid repeat
 * tap is dropped through FastClickUtil, and isLogin() must then pass before the target activity
 * starts.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_pwd_setting.*

class PwdSettingActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pwd_setting
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "密码设置"
        // The fast-click check runs before isLogin(), so a quick second tap is dropped before the
        // login check is even reached.
        login_pwd_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    UpdateLoginPwdActivity.newInstance(mContext)
                }
            }
        }
        zhifu_pwd_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    UpdateZhifuPwdActivity.newInstance(mContext)
                }
            }
        }
        initData()
    }

    private fun initData() {

    }

    companion object {
        /**
         * Starts this screen from mContext with a plain intent carrying no extras.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, PwdSettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
