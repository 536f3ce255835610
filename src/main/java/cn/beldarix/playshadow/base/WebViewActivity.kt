/*
 * Hosts an X5 web view that loads a URL passed in intent extras, styles its header from boolean
 * extras, and bridges the page with native code in both directions. The page sends requests as
 * alert() messages holding JSON, which onJsAlert parses into WebBean and turns into native
 * actions: showing content, picking a photo, calling a number, rebinding the header button,
 * opening a nested page or showing a toast. Native code answers by loading "javascript:" URLs that
 * call page functions. A picked photo, or a video event from the event bus, is uploaded to OSS
 * first, and only the resulting file names are passed to the page. The loading state set in
 * onCreate is cleared when the page finishes or when the page reports status "1".
 */
package cn.beldarix.playshadow.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.VideoEventBean
import cn.beldarix.baseframe.bean.WebBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.MyWebView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.playshadow.R
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebViewActivity : BaseActivity() {

    /**
     * When true, the header is pushed below the status bar over a transparent status bar, and the
     * header texts slide up as the page scrolls to the top.
     */
    private var isChenjin: Boolean = false
    /**
     * When true, more_img is shown and opens url outside this activity.
     */
    private var isShowMore: Boolean = false
    /**
     * When true, the back icon and header texts are white, the header is transparent and its
     * divider line is hidden.
     */
    private var isWhite: Boolean = false
    private var url: String = ""
    private var title: String = ""
    /**
     * Checked in onPageFinished; nothing here sets it to false.
     */
    private var isShowContent: Boolean = true
    private var subtitle = ""
    /**
     * Local path of the last picked image, set in onActivityResult just before it is uploaded.
     */
    private var imageUrl = ""

    override fun getEmptyLayout(): View = web_view

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra is assigned to a non-null String, so url, title and subtitle must all be
        // present; newInstance always puts all three.
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        subtitle = intent.getStringExtra("subtitle")
        isChenjin = intent.getBooleanExtra("isChenjin", false)
        isWhite = intent.getBooleanExtra("isWhite", false)
        isShowMore = intent.getBooleanExtra("isShowMore", false)
        mEmptyLayout.setWhiteBg(false)
        // The loading state is raised before initView starts the page load, and onPageFinished or
        // a status "1" alert clears it.
        showLoading()
        initView()
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.destroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Called only from uploadUrl's success callback, which already runs on the UI thread, so
     * unlike the other senders it does not post itself.
     */
    fun sendInfoToJs(str: String) {
        web_view.loadUrl("javascript:getInfoFromAndroid(\'" + str + "\')")
    }
    /**
     * Passes the cover name and the video name as two single-quoted arguments to the page's
     * getVideoFromAndroid.
     */
    fun sendVideoToJs(str: String, str2: String) {
        mContext.runOnUiThread {
            web_view.loadUrl("javascript:getVideoFromAndroid(\'" + str + "\',\'" + str2 + "\')")
        }
    }

    fun requestMethodFromHtml() {
        mContext.runOnUiThread {
            web_view.loadUrl("javascript:setCodeFromAndroid()")
        }
    }

    /**
     * Runs any expression in the page; for example, a tag of "doPost()" loads
     * "javascript:doPost()". The header button bound in onJsAlert uses this.
     */
    fun requestMethodFromHtml(method: String) {
        LogUtil.show("===========method====", "message")
        mContext.runOnUiThread {
            web_view.loadUrl("javascript:" + method)
        }
    }

    /**
     * When the event has no thumbnail, one is taken from the video through AppUtil, and then the
     * cover and the video are uploaded in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        if (TextUtils.isEmpty(event.thumbPath)) {
            val videoInfo = AppUtil.getVideoInfo(mContext, event.path)
            event.thumbPath = videoInfo.thumbPath
        }
        uploadVideo(event.thumbPath, event.path)
    }

    /**
     * Hides view_temp2, gives the header a top margin equal to the status bar height, and makes
     * the status bar transparent with dark icons.
     */
    private fun setChenjin() {
        view_temp2.visibility = View.GONE
        // Before KitKat the margin is 0, so the header stays at the top edge.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AppUtil.getStatusBar(mContext)
        else 0
        val params: RelativeLayout.LayoutParams = header_layout.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, statusBarHeight, 0, 0)
        header_layout.layoutParams = params
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(false)
                .init()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        // The click listener set here only filters fast clicks; a subtitle and means sent later
        // from the page replace it with one that runs the means.
        if (subtitle.length > 0) {
            fabiao_text.visibility = View.VISIBLE
            fabiao_text.text = subtitle
            fabiao_text.setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
            }
        }
        if (isShowMore) {
            more_img.visibility = View.VISIBLE
            more_img.setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Exceptions from parsing the URI or from finding no activity to handle it are
                // caught, so a bad url shows a toast and this activity stays open.
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                } catch (e: Exception) {
                    showToast(this, "链接地址错误")
                }
            }
        }
        if (isWhite) {
            back_img_layout.setImageResource(R.drawable.ic_back_white)
            fabiao_text.setTextColor(resources.getColor(R.color.white))
            biaoti_text.setTextColor(resources.getColor(R.color.white))
            header_layout.setBackgroundColor(resources.getColor(R.color.transparent))
            view_line_title_line.visibility=View.GONE
        }
        biaoti_text.text = title
        // Only onPageTop acts on scrolling; the other two callbacks just log.
        web_view.setOnScrollChangeListener(object : MyWebView.OnScrollChangeListener {
            override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
                LogUtil.show("=====onPageEnd=====" + l + "=======" + t + "===========" + oldl + "============" + oldt, "webview")
            }

            override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {
                LogUtil.show("==onPageTop========" + l + "=======" + t + "===========" + oldl + "============" + oldt, "webview")
                // Each header text is set at once (duration 0) to minus the scroll offset, so it
                // tracks the page; at t = 40 each moves to translationY -40.
                if (isChenjin) {
                    ViewAnimator
                            .animate(biaoti_text)
                            .translationY(biaoti_text.translationY, (-t).toFloat())
                            .interpolator(LinearInterpolator())
                            .duration(0)
                            .start()
                    ViewAnimator
                            .animate(more_img)
                            .translationY(more_img.translationY, (-t).toFloat())
                            .interpolator(LinearInterpolator())
                            .duration(0)
                            .start()
                    ViewAnimator
                            .animate(fabiao_text)
                            .translationY(fabiao_text.translationY, (-t).toFloat())
                            .interpolator(LinearInterpolator())
                            .duration(0)
                            .start()


                }
            }

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                LogUtil.show("=====onScrollChanged=====" + l + "=======" + t + "===========" + oldl + "============" + oldt, "webview")
            }
        })
        if (isChenjin) {
            setChenjin()
        }
        // History, cache and form data are cleared and the cache mode is set to no cache, so every
        // open fetches the page fresh.
        web_view.clearHistory()
        web_view.clearCache(true)
        web_view.clearFormData()
        val settings = web_view.settings
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.setAllowFileAccess(true)
        settings.domStorageEnabled = true
        // Images are blocked until onPageFinished turns this off, so text can show before images
        // arrive.
        settings.blockNetworkImage = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE//不使用缓存
        LogUtil.show("==========" + url, "message")
        web_view.setWebChromeClient(object : WebChromeClient() {
            // Every alert is confirmed and true is returned, so the web view never shows a dialog.
            // Messages containing "{" are parsed as WebBean, and a parse failure is confirmed
            // silently. The checks run in order, and the photo and phone cases return early, so
            // {"photo":"1","message":"x"} opens the picker and never shows the toast.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                LogUtil.show("==========" + message + "=======", "message")
                if (message?.contains("{") == true) {
                    val bean: WebBean = try {
                            Gson().fromJson(message, object : TypeToken<WebBean>() {}.type)
                    } catch (e: Exception) {
                        result?.confirm()
                        return true
                    }
                    // Status "1" clears the loading state before the other fields are checked, so
                    // it can be combined with any of them.
                    if (bean.status == "1") {
                        showContentView()
                    }
                    if (bean.photo == "1") {
                        clickPhoto()
                        result?.confirm()
                        return true
                    }
                    if (!TextUtils.isEmpty(bean.phone)) {
                        StringUtil.callPhoneToActivity(mContext, bean.phone)
                        result?.confirm()
                        return true
                    }
                    // Both fields are needed; means is kept in the view tag and run in the page
                    // when the header button is clicked.
                    if (!TextUtils.isEmpty(bean.subtitle) && !TextUtils.isEmpty(bean.means)) {
                        fabiao_text.text = bean.subtitle
                        fabiao_text.visibility = View.VISIBLE
                        fabiao_text.tag = bean.means
                        fabiao_text.setOnClickListener {
                            if (FastClickUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            val tag = fabiao_text.tag.toString()
                            requestMethodFromHtml(tag)
                        }
                    }
                    // Opens a nested page built from url_base_format with bean.url, the token and
                    // bean.id; type "1" turns on both the status-bar layout and the white header.
                    if (!TextUtils.isEmpty(bean.url)) {
                        WebViewActivity.newInstance(
                                mContext,
                                getString(R.string.url_base_format, bean.url, mContext.token, bean.id),
                                bean.name ?: "",
                                bean.type == "1",isWhite = bean.type=="1"
                        )
                    }
                    if (!TextUtils.isEmpty(bean.message)) {
                        showToastCenterText(this@WebViewActivity, bean.message)
                    }
                    result?.confirm()
                    return true
                }
                // Alerts that are not JSON are confirmed without any action.
                result?.confirm()
                return true
            }


            // A page title containing "Error" or "error", such as "Server Error", shows a toast
            // and closes the activity; an empty or null title is ignored.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                //标题包含错误信息时提示并关闭页面
                if (!TextUtils.isEmpty(title)) {
                    if (title!!.contains("Error") || title.contains("error")) {
                        showToast(this@WebViewActivity, "链接地址错误")
                        finish()
                    }
                }
            }
        })
        web_view.setWebViewClient(object : WebViewClient() {
            // Clears the loading state and lifts the image block that was set before loading.
            override fun onPageFinished(view: WebView?, url: String?) {
                if (isShowContent) {
                    showContentView()
                }
                settings.blockNetworkImage = false//加载完成后再显示图片
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            // History is cleared after each navigation, which leaves little or nothing for
            // onKeyDown's canGoBack check to go back to.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                web_view.clearHistory()
            }

            // On any SSL error the load is cancelled rather than allowed to continue.
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                sslErrorHandler?.cancel()
            }
        })
        // With an empty url nothing is loaded, so onPageFinished never runs and the loading state
        // from onCreate stays up.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url)
        }
    }


    /**
     * 监听返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //网页可以后退时先回到上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            // The back key goes back inside the page when it can; otherwise the default handling
            // applies.
            web_view.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("InflateParams")
    fun clickPhoto() {
        // Sets up the shared ImagePicker for a single image, with no cropping and a camera tile;
        // request code 100 is matched in onActivityResult.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on picker result code 1004 for request 100, and uploads the first selected
        // item's path.
        if (resultCode == 1004) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                imageUrl = images[0].path
                //上传图片
                uploadUrl(imageUrl)
            }
        }
    }

    /**
     * Uploads under "imagePlayShadow" and ignores progress; the callbacks switch to the UI thread
     * before touching the loading state or the page.
     */
    private fun uploadUrl(imageUrl: String) {
        setLoading(true, false)
        upload(oss(app(this)),imageUrl,"imagePlayShadow",object:OSSUploadProgressCallback{
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {

            }

            override fun onSuccess(fileName: String, filePath: String) {
                runOnUiThread {
                    setLoading(false)
                    sendInfoToJs(fileName)
                }
            }

            override fun onFail() {
                LogUtil.show("========" + Thread.currentThread().name)
                runOnUiThread {
                    setLoading(false)
                    showToast(this@WebViewActivity, "上传图片失败")
                }
            }

        })
    }


    /**
     * Chains two uploads: the cover goes first, the video starts only after the cover succeeds,
     * and the page gets both names only after both succeed. A failure at either step clears the
     * loading state and shows its own toast.
     */
    private fun uploadVideo(imageUrl: String, videoUrl: String) {
        setLoading(true, false)
        upload(oss(app(this)),imageUrl,"imagePlayShadow",object:OSSUploadProgressCallback{
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {

            }

            override fun onSuccess(fileName: String, filePath: String) {
                runOnUiThread {
                    // Keeps the cover's name, because the inner callback's fileName parameter
                    // hides the outer one.
                    val photoUrl = fileName
                    upload(oss(app(this@WebViewActivity)),videoUrl,"videoPlayShadow",object:OSSUploadProgressCallback{
                        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                            LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize +
                                    "========" + Thread.currentThread().name)
                            runOnUiThread {
                                // The video upload's progress value is passed on to the loading
                                // state.
                                setLoading(true, false, true, current)
                            }
                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                            runOnUiThread {
                                setLoading(false)
                                sendVideoToJs(photoUrl, fileName)
                            }
                        }

                        override fun onFail() {
                            LogUtil.show("========" + Thread.currentThread().name)
                            runOnUiThread {
                                setLoading(false)
                                showToast(this@WebViewActivity, "上传视频失败")
                            }
                        }

                    })
                }
            }

            override fun onFail() {
                LogUtil.show("========" + Thread.currentThread().name)
                runOnUiThread {
                    setLoading(false)
                    showToast(this@WebViewActivity, "上传封面失败")
                }
            }

        })

    }

    companion object {
        /**
         * Starts this activity with all extras put; a non-empty subtitle shows the header button,
         * and the flags pick the header style set up in initView.
         */
        fun newInstance(mContext: Context, url: String,
                        title: String = "",
                        isChenjin: Boolean = false,
                        subtitle: String = "",
                        isWhite: Boolean = false,
                        isShowMore: Boolean = false) {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("isChenjin", isChenjin)
                    .putExtra("isWhite", isWhite)//标题字体白色
                    .putExtra("isShowMore", isShowMore)
                    .putExtra("subtitle", subtitle))//发表
        }
    }
}
