/*
 * Shows an invisible zero-width popup over the activity's content view; the popup's window resizes
 * with the soft keyboard. Each global layout of the popup view recomputes the keyboard height, and
 * the observer is called only when the value changes. Call start once the content view is
 * attached, and close when done.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * 键盘高度：一个宽为0、高铺满的PopupWindow随键盘调整大小，屏幕高度减去它的可见区域底部即键盘高度
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    private var observer: KeyboardHeightObserver? = null
    private val popupView: View = FrameLayout(activity)
    private val parentView: View = activity.findViewById(android.R.id.content)
    /**
     * Starting at -1 makes the first computed height count as a change, even when it is 0.
     */
    private var lastHeight = -1

    init {
        contentView = popupView
        // ADJUST_RESIZE makes the popup shrink when the keyboard shows, and that shrink is what
        // handleOnGlobalLayout measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        popupView.viewTreeObserver.addOnGlobalLayoutListener { handleOnGlobalLayout() }
    }

    //界面显示后开始监听
    fun start() {
        // Showing needs a window token, which the content view has only once it is attached.
        // Before that, the call does nothing.
        if (!isShowing && parentView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        // With a screen height of 1920 and a visible bottom at 1200, the height is 720. When the
        // visible bottom equals the screen height, the result is 0.
        val keyboardHeight = screenSize.y - rect.bottom
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            observer?.onKeyboardHeightChanged(keyboardHeight, activity.resources.configuration.orientation)
        }
    }
}
