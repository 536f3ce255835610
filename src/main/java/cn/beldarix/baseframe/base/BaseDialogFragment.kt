/*
 * A base dialog fragment that puts a subclass layout inside a FrameLayout and adds several shared
 * behaviours: an EmptyLayout for loading, error and empty states, a full-screen loading
 * PopupWindow, keyboard height callbacks, and dimming of the host activity. onCreate sets the
 * style, takes the host BaseActivity and registers for events, and onCreateView returns an empty
 * container. initRootLayout later fills that container: it inflates getLayoutId(), builds the
 * EmptyLayout, starts the keyboard provider, calls initView and prepares the popup. initRootLayout
 * has to run before onResume and onDestroy, because both use keyboardHeightProvider, which is
 * assigned only there. On dismiss the fragment hides the soft keyboard, notifies
 * mOnDismissListener and, if isClearAlpha is set, restores the host alpha.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences

import com.aliyun.apsaravideo.music.utils.NotchScreenUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文件名：BaseDialogFragment
 * 描    述：dialogfragment基类
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView, KeyboardHeightObserver {
    /**
     * Set in onCreate by casting the host activity, so a host that is not a BaseActivity throws
     * ClassCastException there.
     */
    lateinit var mContext: BaseActivity
    val TAG = javaClass.simpleName
    /**
     * Only assigned in initRootLayout, and used by onResume, onPause and onDestroy, so it throws
     * until that method has run.
     */
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    @get:JvmName("mView")
    lateinit var mView: FrameLayout
    fun getMView(): FrameLayout = mView
    abstract fun getLayoutId(): Int
    abstract fun getEmptyLayout(): View
    abstract fun initView(mView: View)
    /**
     * Passed unchanged to OnDismissListener.onDismiss when the dialog is dismissed.
     */
    var contentComment: CharSequence = ""

    private var isFirstResume = true
    @set:JvmName("clearAlphaFlag")
    var isClearAlpha = true
    var clearAlpha: Boolean
        get() = isClearAlpha
        @JvmName("clearAlphaValue") set(value) { isClearAlpha = value }
    fun setClearAlpha(clearAlpha: Boolean) { isClearAlpha = clearAlpha }

    @get:JvmName("mEmptyLayout")
    lateinit var mEmptyLayout: EmptyLayout
    fun getMEmptyLayout(): EmptyLayout = mEmptyLayout

    /**
     * Every method has an empty default body, so implementers override only the callbacks they
     * need.
     */
    interface OnDismissListener {
        fun onDismiss(contentComment: CharSequence) {}

        fun onConfirmClick(content: String) {}
        fun onConfirmClick(content: String, id: Int) {}
        fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {}
        fun onConfirmClick() {}
        fun onDismissClick(type: Int) {}
        fun onShareClick(type: Int) {}
    }

    @set:JvmName("mOnDismissListener")
    var mOnDismissListener: OnDismissListener? = null
    fun setMOnDismissListener(onDismissListener: OnDismissListener?) { mOnDismissListener = onDismissListener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
        // activity!! throws if the fragment is not attached when onCreate runs.
        mContext = activity!! as BaseActivity
        // Paired with unRegister in onDestroy; subclasses receive events by overriding eventInfo
        // on the main thread.
        EventBusUtil.register(this)
        LogUtil.show("============onCreateFragment", "activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("onActivityCreated")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun eventInfo(event: EventMessage<Any>) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both the host window and the dialog window are set to adjust nothing, so the keyboard
        // does not resize them; subclasses learn its height through onKeyboardHeightChanged
        // instead.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        mView = FrameLayout(mContext)

        isInitView = true
        LogUtil.show("============onCreateViewFragment", "activity")
        return mView
    }

    open fun clickBottomRefresh() {

    }

    @get:JvmName("initViewFlag")
    var isInitView: Boolean = false
    @get:JvmName("initRootFlag")
    var isInitRoot: Boolean = false
    fun isInitView(): Boolean = isInitView
    fun isInitRoot(): Boolean = isInitRoot
    /**
     * Builds the content once: it inflates the layout, wraps it with EmptyLayout, whose retry
     * calls this class's retry(), runs initView and createLoading, and then sets isInitRoot.
     */
    fun initRootLayout() {
        keyboardHeightProvider = KeyboardHeightProvider(mContext)
        val inflaterView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(inflaterView)

        mEmptyLayout = EmptyLayout(
            mContext,
            getEmptyLayout(),
            getRelativeWho()
        )
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseDialogFragment.retry()
            }
        })
        // Starting the provider is posted, so it runs only after mView has been queued on the main
        // thread and attached.
        mView.post {
            keyboardHeightProvider.start()
        }

        initView(mView)
        setFootRate()
        createLoading()

        isInitRoot = true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========", "activity")
    }

    fun setDefaultHeight(isShowAlpha: Boolean = true) {
        LogUtil.show("setDefaultHeight===========")
        dialog.window.setWindowAnimations(R.style.AnimToUp)
        // 调整 dialogFragment 的 layout 属性
        val window = dialog.window
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // On a notched screen the height is the display height plus the status bar, otherwise
        // minus it. For example, displayH 1920 and a 72 px status bar give 1992 or 1848.
        params.height = if (NotchScreenUtil.checkNotchScreen(mContext)) {
            App.displayH + AppUtil.getStatusBar(mContext)
        } else {
            App.displayH - AppUtil.getStatusBar(mContext)
        }
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        if (isShowAlpha) {
            val atts = mContext.window.attributes
            // Dims the host activity to 80% opacity behind the dialog; onDismiss undoes this only
            // when isClearAlpha is true.
            atts.alpha = 0.8f
            mContext.window.attributes = atts
        }
    }

    /**
     * x and y are offsets applied relative to gravity; every argument except height has a default,
     * so callers can give only the height.
     */
    fun setDialogHeight(
        height: Int, gravity: Int = Gravity.BOTTOM, width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        styleAnim: Int = R.style.AnimToUp, x: Int = 0, y: Int = 0, isShowAlpha: Boolean = true
    ) {
        LogUtil.show("setDialogHeight=========")
        dialog.window.setWindowAnimations(styleAnim)
        // 调整 dialogFragment 的 layout 属性
        val window = dialog.window
        val params = window.attributes
        params.width = width
        params.height = height
        params.gravity = gravity
        params.x = x
        params.y = y
        window.attributes = params

        if (isShowAlpha) {
            val atts = mContext.window.attributes
            atts.alpha = 0.8f
            mContext.window.attributes = atts
        }

    }

    override fun onResume() {
        super.onResume()
        // 生命周期中的第二次执行，需要进行视图刷新
        if (!isFirstResume) {
            val childView = mView.getChildAt(0)
            mView.removeView(childView)
            mView.addView(childView, 0)
            LogUtil.show("onResume======多次===","baseDialogFragment")
        }
        isFirstResume = false
        LogUtil.show("onResume=========","baseDialogFragment")
        // The observer is set in onResume and cleared in onPause, so keyboard callbacks arrive
        // only while the fragment is resumed.
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        LogUtil.show("======onDestroy=======","dialog")
        AppUtil.hideInput(mContext)

        super.onDestroy()
        keyboardHeightProvider.close()
        // Closes the loading popup if it is still open, so it does not outlive the fragment.
        if (mPopWindow.isShowing) mPopWindow.dismiss()
        EventBusUtil.unRegister(this)
    }

    fun setFootRate() {
        // findViewById returns null when the layout has no view with id srl, in which case the
        // drag rate is left unchanged.
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        if (srl != null) {
            srl.setFooterMaxDragRate(3F)
        }
    }

    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }
    open fun retry() {
        mEmptyLayout.showLoading()

    }

    /**
     * Passed to the EmptyLayout constructor in initRootLayout; subclasses override it to change
     * the default of 1.
     */
    open fun getRelativeWho(): Int = 1
    override fun setFailView(errorText: String) {
        mEmptyLayout.showError(errorText)
    }

    fun showLoading() {
        mEmptyLayout.showLoading()
    }

    fun showContentView() {
        // Switches to the content only while the loading state is shown, so an error or empty
        // state already on screen stays visible.
        if (loadingIsVisible())
            mEmptyLayout.showContent()
    }

    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }

    /**
     * 显示/隐藏键盘
     *
     * @param isShow
     * @param height
     */
    open fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    /**
     * 显示键盘
     * @param height
     */
    open fun showKeyBoard(height:Int) {

    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // The one-argument overload receives every change. The two-argument overload then reports
        // isShow true for a positive height; height 0 gives (false, 0).
        showKeyBoard(height)
        if (height > 0) {
            showKeyBoard(true, height)
        } else {
            showKeyBoard(false, height)
        }
    }
    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }

    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        return super.show(transaction, tag)
    }

    /**
     * The keyboard is hidden through both AppUtil and the focused EditText before the dismiss goes
     * ahead.
     */
    override fun dismiss() {
        AppUtil.hideInput(mContext)
        val view = dialog?.window?.currentFocus
        if (view != null && view is EditText) {
            mContext.hideSoft(view)
        }


        super.dismiss()
    }
    override fun onDismiss(dialog: DialogInterface?) {
        LogUtil.show("=====onDismiss=======", "dialog")
        AppUtil.hideInput(mContext)
        val view = this.dialog?.window?.currentFocus
        if (view != null && view is EditText) {
            mContext.hideSoft(view)
        }
        super.onDismiss(dialog)
        // The listener is called after the framework dismissal and receives contentComment.
        if (mOnDismissListener != null) {
            mOnDismissListener?.onDismiss(contentComment)
        }
        if (isClearAlpha) {

            // The Handler is bound to the looper of the calling thread, and the 300 ms delay
            // restores full opacity only after the dialog has closed.
            Handler().postDelayed(Runnable {
                val atts = mContext.window.attributes
                atts.alpha = 1.0f
                mContext.window.attributes = atts
            }, 300)
        }
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.mOnDismissListener = onDismissListener
    }

    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading
    }

    override fun getToken(): String {
        return mContext.sharedPreferences().getToken()
    }

    override fun setLoading(
        isActive: Boolean,
        isOutsideTouchable: Boolean,
        isShowProgress: Boolean,
        progress: Int
    ) {
        // true shows the loading popup with the given touch setting, and false hides it.
        if (isActive) showLoading(isOutsideTouchable) else if (!isActive) hideLoading()
    }

    override fun setNoDataView() {
        mEmptyLayout.showEmpty()
    }

    private val mPopWindow = PopupWindow()
    /**
     * Set by showLoading and cleared by hideLoading. If hideLoading runs before the posted show
     * runnable, the runnable sees false and does not open the popup.
     */
    private var isLoadingWanted = false
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        val view = LayoutInflater.from(mContext).inflate(layoutId, null)
        //设置contentView
        mPopWindow.contentView = view
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        //设置动画
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = view
    }

    private fun showLoading(isOutsideTouchable: Boolean) {
        // 在主线程队列中弹出加载框
        isLoadingWanted = true
        Handler().post {
            try {
                if (isLoadingWanted && !mContext.isFinishing && !mPopWindow.isShowing) {
                    mPopWindow.isOutsideTouchable = isOutsideTouchable
                    // One flag controls both outside touch and focus, so a loading popup that
                    // cannot be touched outside also cannot take focus.
                    mPopWindow.isFocusable = isOutsideTouchable
                    // The popup is centred over mView and needs mView attached to a window; any
                    // failure is caught and printed, not thrown.
                    mPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun hideLoading() {
        isLoadingWanted = false
        if (mPopWindow.isShowing) {
            try {
                // Dismissal is skipped while the host activity is finishing, and any exception
                // from dismiss is caught and printed.
                if (!mContext.isFinishing)
                    mPopWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
