/*
 * Adds shared behavior for the app's activities on top of BaseActivity. It turns HTML into spans
 * whose links open WebViewActivity and sends the user to MainActivity when a login is required. It
 * also runs a third-party login request, guards click handlers with a fast-click check and a login
 * check, and requests runtime permissions one at a time. isShowLogin is the only state, and while
 * it is true startLoginFragment does nothing. initHandler runs only after the permission stream
 * completes or fails.
 */
package cn.beldarix.playshadow.base

import android.Manifest
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MyImageGetter
import cn.beldarix.baseframe.util.MyTagHandler
import cn.beldarix.playshadow.MainActivity
import cn.beldarix.playshadow.module.care.GuanzhuActivity
import cn.beldarix.playshadow.module.mine.AteMyListActivity
import cn.beldarix.playshadow.module.mine.DianzanListActivity
import cn.beldarix.playshadow.module.mine.MessageListActivity
import cn.beldarix.playshadow.module.mine.PinglunListActivity
import cn.beldarix.playshadow.util.LoginUtil

import com.aliyun.demo.util.Common
import com.aliyun.demo.recorder.util.Common as AlivcCommon
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import rx.android.schedulers.AndroidSchedulers

abstract class AppBaseActivity : BaseActivity() {
    /**
     * The generated setter's JVM name is changed because its default name, setShowLogin, would
     * clash with the explicit method below.
     */
    @set:JvmName("showLogin")
    var isShowLogin = false
    fun setShowLogin(isShowLogin: Boolean) { this.isShowLogin = isShowLogin }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns plain text in a builder when answerString is empty or the parsed result is not a
     * SpannableStringBuilder. Otherwise it returns the parsed spans, with each URLSpan replaced by
     * a click handler over the same range.
     */
    fun setTextLinkOpenByWebView(context: BaseActivity, answerString: String, content_text: TextView): SpannableStringBuilder {
        return if (!TextUtils.isEmpty(answerString)) {
            // LinkMovementMethod is what routes taps on this TextView to ClickableSpan.onClick.
            content_text.setMovementMethod(LinkMovementMethod.getInstance())
            val htmlString1 = Html.fromHtml(answerString, object : MyImageGetter(context, content_text) {}, MyTagHandler(context, content_text))
            if (htmlString1 is SpannableStringBuilder) {
                val urlSpans = htmlString1.getSpans(0, htmlString1.length, URLSpan::class.java)
                if (urlSpans != null && urlSpans.isNotEmpty()) {
                    for (o in urlSpans) {
                        val start = htmlString1.getSpanStart(o)
                        val end = htmlString1.getSpanEnd(o)
                        if (o is URLSpan) {
                            val url = o.url
                            // The URLSpan is removed so only the new handler runs. Its start and
                            // end were read first because a removed span no longer reports its
                            // range.
                            htmlString1.removeSpan(o)
                            htmlString1.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    LogUtil.show(url, "url")
                                    WebViewActivity.newInstance(context, url)
                                }
                            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                htmlString1
            } else {
                SpannableStringBuilder(answerString)
            }
        } else {
            SpannableStringBuilder(answerString)
        }
    }

    override fun startLoginFragment(isFinishAll: Boolean, isToken: Boolean, tipMessage: String) {
        // Ignored while isShowLogin is true. Otherwise stored login data is cleared and
        // MainActivity opens with true and tipMessage.
        if (!isShowLogin) {
            LoginUtil.clearLoginInfo(mContext)
            MainActivity.newInstance(mContext, true, tipMessage)
        }
    }

    override fun buyStarOrder(price: Double, starId: Int, num: Int) {

    }

    override fun updateTixianInfoOrder(name: String, account: String) {

    }

    /**
     * Hides the keyboard, then registers the thirdLogin call through mContext.addSub() and handles
     * the result on the main thread.
     */
    override fun requestThirdLogin(type: Int, platformAccount: String, name: String, url: String) {
        AppUtil.hideInput(this)
        mContext.addSub()
                .add(HttpClient.create(this)
                        .thirdLogin(type, platformAccount, name, url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@AppBaseActivity) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                // Loading is cleared on every response, but login info is saved
                                // and MainActivity opened only when data is non-null.
                                setLoading(false)
                                t.data?.let {
                                    LoginUtil.setLoginInfo(mContext, it)
                                    MainActivity.newInstance(mContext)
                                }
                            }
                        }))
    }

    private fun sendMessageCare(id: Int) {

    }

    /**
     * Each click handler takes a View, the signature a layout android:onClick attribute needs, and
     * returns at once on a repeated fast tap.
     */
    fun addFriendClick(view: View) {
        if (FastClickUtil.isFastClick()) return
    }

    fun ateClick(view: View) {
        if (FastClickUtil.isFastClick()) return
        // Navigation happens only when isLogin returns true.
        if (isLogin()) {
            AteMyListActivity.newInstance(mContext)
        }
    }

    fun fansClick(view: View) {
        if (FastClickUtil.isFastClick()) return
        if (isLogin()) {
            GuanzhuActivity.newInstance(mContext, mContext.userID, false)
        }
    }

    fun dianzanClick(view: View) {
        if (FastClickUtil.isFastClick()) return
        if (isLogin()) {
            DianzanListActivity.newInstance(mContext, mContext.userID)
        }
    }

    fun pinglunClick(view: View) {
        if (FastClickUtil.isFastClick()) return
        if (isLogin()) {
            PinglunListActivity.newInstance(mContext)
        }
    }

    fun messageClick(view: View) {
        if (FastClickUtil.isFastClick()) return
        if (isLogin()) {
            MessageListActivity.newInstance(mContext)
        }
    }

    override fun requestPermissions() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits one result for each listed permission, so the when block runs once for
        // each of the five.
        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe({ permission ->
                    when {
                        permission.granted -> { // 用户已经同意该权限
                            LogUtil.show(permission.name + " is granted.")
                            // Only the storage-write grant starts the two copyAll routines, each
                            // on its own thread so the main thread is not blocked.
                            if (permission.name.contains("WRITE_EXTERNAL_STORAGE")) {
                                Thread(Runnable {
                                    Common.copyAll(mContext, View(mContext))
                                }).start()
                                Thread(Runnable { AlivcCommon.copyAll(mContext) }).start()
                            }
                        }
                        // Both denial branches show the same settings dialog and differ only in
                        // their log text.
                        permission.shouldShowRequestPermissionRationale -> { // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                            LogUtil.show(permission.name + " is denied. More info should be provided.")
                            mContext.showPermissionDialog("需要访问 \"手机相关信息\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                        else -> {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            LogUtil.show(permission.name + " is denied.")
                            mContext.showPermissionDialog("需要访问 \"手机相关信息\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    }
                }, Consumer<Throwable> {
                    // Rx delivers either an error or completion, so initHandler runs once after
                    // the permission results end.
                    initHandler()
                }, Action {
                    initHandler()
                })
    }
}
