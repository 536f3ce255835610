/*
 * Builds a Retrofit implementation of API that adds a token header from a BaseView to each request
 * and logs its traffic. create stores the view and the flag in companion fields, and the single
 * private instance reads them in get, so every call to create gives a new, separate client.
 */
package cn.beldarix.playshadow.base

import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AppHttpClient private constructor() {

    companion object {
        private val instance = AppHttpClient()
        private lateinit var baseView: BaseView
        private var isGetMessage = false
        /**
         * Must run before get, because get reads the lateinit baseView set here. A later call
         * replaces both fields only for clients built after it.
         */
        fun create(baseView: BaseView, isGetMessage: Boolean = false): API {
            this.baseView = baseView
            this.isGetMessage = isGetMessage
            return instance.get()
        }
    }

    private fun get(): API {
        // Copying the shared fields into locals lets the interceptor lambdas keep this call's view
        // and flag, even after another create changes them.
        val view = baseView
        val getMessage = isGetMessage
        val retrofit = Retrofit.Builder().baseUrl(HttpClient.baseURL)
                .client(OkHttpClient.Builder()
                        .addInterceptor { chain ->
                            val request = chain.request()

                            // This interceptor is added before the logging one, so the logged
                            // request already has the token header.
                            val builder = request.newBuilder()
                                    .addHeader("token", view.getToken())

                            chain.proceed(builder.build())
                        }
                        .addInterceptor(
                                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
                                    // At BODY level, every header and body line arrives here. It
                                    // is always logged, and it is also passed to the view when the
                                    // flag was true at creation.
                                    LogUtil.show(StringUtil.decode(it), "HTTP")
                                    if (getMessage)
                                        view.httpMessage(StringUtil.decode(it))

                                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        return retrofit.create(API::class.java)

    }


}
