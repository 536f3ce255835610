/*
 * Account and security settings menu. initView titles the screen, wires four rows that each open a
 * sub-screen for a logged-in user, and starts the loading state. Every onResume calls
 * requestBangding, which fetches the account settings and, on success, shows the content and
 * stores the bound phone number. The phone row uses that number to choose between binding a new
 * phone and showing the one already bound.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.ZhanghaoSettingBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import rx.android.schedulers.AndroidSchedulers

/***
 * 账号与安全设置
 */
class ZhanghaoSafeActivity : AppBaseActivity() {

    /**
     * Empty means no phone is bound. It stays empty until a request succeeds, and a response with
     * null data or a null phone resets it to empty.
     */
    private var phone: String = ""

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ZhanghaoSafeActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zhanghao_safe
    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, so coming back from a binding screen shows the current
        // phone.
        requestBangding()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "账号与安全"
        findViewById<LinearLayout>(R.id.shoujibangding_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    // With no known phone, the bind screen opens; otherwise the bound number is
                    // passed to YiBindPhoneActivity.
                    if (TextUtils.isEmpty(phone))
                        BangdingPhoneActivity.newInstance(mContext as Context)
                    else
                        YiBindPhoneActivity.newInstance(mContext as Context, phone)
                }
            }
        }

        findViewById<LinearLayout>(R.id.disanfang_bangding_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    BangdingThirdActivity.newInstance(mContext as Context)
                }
            }
        }

        findViewById<LinearLayout>(R.id.mima_shezhi_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    PwdSettingActivity.newInstance(mContext as Context)
                }
            }
        }
        findViewById<LinearLayout>(R.id.denglu_shebei_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isLogin()) {
                    LoginShebeiGuanliActivity.newInstance(mContext as Context)
                }
            }
        }
        initData()
    }

    private fun initData() {
        showLoading()

    }

    private fun requestBangding() {
        // Results are observed on the main thread because next touches views and the phone field.
        // Only the success path is overridden here.
        mContext.addSub().add(HttpClient.create(this).getZhanghaoSetting().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ZhanghaoSettingBean>(mContext, this) {
                    override fun next(t: BaseResponse<ZhanghaoSettingBean>) {
                        showContentView()
                        phone = t.data?.phone ?: ""
                    }
                }))
    }
}
