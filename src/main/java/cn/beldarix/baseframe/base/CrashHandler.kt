/*
 * Installs itself as the default uncaught exception handler. On a crash it builds a report of app
 * version, device and stack trace and logs it. When enabled it uploads the report with a blocking
 * call, then passes the crash to the handler that was installed before. init must run before any
 * crash, since crashInfo reads the context it stores.
 */
package cn.beldarix.baseframe.base

import android.content.Context
import android.os.Build
import cn.beldarix.baseframe.util.LogUtil
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit

/**
 * 崩溃处理：记录崩溃信息，按需上传到服务器（setting/error），再交给系统默认处理
 * @param isUpload 是否上传崩溃信息
 */
class CrashHandler private constructor(private val isUpload: Boolean) : Thread.UncaughtExceptionHandler {

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private lateinit var mContext: Context

    companion object {
        private var instance: CrashHandler? = null

        @JvmStatic
        fun getInstance(isUpload: Boolean): CrashHandler {
            // The first call's isUpload is kept; later calls get the same instance whatever they
            // pass.
            if (instance == null) {
                instance = CrashHandler(isUpload)
            }
            return instance!!
        }
    }

    fun init(context: Context) {
        mContext = context
        // Without this guard a second init would store this object as mDefaultHandler and a crash
        // would call itself again.
        if (Thread.getDefaultUncaughtExceptionHandler() === this) return
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val content = crashInfo(ex)
        LogUtil.show(content, "crash")
        if (isUpload) {
            try {
                // 进程即将结束，等待上传完成（最多5秒）
                HttpClient.createError().uploadError(content).timeout(5, TimeUnit.SECONDS).toBlocking().first()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mDefaultHandler?.uncaughtException(thread, ex)
    }

    private fun crashInfo(ex: Throwable): String {
        val writer = StringWriter()
        ex.printStackTrace(PrintWriter(writer))
        // A lookup failure yields an empty version instead of a second exception during crash
        // handling.
        val version = try {
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        return "version:" + version + "\nmodel:" + Build.MANUFACTURER + " " + Build.MODEL +
                "\nandroid:" + Build.VERSION.RELEASE + "\n" + writer.toString()
    }
}
