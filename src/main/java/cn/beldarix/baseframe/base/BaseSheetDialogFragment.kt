/*
 * A base bottom-sheet dialog fragment that builds its content inside a plain FrameLayout and gives
 * subclasses a loading popup, an empty/error/content switcher, keyboard height callbacks and
 * dialog sizing helpers. onCreate applies the sheet style, takes the host as BaseActivity and
 * registers for events. onCreateView only creates the empty container, and a subclass must then
 * call initRootLayout to inflate getLayoutId(), wrap getEmptyLayout() in an EmptyLayout, run
 * initView and start keyboard tracking. The keyboard observer is attached in onResume and detached
 * in onPause, and onDestroy closes the provider, dismisses the popup and unregisters. Dismissal
 * hides the keyboard, reports contentComment to the listener and, if isClearAlpha, restores the
 * host window alpha after 300 ms.
 */
package cn.beldarix.baseframe.base

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialogFragment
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

abstract class BaseSheetDialogFragment : BottomSheetDialogFragment(), BaseView, KeyboardHeightObserver {

    val TAG = this.javaClass.simpleName
    lateinit var mView: FrameLayout
    lateinit var mContext: BaseActivity
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    lateinit var mEmptyLayout: EmptyLayout
    /**
     * Set to true in onCreateView; this class only writes it and never reads it.
     */
    var isInitView: Boolean = false
    /**
     * Set to true only as the last step of initRootLayout, after the layout, empty layout,
     * keyboard tracking and loading popup are all set up.
     */
    var isInitRoot: Boolean = false

    var mOnDismissListener: OnDismissListener? = null
    /**
     * Passed unchanged to OnDismissListener.onDismiss each time the dialog is dismissed, so
     * subclasses assign it before dismissing.
     */
    var contentComment: CharSequence = ""//dialog取消回调的结果
    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        mOnDismissListener = onDismissListener
    }

    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    /**
     * Both overloads are called for every change: first with the raw height, then with a flag that
     * is true only for a positive height, so a height of 0 gives showKeyBoard(false, 0).
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        showKeyBoard(height)
        if (height > 0) {
            showKeyBoard(true, height)
        } else {
            showKeyBoard(false, height)
        }

    }

    open fun showKeyBoard(isShow: Boolean, height: Int) {
    }

    open fun showKeyBoard(height: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SheetDialogFragmentStyle)
        // The host must be attached and must be a BaseActivity, otherwise the !! or the cast
        // throws here.
        mContext = activity!! as BaseActivity
        // Paired with EventBusUtil.unRegister in onDestroy, and eventInfo is the subscriber that
        // this registration enables.
        EventBusUtil.register(this)

        LogUtil.show("============onCreateFragment", "activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("onActivityCreated")
    }

    /**
     * Events are delivered on the main thread, and subclasses override this to react to
     * EventMessage posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun eventInfo(event: EventMessage<Any>) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // 软键盘弹出时不调整布局
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // The container starts empty, and the subclass layout is added to it only when
        // initRootLayout runs.
        mView = FrameLayout(mContext)
        isInitView = true
        LogUtil.show("============onCreateViewFragment", "activity")

        return mView
    }

    abstract fun getLayoutId(): Int
    abstract fun getEmptyLayout(): View
    abstract fun initView(mView: View)
    open fun clickBottomRefresh() {
    }

    /**
     * Must run after onCreateView, because it fills mView, and before onResume, because onResume
     * reads the lateinit keyboardHeightProvider.
     */
    fun initRootLayout() {
        keyboardHeightProvider = KeyboardHeightProvider(mContext as Activity)
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(view)
        // getRelativeWho() returns 1 unless a subclass overrides it, and the result is passed to
        // EmptyLayout with the subclass empty view.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        //这里利用子类的emptyLayout来替代父类的emptyLayout
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseSheetDialogFragment.retry()
            }
        })

        // Starting the provider is posted to mView so that it runs once the view is attached, not
        // during inflation.
        mView.post {
            keyboardHeightProvider.start()
        }
        initView(mView)
        setFootRate()
        createLoading(R.layout.view_loading)

        isInitRoot = true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========", "activity")
    }

    /**
     * 设置dialog高度为最大高度
     */
    fun setDefaultHeight(isShowAlpha: Boolean = true) {
        LogUtil.show("setDefaultHeight===========")
        dialog.window.setWindowAnimations(R.style.AnimToUp)
        val window = dialog.window
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        //根据刘海屏特殊屏幕处理
        if (NotchScreenUtil.checkNotchScreen(mContext)) {
            // On a notch screen the status bar height is added, and on other screens it is
            // subtracted. For example, with a display height of 1920 and a status bar of 60, the
            // result is 1980 on a notch screen and 1860 otherwise.
            params.height = App.getDisplayH() + AppUtil.getStatusBar(mContext)
        } else {
            params.height = App.getDisplayH() - AppUtil.getStatusBar(mContext)
        }
        params.gravity = Gravity.BOTTOM
        dialog.window.setAttributes(params)
        // Dims the host window to 0.8, and onDismiss brings it back to 1.0 only while isClearAlpha
        // is true.
        if (isShowAlpha) {
            val params = mContext.window.attributes
            params.alpha = 0.8f
            mContext.window.attributes = params
        }
    }

    /**
     * @param height 设置dialog高度
     * @param gravity dialog的位置
     */
    fun setDialogHeight(height: Int, gravity: Int = Gravity.BOTTOM, width: Int = WindowManager.LayoutParams.MATCH_PARENT,
                        styleAnim: Int = R.style.AnimToUp, x: Int = 0, y: Int = 0, isShowAlpha: Boolean = true) {
        LogUtil.show("setDialogHeight=========")
        dialog.window.setWindowAnimations(styleAnim)
        val window = dialog.window
        val params = window.attributes
        params.width = width

        params.height = height
        params.gravity = gravity
        // x and y are offsets measured from the edge chosen by gravity, so they shift the dialog
        // away from that edge.
        params.x = x//距离左/右边边界的距离
        params.y = y//距离顶部/底部边界的距离
        dialog.window.setAttributes(params)
        if (isShowAlpha) {
            val params = mContext.window.attributes
            params.alpha = 0.8f
            mContext.window.attributes = params
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.show("onResume=========")
        // The observer is attached only while the fragment is resumed, so keyboard callbacks stop
        // between onPause and the next onResume.
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        LogUtil.show("======onDestroy=======", "dialog")
        // The input is hidden before super.onDestroy, while the host is still reachable.
        AppUtil.hideInput(mContext)//取消dialog前隐藏键盘
        super.onDestroy()
        keyboardHeightProvider.close()
        // A loading popup that is still showing is dismissed here so that it does not outlive the
        // fragment.
        if (mPopWindow.isShowing) mPopWindow.dismiss()
        EventBusUtil.unRegister(this)

    }

    /**
     * 设置dialog里刷新控件底部的最大拖动比例
     */
    fun setFootRate() {
        // Looks for a refresh layout with id srl inside mView, and if the subclass layout has
        // none, nothing changes.
        val find = mView?.findViewById(R.id.srl) as SmartRefreshLayout?
        if (find != null) {
            find.setFooterMaxDragRate(3f)
        }
    }

    open fun retry() {
        mEmptyLayout.showLoading()
    }


    fun showLoading() {//初始化页跟请求的loading
        mEmptyLayout.showLoading()
    }

    fun showContentView() {
        // Switches to content only while the loading view is shown, so an empty or error state
        // already on screen stays visible.
        if (loadingIsVisible())
            mEmptyLayout.showContent()
    }

    //noDataText:提示内容 resource:数据图片
    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    //title:布局最顶部的标题
    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }

    open fun getRelativeWho(): Int {
        return 1
    }

    override fun setFailView(errorText: String) {
        mEmptyLayout.showError(errorText)
    }

    //加载框是否显示
    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading

    }

    override fun getToken(): String {
        return getToken(mContext.sharedPreferences())
    }

    /**
     * When isActive is true the popup loading is shown with the given outside-touch setting, and
     * otherwise it is hidden.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable)
        } else if (!isActive) {
            hideLoading()
        }

    }


    override fun setNoDataView() {
        mEmptyLayout.showEmpty()
    }

    //数据请求 loading
    private val mPopWindow = PopupWindow()
    /**
     * Lets hideLoading cancel a posted show: if hideLoading runs before the posted block, the flag
     * is false and the popup never appears.
     */
    private var isLoadingRequested = false

    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        mPopWindow.height = WindowManager.LayoutParams.MATCH_PARENT
        // 设置背景
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        // 设置动画效果
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    private fun showLoading(isOutsideTouchable: Boolean) {
        // Showing is deferred to the next message on this thread's looper so the popup can anchor
        // to mView once it is attached; a finishing host, an already visible popup or a loading
        // hidden in the meantime is skipped.
        isLoadingRequested = true
        // Handler() binds to the current thread's looper, so this must be called on a thread that
        // has one, normally the main thread.
        Handler().post {
            mPopWindow.isOutsideTouchable = isOutsideTouchable
            if (isLoadingRequested && !mContext.isFinishing && !mPopWindow.isShowing) {
                mPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * 隐藏
     */
    internal fun hideLoading() {
        // The flag is cleared before the visibility check, so a show that is still pending is
        // cancelled even when the popup is not showing yet.
        isLoadingRequested = false
        if (mPopWindow.isShowing) {
            try {
                // Dismissing is skipped while the host is finishing, and any exception from
                // dismiss is printed instead of propagating.
                if (!mContext.isFinishing) {
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }


    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        return super.show(transaction, tag)
    }

    @SuppressWarnings("ResourceType")
    override fun dismiss() {
        AppUtil.hideInput(mContext)//取消dialog前隐藏键盘

        // Besides the host-level hideInput, the soft keyboard is also hidden for an EditText that
        // holds focus inside the dialog window.
        val window = dialog?.window
        if (window != null) {
            val view = window?.currentFocus
            if (view != null && view is EditText) {
                mContext.hideSoft(view)//取消dialog前隐藏键盘
            }
        }
        super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        LogUtil.show("=====onDismiss=======", "dialog")
        AppUtil.hideInput(mContext)//取消dialog前隐藏键盘

        val window = getDialog()?.window
        if (window != null) {
            val view = window?.currentFocus
            if (view != null && view is EditText) {
                mContext.hideSoft(view)//取消dialog前隐藏键盘
            }
        }
        super.onDismiss(dialog)
        // The listener is called after super.onDismiss and receives whatever contentComment holds
        // at that moment.
        if (mOnDismissListener != null) {
            mOnDismissListener?.onDismiss(contentComment)
        }
        if (isClearAlpha) {
            val handler = Handler()
            // The alpha is reset to 1.0 on the host window after a 300 ms delay instead of
            // immediately.
            handler.postDelayed({
                val params = mContext.window.attributes
                params.alpha = 1.0f
                mContext.window.setAttributes(params)
            }, 300)
        }
    }

    /**
     * Defaults to true. Set it to false to leave the host window dimmed after this dialog is
     * dismissed.
     */
    var isClearAlpha = true
    /**
     * 回调接口
     */
    interface OnDismissListener {
        fun onDismiss(contentComment: CharSequence){}
        fun onConfirmClick(content: String){}
        fun onConfirmClick(info: BaseDataBean?,isSure:Boolean){}
        fun onConfirmClick(content: String,id:Int){}
        fun onConfirmClick(){}//点击确定
        fun onDismissClick(type: Int){}//点击取消
        fun onShareClick(type: Int){}//点击分享
    }

}
