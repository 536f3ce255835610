/*
 * Base class for dialog fragments that show a subclass layout inside a FrameLayout root, with an
 * EmptyLayout for loading, empty and error states, a full-screen PopupWindow loading overlay and
 * soft-keyboard height tracking. onCreate sets the frameless style, keeps the activity and
 * registers with the event bus. onCreateView returns an empty root, and the subclass must then
 * call initRootLayout to inflate getLayoutId, wrap getEmptyLayout, start the keyboard provider,
 * run initView and build the loading popup. initRootLayout must run before onResume, onPause and
 * onDestroy, because only it assigns keyboardHeightProvider, which they use. Dismissal hides the
 * keyboard, notifies mOnDismissListener and, 300 ms later, restores the activity's alpha after the
 * 0.8 dimming set by the height setters.
 */
package cn.beldarix.baseframe.base

import android.app.Activity
import android.content.Context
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
import android.view.inputmethod.InputMethodManager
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
import cn.beldarix.baseframe.util.sharedPreferences

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class VideoBaseDialogFragment : DialogFragment(),BaseView, KeyboardHeightObserver {
    val TAG: String = javaClass.simpleName

    /**
     * Assigned in onCreate from the attached activity; every window, inflater and input-method
     * call here goes through it.
     */
    lateinit var mContext: Activity
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Assigned only in initRootLayout, so the state methods (showLoading, setNoDataView,
     * setFailView, loadingIsVisible) need that call first.
     */
    lateinit var mEmptyLayout: EmptyLayout

    /**
     * Passed unchanged to mOnDismissListener.onDismiss when the dialog is dismissed; empty unless
     * a subclass sets it.
     */
    var contentComment: CharSequence = ""

    /**
     * When true, onDismiss resets the activity window alpha to 1 after 300 ms, undoing the 0.8
     * dimming from setDefaultHeight or setDialogHeight.
     */
    var isClearAlpha = true

    /**
     * 判断主布局是否已经inflate
     */
    @get:JvmName("initRootFlag")
    var isInitRoot = false
    /**
     * The JvmName getters keep the generated property getters from clashing on the JVM with the
     * explicit isInitRoot() and isInitView() functions below.
     */
    @get:JvmName("initViewFlag")
    var isInitView = false
    fun isInitRoot(): Boolean = isInitRoot
    fun isInitView(): Boolean = isInitView


    override fun httpMessage(message: String) {
        super<BaseView>.httpMessage(message)
    }


    /**
     * 动态改变布局
     * @param height
     * @param orientation
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {

        // Both hooks fire for every change, first with the raw height and then with a shown flag;
        // for example height 600 calls showKeyBoard(600) and then showKeyBoard(true, 600), while 0
        // gives showKeyBoard(false, 0).
        showKeyBoard(height)

        if (height > 0) {
            showKeyBoard(true, height)
        } else {
            showKeyBoard(false, height)
        }
    }

    /**
     * 展示键盘
     * @param isShow
     * @param height
     */
    open fun showKeyBoard(isShow: Boolean, height: Int) {}

    /**
     * 展示键盘高度
     */
    open fun showKeyBoard(height: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle)

        // Throws if the fragment is not attached; registration here is undone by
        // EventBusUtil.unRegister in onDestroy.
        mContext = activity!!
        EventBusUtil.register(this)
        LogUtil.show("============onCreateFragment" ,"activity")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show( "onActivityCreated")
    }


    /**
     * Receives EventMessage posts on the main thread and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: EventMessage<Any>) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Neither the activity nor the dialog window resizes or pans for the keyboard; layouts
        // react through onKeyboardHeightChanged instead.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The root starts empty; initRootLayout adds the inflated content and later calls use it
        // as the popup anchor.
        mView = FrameLayout(mContext)
        isInitView = true
        LogUtil.show("============onCreateViewFragment","activity")
        return mView
    }



    open fun clickBottomRefresh() {

    }

    /**
     * Must be called by the subclass after onCreateView has created mView; it sets isInitRoot
     * last, so the flag is true only after every step has finished.
     */
    fun initRootLayout() {
        keyboardHeightProvider = KeyboardHeightProvider(mContext)
        val contentView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(contentView)
        val view = getEmptyLayout()
        val relativeWho = getRelativeWho()
        // The EmptyLayout wraps the view from getEmptyLayout; its retry button calls this class's
        // open retry().
        mEmptyLayout = EmptyLayout(mContext, view, relativeWho)
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener{
            override fun retry() {
                this@VideoBaseDialogFragment.retry()
            }
        })
        /**
         * 开始对键盘高度的监听获取
         */
        mView.post { keyboardHeightProvider.start() }
        initView(mView!!)
        /**
         * 设置刷新的高度
         */
        setFootRate()
        /**
         * 创建弹出框
         */
        createLoading()

        isInitRoot = true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========", "activity")
    }

    /**
     * Fills the width, sits at the bottom and takes the display height minus the status bar, e.g.
     * 1920 - 60 = 1860 px.
     */
    fun setDefaultHeight(isShowAlpha: Boolean = true) {
        LogUtil.show("setDefaultHeight===========")
        dialog.window!!.setWindowAnimations(R.style.AnimToUp)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = App.displayH - AppUtil.getStatusBar(mContext)
        wlp.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = wlp
        // Dims the host activity window, not the dialog; onDismiss reverses it only while
        // isClearAlpha is true.
        if (isShowAlpha) {
            val params = mContext.window
                    .attributes
            params.alpha = 0.8f
            mContext.window.attributes = params
        }
    }


    /**
     * Same as setDefaultHeight but with caller-chosen size, gravity, animation and x/y offsets;
     * the offsets are relative to the chosen gravity.
     */
    fun setDialogHeight(height: Int, gravity: Int = Gravity.BOTTOM,
                        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                        styleAnim: Int = R.style.AnimToUp, x: Int =0, y: Int =0,
                        isShowAlpha: Boolean = true) {
        LogUtil.show("setDialogHeight=========")
        dialog.window!!.setWindowAnimations(styleAnim)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.width = width
        wlp.height = height
        wlp.gravity = gravity
        wlp.x = x
        wlp.y = y
        dialog.window!!.attributes = wlp
        if (isShowAlpha) {
            val params = mContext.window
                    .attributes
            params.alpha = 0.8f
            mContext.window.attributes = params
        }
    }


    /**
     * The observer is attached only while resumed and detached in onPause, so keyboard callbacks
     * stop while paused.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.show("onResume=========")
        /**
         * 设置键盘监听
         */
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }


    override fun onPause() {
        super.onPause()
        /**
         * 取消键盘监听
         */
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    /**
     * Hides the keyboard, closes the provider, removes a visible loading popup and leaves the
     * event bus.
     */
    override fun onDestroy() {
        LogUtil.show("======onDestroy=======", "dialog")
        AppUtil.hideInput(mContext)
        super.onDestroy()
        /**
         * 销毁
         */
        keyboardHeightProvider.close()
        if (mPopWindow.isShowing) {
            mPopWindow.dismiss()
        }
        EventBusUtil.unRegister(this)
    }

    /**
     * 设置刷新的高度
     */
    fun setFootRate() {
        // The cast is nullable so layouts without an srl view are skipped instead of failing.
        val srl: SmartRefreshLayout? = mView!!.findViewById<View>(R.id.srl) as SmartRefreshLayout?
        if (srl != null) {
            srl.setFooterMaxDragRate(3f)
        }
    }


    /**
     * Default retry action only switches to the loading state; subclasses override it to reload.
     */
    open fun retry() {
        mEmptyLayout.showLoading()
    }

    fun showLoading() {
        mEmptyLayout.showLoading()
    }

    /**
     * Switches to content only while the loading state is showing; an empty or error state stays
     * on screen.
     */
    fun showContentView() {
        if (loadingIsVisible()) {
            mEmptyLayout.showContent()
        }
    }

    /**
     * 设置空数据的View，默认显示提示图片
     * @param noDataText 空数据提示文字
     */
    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    /**
     *  设置空数据的View，默认显示提示图片
     * @param noDataText 空数据提示文字
     */
    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }


    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)

    }

    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        return super.show(transaction, tag)
    }


    /**
     * Hides the keyboard from the activity, then from the dialog's focused EditText if there is
     * one, before the normal dismissal.
     */
    override fun dismiss() {
        AppUtil.hideInput(mContext)
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                val v = window.currentFocus
                if (v != null && v is EditText) {
                    hideSoft(v)
                }
            }
        }

        super.dismiss()
    }

    /**
     * Focus is requested first so the view has a window token to close the input method from.
     */
    fun hideSoft(view: EditText) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSoft(view: EditText){
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }



    /**
     * Repeats the keyboard hiding from dismiss, since a dialog can also close by back press or
     * outside touch without calling dismiss.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        LogUtil.show("=====onDismiss=======", "dialog")
        AppUtil.hideInput(mContext)

        if (this.dialog != null) {
            val window = this.dialog!!.window
            if (window != null) {
                val v = window.currentFocus
                if (v != null && v is EditText) {
                    hideSoft(v)
                }
            }
        }


        super.onDismiss(dialog)


        // The listener runs after the framework dismissal and receives the current contentComment.
        if (mOnDismissListener != null) {
            mOnDismissListener?.onDismiss(contentComment)
        }

        if (isClearAlpha) {
            // Handler() uses the calling thread's looper; the alpha reset runs 300 ms later on it.
            Handler().postDelayed({
                val params = mContext.window
                        .attributes
                params.alpha = 1f

                mContext.window.attributes = params
            }, 300)
        }

    }


    var mOnDismissListener: OnDismissListener? = null

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        mOnDismissListener = onDismissListener
    }


    /**
     * Passed to EmptyLayout as its third argument; subclasses override it to return another value.
     */
    open fun getRelativeWho(): Int {
        return 1
    }

    /**
     * 弹窗的回调
     */
    interface OnDismissListener {
        fun onConfirmClick() {

        }

        fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {

        }

        fun onConfirmClick(content: String) {
        }

        fun onConfirmClick(content: String, id: Int) {
        }

        fun onDismissClick(type: Int) {
        }

        fun onShareClick(type: Int) {
        }

        fun onDismiss(contentComment: CharSequence) {

        }
    }


    /**
     * 填充Dialog的View
     */
    abstract fun initView(mView: View)

    /**
     * Assigned in onCreateView; initView, setFootRate and showLoading all use it.
     */
    lateinit var mView: FrameLayout
    /**
     * 填充Dialog的View布局
     * @return View
     */
    abstract fun getEmptyLayout(): View
    /**
     * 获取Dialog的布局
     * @return int
     */
    abstract fun getLayoutId(): Int



    override fun setFailView(errorText: String) {
        mEmptyLayout.showError(errorText)
    }

    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading
    }


    override fun getToken(): String {
        return  cn.beldarix.baseframe.util.getToken(sharedPreferences(mContext))

    }

    /**
     * An active request shows the popup loader, otherwise it is hidden.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if(isActive){
            showLoading(isOutsideTouchable)
        }else if(!isActive){
            hideLoading()
        }
    }

    override fun setNoDataView() {
        mEmptyLayout.showEmpty()
    }


    /**
     * Created with the fragment but empty until createLoading sets its content in initRootLayout.
     */
    val mPopWindow: PopupWindow = PopupWindow()
    /**
     * Lets a hide cancel a pending show: setLoading(true) then setLoading(false) in the same turn
     * leaves the posted block seeing false, so nothing appears.
     */
    private var isLoadingWanted = false
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup fills the screen and gets an empty ColorDrawable background.
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    /**
     * 展示加载提示框
     */
    private fun showLoading(isOutsideTouchable: Boolean) {
        isLoadingWanted = true
        // Deferred to a later main-thread turn; the flag and isShowing checks stop stale or
        // duplicate shows.
        Handler().post {
            if(isLoadingWanted && !mPopWindow.isShowing){
                // When dismissable, the popup takes focus so back closes it and a tap hides it;
                // otherwise a no-op click listener swallows taps on the overlay.
                if (isOutsideTouchable) {
                    /** 是否允许点击返回键pop消失  */
                    mPopWindow.isFocusable = true
                    mPopWindow.contentView.setOnClickListener { hideLoading() }
                } else {
                    mPopWindow.isFocusable = false
                    mPopWindow.contentView.setOnClickListener {  }
                }
                mPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * 隐藏进度对话框
     */
    private fun hideLoading() {
        isLoadingWanted = false
        if (mPopWindow.isShowing) {
            try {
                // Skips dismissal while the activity is finishing; any exception from dismiss is
                // caught and printed.
                if (!mContext.isFinishing) {
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }





}
