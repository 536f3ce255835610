/*
 * Receives the keyboard height and the activity's orientation from KeyboardHeightProvider.
 */
package cn.beldarix.baseframe.util

/**
 * 键盘高度变化的监听
 */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
