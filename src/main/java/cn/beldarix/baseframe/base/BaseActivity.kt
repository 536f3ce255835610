/*
 * Serves as the common parent of the app's screens: onCreate wires the event bus, the activity
 * stack, the subclass layout, an EmptyLayout for loading, empty and error pages, a full-screen
 * loading popup, the status bar and two MediaStore observers that detect screenshots on a
 * background thread. Subclasses supply the layout and empty view and override empty hooks such as
 * retry, getData, requestThirdLogin and startLoginFragment, which the helpers here call. Rx
 * subscriptions collect in one CompositeSubscription reached through addSub. Every lateinit field
 * is set in onCreate, so no helper may run before it, and onDestroy takes the observers, thread
 * and popup down again.
 */
package cn.beldarix.baseframe.base

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.annotation.LayoutRes
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.FootNoDataLayout
import cn.beldarix.baseframe.widget.progress.BGAProgressBar

import com.gyf.barlibrary.ImmersionBar
import com.lzy.imagepicker.ImagePicker
import com.pnikosis.materialishprogress.ProgressWheel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Implements BaseView so its callers can drive loading, empty and failure pages through the
 * methods below, and KeyboardHeightObserver so keyboardHeightProvider can report height changes
 * back.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView, KeyboardHeightObserver {
    /**
     * Created in onCreate, started once the content view has posted, observed only between
     * onResume and onPause, and closed in onDestroy.
     */
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    /**
     * Only calls the BaseView default implementation.
     */
    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    /**
     * A FootNoDataLayout built in onCreate; nothing in this class attaches it, so it appears only
     * where a subclass adds it.
     */
    lateinit var mViewBottom: View
    /**
     * Assigned this in onCreate. The property getter and the getMContext function below would
     * share one JVM signature, so the getter is renamed to mContext() for Java callers; both
     * return the same object.
     */
    @get:JvmName("mContext")
    lateinit var mContext: BaseActivity
        protected set
    fun getMContext(): BaseActivity = mContext
    /**
     * Replaced in onCreate by a blank Toast; onStop and onDestroy cancel it so a pending message
     * does not outlive the screen.
     */
    lateinit var mToast: Toast
    /**
     * Holds the Rx subscriptions added through addSub, including queryDB and the like, collect,
     * follow and play-count requests.
     */
    private val mSubscription = CompositeSubscription()
    /**
     * Built in onCreate around the subclass's getEmptyLayout view; every loading, empty, error and
     * content switch in this class goes through it.
     */
    lateinit var mEmptyLayout: EmptyLayout
    /**
     * Same getter renaming as mContext, since getImmersionBar below has the getter's JVM
     * signature.
     */
    @get:JvmName("immersionBar")
    lateinit var immersionBar: ImmersionBar
    fun getImmersionBar(): ImmersionBar = immersionBar
    /**
     * Holds the concrete subclass's simple name. Inside this class it hides the companion's TAG,
     * so the screenshot logs in handleMediaContentChange and handleMediaRowData use this value.
     */
    val TAG: String = javaClass.simpleName

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: EventMessage<Any>) {
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    open fun loginSuccess() {
    }


    /**
     * Reports the raw height first, then a shown flag; any positive height counts as shown. For
     * example 720 gives showKeyBoard(720) then showKeyBoard(true), and 0 gives showKeyBoard(0)
     * then showKeyBoard(false). The orientation is not used.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        showKeyBoard(height)
        if (height > 0) {
            showKeyBoard(true)
        } else {
            showKeyBoard(false)
        }
    }

    /**
     * Empty by default; overriders get true or false on every call to onKeyboardHeightChanged, not
     * just when the state flips.
     */
    open fun showKeyBoard(isShow: Boolean) {

    }

    /**
     * The default only logs the height under the keyBoard_activity tag.
     */
    open fun showKeyBoard(height: Int) {
        LogUtil.show("=========" + height, "keyBoard_activity")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("==========onStart", "activity")
    }

    /**
     * Order matters: setFootRate searches the inflated layout, so it must follow setContentView,
     * and getEmptyLayout is called after it too, so a subclass can return a view from that layout.
     * createLoading fills mPopWindow and the progress views, which must exist before any
     * setLoading(true).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.show("==========oncreate", "activity")
        EventBusUtil.register(this)
        mContext = this
        mToast = Toast(this)
        mViewBottom = FootNoDataLayout(mContext!!)
        AppManager.addActivity(this)
        setContentView(getLayoutId())
        keyboardHeightProvider = KeyboardHeightProvider(this)
        // Starting is posted to the content view so it runs after the view is attached to the
        // window rather than inside onCreate.
        findViewById<View>(android.R.id.content).post { keyboardHeightProvider.start() }
        setFootRate()
        // getRelativeWho, 1 unless overridden, is passed through unchanged; the retry listener
        // routes the error page's retry to the overridable retry below.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        //错误页面重新加载事件监听
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseActivity.retry()
            }

        })
        // Builds the loading popup once; every later setLoading(true) reuses it.
        createLoading()

        // Dark status-bar icons on a white bar; fitsSystemWindows keeps content below the bar and
        // keyboardEnable lets the library adjust the layout for the soft keyboard.
        immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
        immersionBar.init()

        // The observers' onChange callbacks run on this thread's looper, so the MediaStore query
        // and the sleeping wait in handleMediaRowData stay off the main thread.
        // notifyForDescendants is false, so only changes reported against the two image URIs
        // themselves arrive.
        mHandlerThread = HandlerThread("Screenshot_Observer")
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
        mInternalObserver = MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler, this)
        mExternalObserver = MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler, this)
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver)
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver)
    }

    /**
     * When the layout has no view with id srl, findViewById returns null and the call is skipped;
     * otherwise the footer may be dragged to 3 times its height.
     */
    private fun setFootRate() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.setFooterMaxDragRate(3f)
    }

    /**
     * 错误页面重新加载事件监听
     */
    open fun retry() {
        // The default retry only returns the page to its loading state; overriders must also start
        // the reload.
        mEmptyLayout.showLoading();
    }

    /**
     * Shows the EmptyLayout loading page, unlike setLoading, which uses the popup.
     */
    fun showLoading() {
        mEmptyLayout.showLoading()
    }

    /**
     * Switches to content only while the loading page is up, so an empty or error page already
     * shown stays in place.
     */
    fun showContentView() {
        if (this.loadingIsVisible()) {
            mEmptyLayout.showContent()
        }
    }

    /**
     * Reattaches this activity as the keyboard observer that onPause removed.
     */
    override fun onResume() {
        super.onResume()

        keyboardHeightProvider.setKeyboardHeightObserver(this)
        LogUtil.show("==========onResume", "activity")
    }


    /**
     * 添加订阅
     */
    fun addSub(): CompositeSubscription {
        // Callers add to this container directly; each request helper below adds its own
        // subscription here.
        return mSubscription
    }

    /**
     * Shows the EmptyLayout error page with the given text; its retry action leads to retry().
     */
    override fun setFailView(errorText: String) {
        mEmptyLayout.showError(errorText)
    }

    /**
     * 是否登陆
     * 带toast 提示
     */
     fun isLogin (tipMessage:String = "请先登录"):Boolean{
        // An empty stored token counts as logged out: the login hook runs with the finish-all and
        // token flags set and the given tip, and the caller gets false so it can stop.
        if (TextUtils.isEmpty(getToken())) {
            startLoginFragment(true, true, tipMessage)
            return false
        }else{
            return true
        }
    }

     /**
      * Same token test with no side effect, for callers that must not open the login flow.
      */
     fun isLoginOnly ():Boolean{
        if (TextUtils.isEmpty(getToken())) {
            return false
        }else{
            return true
        }
    }

    fun getUserID(): Int {
        return getId(sharedPreferences(this))
    }

    @get:JvmName("userID")
    val userID: Int get() = getUserID()
    @get:JvmName("token")
    val token: String get() = getToken()
    @get:JvmName("loginOnly")
    val isLoginOnly: Boolean get() = isLoginOnly()

    /**
     * Reads the token from shared preferences on each call, so a login or logout stored elsewhere
     * is picked up on the next read.
     */
    override fun getToken(): String {
        return getToken(sharedPreferences(this))
    }

    /**
     * Reflects only the EmptyLayout loading page, not the loading popup.
     */
    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading()
    }

    /**
     * true schedules the popup through showLoading with the given options; false dismisses it
     * through hideLoading.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable, isShowProgress, progress)
        } else if (!isActive) {
            hideLoading()
        }
    }

    /**
     * These overloads all show the EmptyLayout empty page; the ones taking only text default the
     * image to ic_no_data, and the last one also sets a background colour resource.
     */
    override fun setNoDataView() {
        mEmptyLayout.showEmpty()
    }

    fun setNoDataView(resource: Int) {
        mEmptyLayout.showEmpty(resource)
    }

    fun setNoDataView(resource: Int, noDataText: String) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }

    fun setNoDataView(resource: Int, noDataText: String, @ColorRes noDataBgColor: Int) {
        mEmptyLayout.showEmpty(resource, noDataText, noDataBgColor)
    }

    /**
     * Subclasses supply the layout id that onCreate passes to setContentView and the view that
     * EmptyLayout wraps; initView is declared for them as well.
     */
    abstract fun initView()
    abstract fun getLayoutId(): Int
    abstract fun getEmptyLayout(): View
    /**
     * Passed to EmptyLayout as its third argument; 1 unless a subclass overrides it.
     */
    open fun getRelativeWho(): Int {
        return 1
    }

    /**
     * Cancels the shared toast and hides the keyboard whenever the screen stops being visible.
     */
    override fun onStop() {
        super.onStop()
        mToast.cancel()
        AppUtil.hideInput(this)
        LogUtil.show("==========onStop", "activity")
    }

    /**
     * The loading popup is dismissed first, while the window still exists, to avoid a
     * leaked-window error. Observers are unregistered before the thread quits so no new change is
     * delivered to a stopped looper, and the ImagePicker selection limit goes back to
     * App.NUM_LIMIT.
     */
    override fun onDestroy() {
        if (mPopWindow.isShowing) {
            mPopWindow.dismiss()
        }
        AppManager.clearCurrentActivity(this)
        super.onDestroy()
        EventBusUtil.unRegister(this)
        keyboardHeightProvider.close()
        mToast.cancel()
        AppUtil.hideInput(this)
        immersionBar.destroy()
        ImagePicker.getInstance().selectLimit = App.NUM_LIMIT
        contentResolver.unregisterContentObserver(mInternalObserver)
        contentResolver.unregisterContentObserver(mExternalObserver)
        mHandlerThread.quit()
        LogUtil.show("==========onDestroy", "activity")
    }

    /**
     * Detaching the observer means height changes are only acted on while the screen is resumed.
     */
    override fun onPause() {
        super.onPause()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
        LogUtil.show("==========onPause", "activity")

    }

    /**
     * These four overrides only call super and add no behaviour.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Takes a View so it fits an onClick handler; FastClickUtil drops taps that come too quickly
     * after the previous one, and the keyboard is hidden before going back.
     */
    open fun backLayout(view: View) {
        if (!FastClickUtil.isFastClick()) {
            AppUtil.hideInput(this)
            onBackPressed()}
    }

    /* loading */
    internal lateinit var mProgressWheel: ProgressWheel
    /**
     * Both progress views live inside the loading popup's content and are found in createLoading;
     * mPopWindow is the one popup reused for every setLoading(true), and isLoadingWanted records
     * the last request: true when a show is posted, false on hide.
     */
    internal lateinit var mBGAProgressBar: BGAProgressBar
    internal  val mPopWindow = PopupWindow()
    internal var isLoadingWanted = false

    /**
     * Full-screen focusable popup from view_loading or another layout passed in. A background
     * drawable is set because PopupWindow on older Android versions only handles outside touches
     * and the back key when it has one.
     */
    private fun createLoading(@LayoutRes layoutId: Int = R.layout.view_loading) {
        val contentView = LayoutInflater.from(this).inflate(layoutId, null)
        mBGAProgressBar = contentView.findViewById<BGAProgressBar>(R.id.progress_bar_view_loading)
        mProgressWheel = contentView.findViewById<ProgressWheel>(R.id.progress_wheel_view_loading)
        mPopWindow.contentView = contentView
        // 设置window的宽度、高度
        mPopWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        mPopWindow.height = WindowManager.LayoutParams.MATCH_PARENT
        // 设置popupWindow是否获取焦点
        mPopWindow.isFocusable = true
        // 设置点击旁边是否可以触摸
        mPopWindow.isOutsideTouchable = true
        // 设置popupWindow的背景
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        // 设置进出动画
        mPopWindow.animationStyle = android.R.style.Animation_Dialog

        mPopWindow.contentView = contentView
    }

    /**
     * 类似loading
     *
     * @param isOutsideTouchable 点击外部取消
     */
    private fun showLoading(isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        isLoadingWanted = true
        // Handler() binds to the calling thread's Looper, so ShowLoadingTask runs on a later pass
        // of that loop, not inline; a hide requested before then has already cleared
        // isLoadingWanted.
        Handler().post(ShowLoadingTask(this, isShowProgress, progress, isOutsideTouchable))
    }

    internal fun hideLoading() {
        // Clears the wish first, then dismisses only when the popup is up and the activity is not
        // finishing; an exception from dismiss is printed instead of thrown.
        isLoadingWanted = false
        if (mPopWindow.isShowing) {
            try {
                if (!mContext!!.isFinishing) {
                    mPopWindow.dismiss()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Shows a sheet as wide as the screen at the bottom and dims the activity window to 60%
     * opacity; the dismiss listener restores full opacity on the same attributes object. The
     * caller gets the popup to dismiss later.
     */
    fun showPopupWindowFenxiang(contentView: View): PopupWindow {
        //屏幕宽度
        val size = resources.displayMetrics.widthPixels
        val mPopWindow = PopupWindow()
        // 设置PopupWindow的内容
        mPopWindow.contentView = contentView
        // 设置window的宽度、高度
        mPopWindow.width = size
        mPopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置popupWindow是否获取焦点
        mPopWindow.isFocusable = true
        // 设置点击旁边是否可以触摸
        mPopWindow.isOutsideTouchable = true
        // 设置popupWindow的背景
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        // 设置进出动画
        mPopWindow.animationStyle = R.style.AnimToUp
        mPopWindow.contentView = contentView
        val window = window
        val lp = window.attributes
        lp.alpha = 0.6f
        window.attributes = lp
        mPopWindow.setOnDismissListener(PopupWindow.OnDismissListener {
            lp.alpha = 1f
            val window2 = window
            window2.attributes = lp
        })
        mPopWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        return mPopWindow
    }

    /**
     * Shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS leaves it up when the
     * user opened it explicitly.
     */
    fun toggleSoft() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The field is made focusable and focused before the keyboard is hidden through its window
     * token.
     */
    fun hideSoft(view: EditText) {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    /**
     * showSoftInput only acts on a view that has focus, so focus is requested first.
     */
    fun showSoft(view: EditText) {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)

    }

    /**
     * Runs on an io thread when started through queryDB, so it must not touch views.
     */
    open fun getData(isFirst: Boolean = true) {

    }

    /**
     * Runs on the main thread after getData returns normally.
     */
    open fun dealData(isFirst: Boolean = true) {
    }

    /**
     * Runs on the main thread when getData throws.
     */
    open fun dealError(isFirst: Boolean = true) {
    }

    /**
     * Wraps getData in a one-item stream on Schedulers.io, then calls dealData on the main thread
     * with the same isFirst; an exception from getData ends the stream with an error and dealError
     * runs instead. The subscription goes into mSubscription.
     */
    fun queryDB(isFirst: Boolean = true/**是否首次加载*/) {
        addSub().add(
                Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
                    getData(isFirst)
                    subscriber.onNext(isFirst)
                    subscriber.onCompleted()
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1 {
                            dealData(isFirst)
                        }, Action1 {
                            dealError(isFirst)
                        })
        )
    }


    /**
     * Full-screen centered popup; disabling clipping lets it extend under the system bars instead
     * of being kept inside the screen's usable area.
     */
    internal fun showPopupJietuFenx(contentView: View): PopupWindow {
        val mPopWindow = PopupWindow()
        // 设置PopupWindow的内容
        mPopWindow.contentView = contentView
        // 设置window的宽度、高度
        mPopWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        mPopWindow.height = WindowManager.LayoutParams.MATCH_PARENT
        // 设置popupWindow是否获取焦点
        mPopWindow.isFocusable = true
        // 设置点击旁边是否可以触摸
        mPopWindow.isOutsideTouchable = true
        // 设置popupWindow的背景
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        // 设置进出动画
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
        mPopWindow.isClippingEnabled = false
        mPopWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
        return mPopWindow
    }


    /**
     * Not focusable, so touches and keys outside it keep reaching the activity; it wraps its
     * content and sits at the end edge of the content view.
     */
    internal fun showPopupJietu(contentView: View): PopupWindow {
        val mPopWindow = PopupWindow()
        // 设置PopupWindow的内容
        mPopWindow.contentView = contentView
        // 设置window的宽度、高度
        mPopWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        // 设置popupWindow是否获取焦点
        mPopWindow.isFocusable = false
        // 设置进出动画
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
        mPopWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.END, 0, 0)
        return mPopWindow
    }


    /**
     * Forwards every result to UMShareAPI so the share and login flows started below get their
     * callbacks after the platform app returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Shares a web page: title, thumbnail and description are set on the UMWeb before share()
     * starts, and the listener shows the loading popup on start and hides it on result, cancel or
     * error.
     */
    fun shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl: String, articleId:Int = 0) {
        val web = UMWeb(url)

        val umShareListener = object : UMShareListener {

            override fun onResult(platform: SHARE_MEDIA) {
                setLoading(false)

                Log.e("分享结果", platform.name + "=====" + Build.MANUFACTURER + "=====" + platform.ordinal + platform.getName() + "=====" + platform.getsharestyle(true) + "=====" + platform.getsharestyle(false) + "=====" + platform.getauthstyle(true) + "=====" + platform.getauthstyle(false))
            }

            override fun onCancel(platform: SHARE_MEDIA) {
                Log.e("分享取消结果", platform.name)
                setLoading(false)
                showToast("取消分享")
            }

            override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                setLoading(false)
                Log.e("分享错误结果", platform.name)
                t.printStackTrace()
                showToast("分享失败")
            }

            override fun onStart(platform: SHARE_MEDIA) {
                Log.e("分享开始", platform.name)
                setLoading(true)
                // For Sina Weibo the description is cleared when sharing starts, after it was set
                // below.
                if (platform == SHARE_MEDIA.SINA) {
                    web.setDescription("")
                }
            }
        }
        web.setTitle(title)//标题
        // Without an image URL the launcher icon is the thumbnail; otherwise the thumbnail loads
        // from that URL.
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(UMImage(this, R.drawable.ic_launcher))  //缩略图
        } else {
            web.setThumb(UMImage(this, imageUrl))  //缩略图
        }
        web.setDescription(content)

        ShareAction(this).setPlatform(share_media)//传入平台
                .withMedia(web)
                .setCallback(umShareListener)//回调监听器
                .share()
    }
    /**
     * Shares one network image with the launcher icon as its thumbnail. Unlike shareContent it
     * shows no loading popup; on success it dismisses the popup it was given, if still showing.
     */
    fun shareImage(share_media: SHARE_MEDIA, imageUrl:String,popupWindow:PopupWindow){
        val umShareListener = object : UMShareListener {

            override fun onResult(platform: SHARE_MEDIA) {
                Log.e("分享结果", platform.name + platform.getName() + platform.getsharestyle(true) + platform.getsharestyle(false) + platform.getauthstyle(true) + platform.getauthstyle(false))
                showToast("分享成功")
                if(popupWindow.isShowing){
                    popupWindow.dismiss()
                }
            }

            override fun onCancel(platform: SHARE_MEDIA) {
                Log.e("分享取消结果", platform.name)
                showToast("取消分享")
            }

            override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                Log.e("分享错误结果", platform.name)
                t.printStackTrace()
                showToast("分享失败")
            }

            override fun onStart(platform: SHARE_MEDIA) {
                Log.e("分享开始", platform.name)
            }
        }

        var image:UMImage
            image= UMImage(this, imageUrl)//网络图片
            image.setThumb(UMImage(this, R.drawable.ic_launcher))

            ShareAction(this).setPlatform(share_media)//传入平台
             .withMedia(image)
            .setCallback(umShareListener)//回调监听器
            .share()

        }

    /**
     * Shared auth listener for qqLogin, weixinLogin and weiboLogin. Only onError and onCancel hide
     * the loading popup; on success the profile passes to requestThirdLogin.
     */
    private val listener = object : UMAuthListener {

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            setLoading(false)
            t.printStackTrace()
            showToast("授权失败")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LogUtil.show("=======================wx====zhixing")
            // Maps the platform to type 1 for QQ, 2 for WeChat and 3 for Sina; uid, name and
            // iconurl must all be in the map, since each !! throws otherwise. The WeChat avatar
            // URL goes through StringUtil.getWxHeaderUrl first; other platforms do nothing.
            when (platform) {
                SHARE_MEDIA.QQ -> requestThirdLogin(1, data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                SHARE_MEDIA.WEIXIN -> requestThirdLogin(2, data["uid"]!!, data["name"]!!, StringUtil.getWxHeaderUrl(data["iconurl"]!!))
                SHARE_MEDIA.SINA -> requestThirdLogin(3, data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                else -> {}
            }

        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            setLoading(false)
            showToast("取消授权")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
            LogUtil.show("第三方登录--start")
        }
    }

    /**
     * Shows the loading popup, then asks the UMeng SDK for the QQ profile; the answer arrives in
     * listener.
     */
    fun qqLogin() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.QQ, listener)

    }

    /**
     * Same flow for WeChat.
     */
    fun weixinLogin() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, listener)
    }

    /**
     * Same flow for Sina Weibo.
     */
    fun weiboLogin() {
        setLoading(true)
        val mShareAPI = UMShareAPI.get(mContext)
        mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.SINA, listener)
    }

    /**
     * Empty hook; receives the platform type and profile fields from listener.
     */
    open fun requestThirdLogin(type: Int, platformAccount: String, name: String, url: String) {
    }

    /**
     * Returns a new Toast on each call; mToast is not involved, so onStop does not cancel these.
     */
    fun toast(): Toast {
        return Toast(mContext)
    }

    /**
     * 查询最新添加的一条图片记录
     */
    fun handleMediaContentChange(contentUri: Uri) {
        // Runs on the observer thread. The sort string appends LIMIT 1, so the query yields only
        // the most recently added image. A null cursor is logged and ignored, an empty one is
        // skipped, and the finally block closes the cursor on every path.
        var cursor: Cursor? = null
        try {
            //1.query：返回与内容URI匹配的行。
            cursor = contentResolver.query(
                    contentUri,
                    //2.具体内容
                    MEDIA_PROJECTIONS,
                    //3.selection：WHERE内容
                    null,
                    //4.参数
                    null,
                    //5.分类标准，不想排序的时候用null。这个月也可以添加LIMIT 4限制前4项
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
            )
            if (cursor == null) {
                Log.d(TAG, "null")
                return
            }
            if (cursor.moveToFirst()) {
                // 数据表中字段在表中字段的位置
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                // Columns are looked up by name, so the order of MEDIA_PROJECTIONS does not
                // matter.
                val dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
                val dateAddIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)
                // 获取绝对路径
                val data = cursor.getString(dataIndex)
                // 获取拍摄时间
                val dateTaken = cursor.getLong(dateTakenIndex)
                // 获取添加时间, 单位：秒
                val dateAdd = cursor.getLong(dateAddIndex)
                handleMediaRowData(data, dateTaken, dateAdd)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * 判断时间条件，只查询当前时间前后两秒内获取的内容
     */
    private fun isTimeValid(dateAdd: Long): Boolean {
        // DATE_ADDED is in seconds, so the clock is divided down to seconds before comparing. With
        // the current second at 5000, an image added at 4999 passes with a difference of 1, one
        // added at 4998 fails with 2.
        return Math.abs(System.currentTimeMillis() / 1000 - dateAdd) < 2
    }

    private fun handleMediaRowData(data: String, dateTaken: Long, dateAdd: Long) {
        // Only images added within the last two seconds are considered.
        if (isTimeValid(dateAdd)) {
            // The loop sleeps in 100 ms steps while cursorCount is at most 1000: that is 11
            // sleeps, about 1.1 s at most, before the final check below.
            var cursorCount = 0L
            val cursorIncreaseStamp = 100L
            //慢慢等，因为截屏的时候，文件还需要时间生成
            while (!checkScreenShot(data) && cursorCount <= 1000) {
                cursorCount = cursorCount + cursorIncreaseStamp
                Thread.sleep(cursorIncreaseStamp)
            }
            if (checkScreenShot(data)) {
                Log.d(TAG, "$data $dateTaken--------监听到截屏")
                // The screenshot file is decoded, the launcher icon is appended below it by
                // addBitmap, and both bitmaps go to MediaRowDataTask on the main thread.
                var firstBitmap = BitmapFactory.decodeFile(data)
                var secondBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
                var bitmap: Bitmap = addBitmap(firstBitmap, secondBitmap)
                runOnUiThread(MediaRowDataTask(this,firstBitmap,bitmap))

            } else {
                Log.d(TAG, "Not screenshot event")
            }
        }
    }

    private fun checkScreenShot(data: String): Boolean {
        // Matches the lower-cased path against KEYWORDS; for example a path ending in
        // Screenshots/Screenshot_1.png lower-cases to screenshots/screenshot_1.png, which contains
        // screenshot. An empty path returns false.
        if (!TextUtils.isEmpty(data)) {
            for (keyWork in KEYWORDS) {
                if (data.toLowerCase().contains(keyWork)) {
                    return true
                }
            }
        }
        return false
    }
    /**
     * Set in onCreate and released in onDestroy; mHandler wraps mHandlerThread's looper and is
     * where both observers deliver changes.
     */
    private lateinit var mExternalObserver: ContentObserver
    private lateinit var mInternalObserver: ContentObserver
    private lateinit var mHandlerThread: HandlerThread
    private lateinit var mHandler: Handler

    /**
     * Nested, not inner, so it reaches the activity only through secondActivity; each instance
     * remembers the URI it was registered for, so the follow-up query reads the same table.
     */
    class MediaContentObserver : ContentObserver {
        var contentUri: Uri
        var secondActivity: BaseActivity

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run [.onChange] on.
         */
        constructor(contentUri: Uri, handler: Handler, secondActivity: BaseActivity) : super(handler) {
            this.contentUri = contentUri
            this.secondActivity = secondActivity
        }

        /**
         * The platform's default two-argument onChange forwards to the one-argument version, so
         * changes reported with a URI still reach handleMediaContentChange.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
        }


        /**
         * Called on mHandler's thread; reruns the newest-image query for this observer's URI.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            secondActivity.handleMediaContentChange(contentUri)
        }

    }
    companion object {
        /**
         * Static entry for callers holding a BaseActivity; it has the same login-hook side effect
         * as the instance method.
         */
        fun isLogin(mContext: BaseActivity): Boolean = mContext.isLogin()

        /**
         * Hidden inside BaseActivity by the instance TAG.
         */
        val TAG = "jietu"
        /**
         * All lower case, because checkScreenShot lower-cases the path before matching.
         */
        val KEYWORDS =
                arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap")
        /**
         * 查询截屏记录时读取的列
         */
        val MEDIA_PROJECTIONS = arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_ADDED)
    }

    /**
     * Stacks the icon under the screenshot on a white canvas. With a 1080×1920 screenshot, a
     * 144-pixel icon and dp2px(24f) = 72, the result is 1080×2136 and the icon is drawn at x = 36,
     * y = 1956, leaving 36 pixels above and below it. RGB_565 has no alpha channel, so the result
     * is fully opaque.
     */
    private fun addBitmap(firstBitmap: Bitmap, secondBitmap: Bitmap): Bitmap {
        var width = firstBitmap.width
        var height = firstBitmap.height + secondBitmap.height + StringUtil.dp2px(24f)
        // 创建一个空的Bitmap(内存区域),宽度为第一个Bitmap的宽度,高度为两个Bitmap高度总和加24dp
        var result: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        // 将创建的空Bitmap(内存区域)交给画布(Canvas)
        result.eraseColor(resources.getColor(R.color.white))
        var canvas: Canvas = Canvas(result)

        // 在画布的指定位置将第一个Bitmap画上去
        canvas.drawBitmap(firstBitmap, 0f, 0f, null)
        // 在画布的指定位置将第二个Bitmap画上去
        canvas.drawBitmap(secondBitmap, StringUtil.dp2px(12f).toFloat(), firstBitmap.height.toFloat() + StringUtil.dp2px(12f), null)
        return result
    }

    /**
     * 上传图片，oss
     * @param imagePath
     * @param share_media
     * @param popupWindow
     */
    internal fun uploadPic(imagePath: String, share_media: SHARE_MEDIA,popupWindow:PopupWindow) {
        // Shows the loading popup, then uploads the file through the OSS client from the
        // application object under imagePlayShadow; UploadPicCallback receives the share platform
        // and the popup.
        setLoading(true)
        upload(
                oss(app(this)),
                imagePath,
                "imagePlayShadow",
                object : UploadPicCallback(this,share_media,popupWindow) {}
                )
    }

    /**
     * Empty hook; requestPermissions calls it once the permission stream completes or fails.
     */
    open fun initHandler(){
    }

    open fun requestPermissions(){
        // requestEach emits one Permission per requested name, so each denial opens its own
        // settings dialog; up to three can appear.
        var rxPermissions: RxPermissions = RxPermissions(this)
        rxPermissions.requestEach(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                , android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(
                        RequestPermissionsConsumer(),
                        io.reactivex.functions.Consumer<Throwable> { this@BaseActivity.initHandler() },
                        Action { this@BaseActivity.initHandler() }
                )
    }

    /**
     * 权限申请结果：拒绝时提示去设置
     */
    inner class RequestPermissionsConsumer : Consumer<Permission> {
        /**
         * Inner so it can call the activity's showPermissionDialog.
         */
        override fun accept(permission: Permission) {
            if (permission.granted) {
                LogUtil.show(permission.name + " is granted.")
            } else {
                LogUtil.show(permission.name + " is denied.")
                showPermissionDialog()
            }
        }
    }

    /**
     * 初选初始化smartReFresh 和recyclerView
     * @param srl
     * @param recycler_view
     * @param isRefresh 是否能刷新
     * @param isLoadMore 是否能上拉加载
     */
    fun initSrlRecycler(srl: SmartRefreshLayout, recycler_view: RecyclerView, isRefresh: Boolean = true, isLoadMore: Boolean =true) {

        // SmartRefreshLayout asks SrlRecyclerBoundaryDecider, built from the two flags and the
        // list, whether a pull may start.
        srl.setScrollBoundaryDecider(
                SrlRecyclerBoundaryDecider(isRefresh,recycler_view,isLoadMore))

    }
    /**
     * Same setup for a NestedScrollView through SrlNestScrollBoundaryDecider.
     */
    fun initSrlNestScroll(srl: SmartRefreshLayout, nest_scroll_view: NestedScrollView, isRefresh: Boolean = true, isLoadMore: Boolean =true) {

        srl.setScrollBoundaryDecider(
                SrlNestScrollBoundaryDecider(isRefresh,nest_scroll_view,isLoadMore))

    }

    /**
     * Empty hook that isLogin calls when the token is empty; subclasses open the login screen
     * here.
     */
    open fun startLoginFragment(isFinishAll: Boolean = true, isToken: Boolean = true, tipMessage: String = "") {
    }

    /**
     * The message is the app name followed by str. The dialog is not cancelable, so it closes only
     * through its buttons; the settings button opens this app's details page in a new task kept
     * out of history and recents.
     */
    fun showPermissionDialog(str:String = "需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！") {
        // Declared lateinit so both listeners can refer to the dialog; create() assigns it before
        // show, which is before any click.
        lateinit var openAppDetDialog: AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.app_name) + str)
        builder.setPositiveButton("去设置", DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            val uri = Uri.parse("package:" + packageName)
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
            if (openAppDetDialog.isShowing) {
                openAppDetDialog.dismiss()
            }
        })
        builder.setCancelable(false)
        builder.setNegativeButton("暂不设置", object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (openAppDetDialog.isShowing) {
                    openAppDetDialog.dismiss()

                }
            }
        } )
        openAppDetDialog = builder.create()
        if (!openAppDetDialog.isShowing) {
            openAppDetDialog.show()
        }
    }

    open fun buyStarOrder(price:Double,starId:Int,num:Int){

    }
    open fun updateTixianInfoOrder(name: String, account: String) {

    }


    /**
     * 节目点赞
     */
    fun requestDianzanContent(likeType: Int, id: Int,textview: View,position:Int = -1,itemHash:String="",isShowText:Boolean=false,showNumText:TextView?=null) {
        // Only for a logged-in user; otherwise isLogin has already run the login hook. The view is
        // disabled until the reply and its selection flips at once; when its tag is a
        // VideoInfoBean or comment item, the bean's isPraise and praiseNum follow the new state,
        // and an OperateEvent of type 1 is posted under itemHash when a position and itemHash are
        // given.
        if (isLogin()) {
            textview.isEnabled = false
            textview.isSelected = !textview.isSelected
            val info = textview.tag
            if(info != null){
              if(info is VideoInfoBean){
                  try {

                      // A numeric praiseNum moves by one, e.g. 12 becomes 13 when newly selected;
                      // a non-numeric one makes toInt throw, so only isPraise changes and the
                      // number stays as it was.
                      var count = info.praiseNum.toInt()

                          if (textview.isSelected) {
                              count++
                              info.isPraise = 1
                          } else {
                              count--
                              info.isPraise = 0
                          }

                      info.praiseNum = count.toString()
                  }catch (e:Exception){
                      if (textview.isSelected) {
                          info.isPraise = 1
                      } else {
                          info.isPraise = 0
                      }
                      LogUtil.show("String转换数字异常")
                      e.printStackTrace()
                  }

                  if(isShowText && textview is TextView){
                      textview.text = info.praiseNum

                  }
                  if(showNumText != null){
                      showNumText.text = mContext.getString(R.string.dianzan_num_format,info.praiseNum)
                  }

                  if(position >= 0 && itemHash.length > 0){
                      var event = OperateEvent()
                      event.position = position
                      event.itemHash = itemHash
                      event.operateType = 1
                      event.isPraise = info.isPraise
                      event.praiseNum = info.praiseNum
                      EventBusUtil.post(EventMessage(itemHash,event))
                  }


              } else if(info is PinglunListInfoBean.ItemsBean){
                  try {

                      var count = info.praiseNum.toInt()

                      if (textview.isSelected) {
                          count++
                          info.isPraise = 1
                      } else {
                          count--
                          info.isPraise = 0
                      }

                      info.praiseNum = count.toString()
                  }catch (e:Exception){
                      if (textview.isSelected) {
                          info.isPraise = 1
                      } else {
                          info.isPraise = 0
                      }
                      LogUtil.show("String转换数字异常")
                      e.printStackTrace()
                  }

                  if(isShowText && textview is TextView){
                      textview.text = info.praiseNum

                  }

                  if(showNumText != null){
                      showNumText.text = mContext.getString(R.string.dianzan_num_format,info.praiseNum)
                  }

                  if(position >= 0 && itemHash.length > 0){
                      var event = OperateEvent()
                      event.position = position
                      event.itemHash = itemHash
                      event.operateType = 1
                      event.isPraise = info.isPraise
                      event.praiseNum = info.praiseNum
                      EventBusUtil.post(EventMessage(itemHash,event))
                  }
              }
            }

            // The request is sent even when the tag is neither bean; its reply is handled on the
            // main thread.
            addSub().add(
                    HttpClient.create(mContext)
                            .likeContent(likeType, id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :
                                    HttpObserver<String>(mContext, mContext) {
                                override fun next(response: BaseResponse<String>) {
                                    textview.isEnabled = true
                                    var msg = response.msg
                                    if(msg != null && msg.length !=0){
                                        // A non-empty reply message decides the final state:
                                        // selected unless it contains 删除 or 取消; an empty message
                                        // keeps the optimistic state. The count is not
                                        // recalculated here.
                                        var isShouCangResult = !(msg!!.contains("删除")) && !(msg!!.contains("取消"))
                                        textview.isSelected = isShouCangResult
                                    }

                                    val data = response.data

                                }

                                override fun error(errorInfo: String) {
                                    textview.isEnabled = true
                                    // The selection, isPraise and count go back to their state
                                    // before the tap.
                                    textview.isSelected = !textview.isSelected
                                    // praise follows the restored selection. A numeric count moves
                                    // one step the same way, e.g. 13 after a failed like becomes
                                    // 12 again; num stays null when the tag is neither bean,
                                    // leaving the texts untouched.
                                    val praise = if (textview.isSelected) 1 else 0
                                    var num: String? = null
                                    if (info is VideoInfoBean) {
                                        info.isPraise = praise
                                        info.praiseNum.toIntOrNull()?.let { info.praiseNum = (if (textview.isSelected) it + 1 else it - 1).toString() }
                                        num = info.praiseNum
                                    } else if (info is PinglunListInfoBean.ItemsBean) {
                                        info.isPraise = praise
                                        info.praiseNum.toIntOrNull()?.let { info.praiseNum = (if (textview.isSelected) it + 1 else it - 1).toString() }
                                        num = info.praiseNum
                                    }
                                    if (num != null) {
                                        if (isShowText && textview is TextView) {
                                            textview.text = num
                                        }
                                        showNumText?.text = mContext.getString(R.string.dianzan_num_format, num)
                                    }
                                    // super.error runs last, after the view and bean are restored.
                                    super.error(errorInfo)

                                }
                            })
            )
        }
    }
    /**
     * 收藏
     */
    fun requestShoucangContent(collectType: Int, id: Int, textview: View,position:Int = -1,itemHash:String="",itemHash2:String="") {
        // Collect toggle with the same optimistic flip and final-state rule as the like request,
        // but no counter. The event has type 3 with isCollect 1 or 0. Example: position -1, an
        // empty itemHash and a set itemHash2 still post, once under the empty itemHash and once
        // under itemHash2.
        if (isLogin()) {
            textview.isEnabled = false
            textview.isSelected = !textview.isSelected
            addSub().add(
                    HttpClient.create(mContext)
                            .collect(collectType,id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :
                                    HttpObserver<String>(mContext, mContext) {
                                override fun next(response: BaseResponse<String>) {
                                    textview.isEnabled = true
                                    var msg = response.msg
                                    if(msg != null && msg.length !=0){
                                        var isShouCangResult = !(msg!!.contains("删除")) && !(msg!!.contains("取消"))
                                        textview.isSelected = isShouCangResult
                                    }
                                    var collect_Num = 0
                                    if(textview.isSelected){
                                        collect_Num = 1
                                    }

                                    if((position >= 0 && itemHash.length > 0)|| itemHash2.length >0){
                                        var event = OperateEvent()
                                        event.itemHash = itemHash
                                        event.position = position
                                        event.operateType = 3
                                        event.isCollect = collect_Num
                                        EventBusUtil.post(EventMessage(itemHash,event))

                                        if(itemHash2.length >0){
                                            EventBusUtil.post(EventMessage(itemHash2,event))
                                        }
                                    }
                                    val data = response.data

                                }

                                override fun error(errorInfo: String) {
                                    textview.isEnabled = true
                                    // A failure only flips the selection back; no event is posted.
                                    textview.isSelected = !textview.isSelected
                                    super.error(errorInfo)

                                }
                            })
            )
        }
    }
    /**
     * 用户关注/取消关注
     */
    fun requestGuanzhu(id: Int, textview: View,position:Int = -1,itemHash:String="",itemHash2:String="") {
        // Follow toggle for a user id, built like the collect request; the event has type 2 and
        // carries isCare 1 or 0.
        if (isLogin()) {
            textview.isEnabled = false
            textview.isSelected = !textview.isSelected
            addSub().add(
                    HttpClient.create(mContext)
                            .carePerson(id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :
                                    HttpObserver<String>(mContext, mContext) {
                                override fun next(response: BaseResponse<String>) {
                                    textview.isEnabled = true
                                    var msg = response.msg
                                    if(msg != null && msg.length !=0){
                                        var isShouCangResult = !(msg!!.contains("删除")) && !(msg!!.contains("取消"))
                                        textview.isSelected = isShouCangResult
                                    }
                                    var guanzhu_num = 0
                                    if(textview.isSelected){
                                        guanzhu_num = 1
                                    }

                                    if((position >= 0 && itemHash.length > 0)|| itemHash2.length >0){
                                        var event = OperateEvent()
                                        event.itemHash = itemHash
                                        event.position = position
                                        event.operateType = 2
                                        event.isCare = guanzhu_num
                                        EventBusUtil.post(EventMessage(itemHash,event))

                                        if(itemHash2.length >0){
                                            EventBusUtil.post(EventMessage(itemHash2,event))
                                        }
                                    }
                                    val data = response.data

                                }

                                override fun error(errorInfo: String) {
                                    textview.isEnabled = true
                                    textview.isSelected = !textview.isSelected
                                    super.error(errorInfo)
                                }
                            })
            )

        }
    }
    /**
     * 节目视频方式
     * 播放数量
     */
    fun requestUpdatePlayNum(id: Int) {
        // Reports a play of the given id without a login check; the reply data is read and
        // ignored, and failures go to HttpObserver's default error handling.
        addSub().add(
                HttpClient.create(mContext)
                        .updatePlayNum(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                                HttpObserver<String>(mContext, mContext) {
                            override fun next(response: BaseResponse<String>) {
                                val data = response.data
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                            }
                        })
        )
    }

}
