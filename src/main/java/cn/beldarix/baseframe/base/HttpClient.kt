/*
 * Builds Retrofit API proxies for the server at baseURL. create stores the caller's BaseView and
 * message flag in companion fields, then builds a fresh client. Its interceptors add the view's
 * token header to every request and log bodies, optionally passing each logged line to the view.
 * createError builds a simpler client with no token header and shorter timeouts. Because the
 * fields are shared, get copies them into locals at build time, so a later create call does not
 * change proxies built earlier.
 */
package cn.beldarix.baseframe.base

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil

class HttpClient private constructor() {
    companion object {
        /** 接口地址，运行时设置 -Dplayshadow.api */
        val baseURL: String get() = System.getProperty("playshadow.api", "http://203.0.113.10:8080/wy/")
        /**
         * lateinit: create must run before get, or reading this throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var baseView: BaseView
        private var isGetMessage = false
        /**
         * The private constructor leaves this as the only HttpClient instance.
         */
        private val instance = HttpClient()

        /**
         * Each call builds a new OkHttp client and Retrofit proxy; nothing is cached between
         * calls.
         */
        fun create(baseView: BaseView, isGetMessage: Boolean = false): API {
            this.baseView = baseView
            this.isGetMessage = isGetMessage
            return instance.get()
        }

        fun createError(): API {
            return instance.getError()
        }
    }

    private fun get(): API {
        // Copies the shared fields, so the interceptors below keep this call's view and flag even
        // if create is later called for another view.
        val view = baseView
        val getMessage = isGetMessage

        // Gson turns JSON bodies into response objects, and the call adapter created with
        // Schedulers.io runs each call on the io scheduler rather than the caller's thread.
        val builder = Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OkHttpClient.Builder()
                        .addInterceptor { chain ->
                            val request = chain.request()
                            val builder = request.newBuilder()
                                    .addHeader("token", view.getToken())
                            chain.proceed(builder.build())
                        }
                        .addInterceptor(
                                HttpLoggingInterceptor(
                                        HttpLoggingInterceptor.Logger { message ->
                                            LogUtil.show(StringUtil.decode(message), "HTTP")
                                            // Each decoded line is always logged under the HTTP
                                            // tag, and it is also forwarded to the view only when
                                            // create was called with isGetMessage true.
                                            if (getMessage) view.httpMessage(StringUtil.decode(message))
                                        }
                                ).setLevel(HttpLoggingInterceptor.Level.BODY)
                        )
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        return builder.create(API::class.java)
    }

    /**
     * Differs from get: there is no token header, log lines are not decoded, and timeouts are 15
     * instead of 30 seconds. It also does not need create to have set baseView.
     */
    private fun getError(): API {

        val builder = Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OkHttpClient.Builder()
                        .addInterceptor(
                                HttpLoggingInterceptor(
                                        HttpLoggingInterceptor.Logger { message ->
                                            LogUtil.show(message, "HTTP")
                                        }
                                ).setLevel(HttpLoggingInterceptor.Level.BODY)
                        )
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        return builder.create(API::class.java)
    }

}
