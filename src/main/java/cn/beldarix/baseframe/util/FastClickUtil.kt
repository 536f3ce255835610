/*
 * Reports whether a click comes less than 500 ms after the last accepted click, using one
 * timestamp shared by all callers.
 */
package cn.beldarix.baseframe.util

/**
 * 防止重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 视为快速点击
 */
object FastClickUtil {
    private const val MIN_CLICK_DELAY_TIME = 500
    private var lastClickTime: Long = 0

    @JvmStatic
    fun isFastClick(): Boolean {
        val curClickTime = System.currentTimeMillis()
        val isFast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME
        // Rejected clicks leave the timestamp alone, so taps at 0, 300 and 600 ms return false,
        // true, false.
        if (!isFast) {
            lastClickTime = curClickTime
        }
        return isFast
    }
}
