/*
 * Shows whether the account is bound to Alipay, WeChat, QQ and Weibo, and binds a new one through
 * the Umeng share SDK. Tapping a row reads that row's tip label: the bound label "已绑定" opens
 * YiBindThirdActivity, and any other text asks UMShareAPI for the platform's user info. The shared
 * listenerBangding passes the uid, name and icon URL it gets back to requestBangding.
 * requestBangding posts them to the server and then calls requestGetBangding, which reloads the
 * account settings into setting and refreshes the WeChat and QQ tips. Loading is switched on
 * before the SDK call and switched off in the listener's cancel or error path, or after the bind
 * response.
 */
package cn.beldarix.playshadow.module.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.ZhanghaoSettingBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import rx.android.schedulers.AndroidSchedulers

class BangdingThirdActivity : AppBaseActivity() {
    /**
     * Replaced on each successful requestGetBangding that returns data. The WeChat and QQ rows
     * pass its nicknames on to YiBindThirdActivity, so before the first response they pass
     * whatever the default bean holds.
     */
    private var setting = ZhanghaoSettingBean()
    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    companion object {
        fun newInstance(mContext: Context) = mContext.startActivity(Intent(mContext, BangdingThirdActivity::class.java))
    }

    override fun getLayoutId(): Int = R.layout.activity_bangding_third

    override fun onResume() {
        super.onResume()
        // Back from YiBindThirdActivity after an unbind, the tips are read again.
        requestGetBangding()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "绑定第三方"

        findViewById<LinearLayout>(R.id.zhifubao_layout).setOnClickListener {
            // Taps that FastClickUtil.isFastClick flags are dropped before any screen opens or any
            // SDK request starts.
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            // The label text stands for the binding state here. For WeChat and QQ it is written by
            // requestGetBangding, so until a response arrives each row goes by the layout's
            // initial text.
            val tip = findViewById<TypeFaceTextView>(R.id.bangding_tip_zhifubao).text.toString()
            if (tip == "已绑定") {
                YiBindThirdActivity.newInstance(mContext, "支付宝", "支付宝账号")
            } else {
                getZfbInfo()
            }
        }
        findViewById<LinearLayout>(R.id.weixin_layout).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            val tip = findViewById<TypeFaceTextView>(R.id.bangding_tip_weixin).text.toString()
            if (tip == "已绑定") {
                YiBindThirdActivity.newInstance(mContext, "微信", setting.wxNickname)
            } else {
                getWxInfo()
            }
        }
        findViewById<LinearLayout>(R.id.qq_layout).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            val tip = findViewById<TypeFaceTextView>(R.id.bangding_tip_qq).text.toString()
            if (tip == "已绑定") {
                YiBindThirdActivity.newInstance(mContext, "QQ", setting.qqNickname)
            } else {
                getQqInfo()
            }
        }
        findViewById<LinearLayout>(R.id.weibo_layout).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            val tip = findViewById<TypeFaceTextView>(R.id.bangding_tip_weibo).text.toString()
            if (tip == "已绑定") {
                YiBindThirdActivity.newInstance(mContext, "微博", "微博账号")
            } else {
                getWbInfo()
            }
        }
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView is called by hand after super.onCreate, and it ends in initData, so the loading
        // view and the first account request both start when the screen is created.
        initView()
    }

    /**
     * Shows the loading view first; requestGetBangding's next switches to the content view.
     */
    private fun initData() {
        showLoading()
        requestGetBangding()
    }

    /**
     * Reloads the account settings when the base class asks for a retry, using the same request as
     * the first load.
     */
    override fun retry() {
        super.retry()
        requestGetBangding()
    }

    /**
     * Loading stays on until listenerBangding's cancel or error path, or the bind response, turns
     * it off. The cast needs mContext to be an Activity at runtime.
     */
    fun getZfbInfo() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext as Activity?, SHARE_MEDIA.ALIPAY, listenerBangding)
    }

    fun getWxInfo() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext as Activity?, SHARE_MEDIA.WEIXIN, listenerBangding)
    }

    fun getQqInfo() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext as Activity?, SHARE_MEDIA.QQ, listenerBangding)
    }

    fun getWbInfo() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext as Activity?, SHARE_MEDIA.SINA, listenerBangding)
    }

    /**
     * One listener serves all four platforms, so onComplete chooses the bind request by the
     * platform the SDK reports, not by which row was tapped.
     */
    private val listenerBangding = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        // uid, name and iconurl must all be in the map, because each !! throws on a missing key.
        // For example, a QQ result goes to requestBangdingQq and then on to requestBangding with
        // type 1.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            when (platform) {
                SHARE_MEDIA.SINA -> {
                    requestBangdingWb(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                }
                SHARE_MEDIA.QQ -> {
                    requestBangdingQq(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                }
                SHARE_MEDIA.WEIXIN -> {
                    requestBangdingWx(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                }
                SHARE_MEDIA.ALIPAY -> {
                    requestBangdingZfb(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                }
                else -> {}
            }
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            setLoading(false)
            showToast("取消绑定")
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
            setLoading(false)
            t.printStackTrace()
            showToast("绑定失败")
        }
    }

    /**
     * The four wrappers only fix the type number sent to the server: Alipay 4, WeChat 2, QQ 1 and
     * Weibo 3.
     */
    private fun requestBangdingZfb(platformAccount: String, name: String, url: String) {
        requestBangding(4, platformAccount, name, url)
    }

    private fun requestBangdingWx(platformAccount: String, name: String, url: String) {
        requestBangding(2, platformAccount, name, url)
    }

    private fun requestBangdingQq(platformAccount: String, name: String, url: String) {
        requestBangding(1, platformAccount, name, url)
    }

    private fun requestBangdingWb(platformAccount: String, name: String, url: String) {
        requestBangding(3, platformAccount, name, url)
    }

    /**
     * Results are observed on the main thread because next touches views. On success the server's
     * message is shown and the settings are fetched again, so the WeChat and QQ tips follow the
     * new binding. What happens to the loading state on a failed response is left to HttpObserver.
     */
    private fun requestBangding(type: Int, platformAccount: String, name: String, url: String) {
        mContext.addSub().add(HttpClient.create(this).bindThird(type, platformAccount, name, url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToast(t.msg)
                        requestGetBangding()
                    }
                }))
    }

    private fun requestGetBangding() {
        // The account info carries the WeChat and QQ nicknames only; Alipay and Weibo keep the
        // layout's text.
        mContext.addSub().add(HttpClient.create(this).getZhanghaoSetting().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ZhanghaoSettingBean>(mContext, this) {
                    override fun next(t: BaseResponse<ZhanghaoSettingBean>) {
                        // The content view is shown before the null check. A response without data
                        // therefore still leaves the loading view, but setting and the tips keep
                        // their previous values.
                        showContentView()
                        setting = t.data ?: return
                        // A null or empty nickname counts as unbound and any other value marks the
                        // row as bound; the click handlers then read that label back.
                        findViewById<TypeFaceTextView>(R.id.bangding_tip_weixin).text = if (setting.wxNickname.isNullOrEmpty()) "未绑定" else "已绑定"
                        findViewById<TypeFaceTextView>(R.id.bangding_tip_qq).text = if (setting.qqNickname.isNullOrEmpty()) "未绑定" else "已绑定"
                    }
                }))
    }
}
