/*
 * Builds the settings screen: initView fills in the title, the account label and the Glide cache
 * size, then gives each row a click handler that opens its target screen. Every handler first
 * drops clicks that FastClickUtil flags as fast, and most also open their screen only when
 * isLogin() returns true. Clearing the cache and logging out both go through an
 * AppTipDialogFragment and act only in its onConfirmClick callback. Other code opens this screen
 * through the companion newInstance.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getWanYingHao
import cn.beldarix.baseframe.util.isManager
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.identify.KaiDianActivity
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity
import cn.beldarix.playshadow.module.manager.DingdanManagerActivity
import cn.beldarix.playshadow.module.manager.HoutaiManagerActivity
import cn.beldarix.playshadow.module.person.UpdateUserInfoActivity
import cn.beldarix.playshadow.util.LoginUtil
import kotlinx.android.synthetic.main.activity_setting.*

/*
 * 设置界面
 */
class SettingActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView uses synthetic view references, so activity_setting (the layout from
        // getLayoutId) has to be inflated before this call.
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "设置"
        // The stored account number is shown only for a logged-in user; anyone else sees the
        // placeholder text instead.
        if (mContext.isLoginOnly()) {
            gujihao_text.text = sharedPreferences().getWanYingHao()
        } else {
            gujihao_text.text = "未登录"
        }

        //编辑资料
        bianjiziliao.setOnClickListener {
            // Every row below follows this pattern: a click that FastClickUtil flags as fast is
            // ignored, and the target screen opens only if isLogin() returns true.
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    UpdateUserInfoActivity.newInstance(mContext)
                }
            }
        }
        //通用设置
        tongyongshezhi.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    TongyongshezhiActivity.newInstance(mContext)
                }
            }
        }
        //身份识别（认证）
        renzheng.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    RenzhengSelectActivity.newInstance(mContext)
                }
            }
        }
        //我要开店
        woyaokaidian.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    KaiDianActivity.newInstance(mContext)
                }
            }
        }
        //订单管理
        dingdanguanli.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    DingdanManagerActivity.newInstance(mContext)
                }
            }
        }
        //后台管理, only for a user whose profile is marked special
        houtaiguanli.visibility = if (sharedPreferences().isManager != 0) View.VISIBLE else View.GONE
        // The visibility above shows this row for any non-zero isManager value. The listener is
        // attached either way, but a GONE view receives no clicks.
        houtaiguanli.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    HoutaiManagerActivity.newInstance(mContext)
                }
            }
        }
        //隐私设置
        yinsishezhi.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    YinsiShezhiActivity.newInstance(mContext)
                }
            }
        }
        //账号安全
        zhanghao_safe.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    ZhanghaoSafeActivity.newInstance(mContext)
                }
            }
        }
        //青少年模式
        weichengnianmoshi.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {

            }
        }
        //反馈和帮助
        fankui_bangzhu.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    FankuiBangzhuActivity.newInstance(mContext)
                }
            }
        }
        //关于我们
        about_us.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // This row has no login check, so it works for logged-out users; the contact row
                // below also has none.
                AboutUsActivity.newInstance(mContext)
            }
        }
        //联系客服
        lianxikefu.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, "021-12345678")
            }
        }
        //当前缓存数据
        cache_text.text = GlideCacheUtil.getInstance().getCacheSize(mContext)
        //清除缓存
        cache_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Nothing is cleared until the user confirms; dismissing the dialog any other way
                // leaves the cache as it is.
                val fragment = AppTipDialogFragment.newInstance("是否清除当前缓存数据？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        showToast("已清除缓存")
                        // The label is set to a fixed 0KB and not read back from GlideCacheUtil
                        // after clearing.
                        cache_text.text = "0KB"
                    }
                })
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        //退出登录
        if (!isLoginOnly()) {
            // This check runs once per initView, so logging in or out elsewhere does not update
            // the logout row while this activity stays alive.
            logout_text.visibility = View.GONE
        }
        logout_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val fragment = AppTipDialogFragment.newInstance("确定退出当前账号吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Login info is cleared before MainActivity starts, and finish() removes
                        // this screen so Back cannot return to a settings page that still shows
                        // the old account.
                        LoginUtil.clearLoginInfo(mContext)
                        startActivity(Intent(mContext, MainActivity::class.java))
                        finish()
                    }
                })
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        initData()
    }

    private fun initData() {

    }

    companion object {
        /**
         * Starts SettingActivity from the given context with an intent that carries no extras and
         * returns nothing.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }


}
