/*
 * Turns the RxJava results of API calls into UI feedback for a BaseActivity and its BaseView.
 * onNext dispatches on the server code. A 200 goes to the subclass's next, a 401 shows a
 * login-expired message and starts the login screen, and any other code goes to error with the
 * server's msg. onError maps the thrown exception type to a message and also routes it through
 * error, which a subclass may override.
 */
package cn.beldarix.baseframe.base

import android.text.TextUtils
import android.util.Log

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast

import com.baidu.mapapi.NetworkUtil
import com.google.gson.JsonParseException

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

import retrofit2.HttpException

import rx.Subscriber

// The API declares BaseResponse<X?> (lists as MutableList); observers are written HttpObserver<X>, HttpObserver<X?> or
// with a supertype of X (List, Any), so out T? accepts them all.
abstract class HttpObserver<T>(val mContext: BaseActivity, val view: BaseView) : Subscriber<BaseResponse<out T?>>() {

    override fun onCompleted() {

    }

    @Suppress("UNCHECKED_CAST")
    override fun onNext(response: BaseResponse<out T?>) {
        // The code is checked without looking at data, so a 200 with null data still reaches next.
        when (response.code) {
            200 -> {
                // Skipped while the activity is finishing, so next never runs against a closing
                // screen.
                if (!mContext.isFinishing) {
                    next(response as BaseResponse<T>)
                }
            }
            // Unlike the other branches, this one runs even while the activity is finishing, and
            // it does not call error, so an override of error never sees login expiry.
            401 -> {
                showPlaceView("登录失效，请重新登录")
                mContext.showToast( "登录失效，请重新登录")
                mContext.startLoginFragment(true, true, "登录失效，请重新登录")
            }
            else -> {
                if (!mContext.isFinishing) {
                    LogUtil.show("=========" + response.data.toString() + "========", "data")
                    // A null msg becomes an empty string, which error still uses to update the
                    // placeholder view but does not show as a toast.
                    error(response.msg ?: "")
                }
            }
        }

    }


    override fun onError(e: Throwable) {
        // Any exception thrown while reporting, including one from an overridden error, is caught
        // and dropped, so onError itself does not throw.
        try {
             // Order matters: SocketException and SocketTimeoutException are IOExceptions, so they
             // must be checked before the IOException branch or they would get its generic
             // message.
             when (e) {
                 is HttpException -> {
                     error("服务端出错了")
                 }
                 is JsonParseException -> {
                     error("json转换格式错误")
                 }
                 is SocketException -> {
                     error("与服务器连接出错啦")
                 }
                 is SocketTimeoutException -> {
                     error("连接超时")
                 }
                 is IOException -> {
                     error("连接异常")
                 }
                 else -> {
                     // Only exceptions outside the listed types reach this network check, which
                     // chooses between an unknown-error message and a no-network message.
                     if (NetworkUtil.isNetworkAvailable(mContext)) {
                         error("未知错误")
                     } else {
                         error("当前网络不可用")
                     }
                 }

             }
             Log.wtf("TAG", e)
        } catch (e1: Exception) {

        }


    }


    private fun showPlaceView(errorText: String) {
        // When the loading placeholder is showing, it becomes a failure view with the text;
        // otherwise only the loading state is turned off.
        if (view.loadingIsVisible()) {
            view.setFailView(errorText)
        } else {
            view.setLoading(false)
        }
    }

    /**
     * Default handling that subclasses may override; the finishing check keeps it from touching
     * the views of a closing activity.
     */
    open fun error(errorInfo: String) {
        if (!mContext.isFinishing) {
            showPlaceView(errorInfo)
            if(!TextUtils.isEmpty(errorInfo)){
                mContext.showToast(errorInfo)
            }
        }
    }


    abstract fun next(t: BaseResponse<T>)


}
