/*
 * Writes every message at error level and prints "null" for a null message.
 */
package cn.beldarix.baseframe.util

import android.util.Log

/**
 * 日志输出
 */
object LogUtil {

    @JvmOverloads
    fun show(msg: String?, tag: String = "log") {
        Log.e(tag, msg ?: "null")
    }
}
