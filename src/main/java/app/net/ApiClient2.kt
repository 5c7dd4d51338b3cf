/*
 * Builds the OkHttp clients and Retrofit instances used for network calls, all sharing one header
 * interceptor. On every request HeaderInterceptor reads the current user and adds the
 * Authorization token unless the user is disabled or the request sets isAddToken to "false". Once
 * privacy consent is stored it also adds a jpushId, and it always adds device and version headers.
 * Consent and the push registration id are kept in this object's fields after the first successful
 * lookup, so later requests skip MMKV and JPush.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import app.net.AppContext.Companion.logLevel
import app.net.AppContext.Companion.requireApplication
import cn.jpush.android.api.JPushInterface
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory as GsonConverter

object ApiClient2 {
    /**
     * Only the value "false" turns the token off; the marker header itself stays on the outgoing
     * request.
     */
    const val ADD_TOKEN_FLAG_HEADER = "isAddToken"
    var privacyAgreed = false
    private var registrationId: String? = null

    private class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val userCache = UserCache.getInstanceLazy()
            val user = userCache.getUser()
            val versionName = AppVersionUtil.getVersionName(requireApplication())
            // A user without an access token still gets an Authorization header, with an empty
            // value.
            val requestBuilder = if (user.isEnabled && chain.request().header(ADD_TOKEN_FLAG_HEADER) != "false") {
                chain.request()
                    .newBuilder()
                    .addHeader("Authorization", user.accessTokenOrNull ?: "")
            } else {
                chain.request().newBuilder()
            }

            if (isPrivacyAgreedOf()) {
                // loadRegistrationId can block this request's thread in short sleeps when the id
                // is missing and there is no network.
                requestBuilder.addHeader("jpushId", loadRegistrationId())
            }

            return chain.proceed(
                requestBuilder
                    .addHeader("Connection", "keep-alive")
                    .addHeader("device", DensityUtil.getDeviceModel())
                    .addHeader("systemVersion", DensityUtil.getSystemVersion())
                    .addHeader("appVersion", versionName)
                    .addHeader("appType", logLevel.toString())
                    .build()
            )
        }
    }

    private fun isPrivacyAgreedOf(): Boolean {
        if (privacyAgreed) return true

        // Only a true result is cached, so until consent is stored every request reads MMKV again.
        return MMKV.defaultMMKV().decodeBool("isPrivacyAgree", false).also {
            if (it) privacyAgreed = true
        }
    }

    /**
     * Makes up to seven lookups: calls with recursionCount 0 to 5 each sleep 100 ms and retry, but
     * only while offline, so the worst case waits about 600 ms and then returns an empty string.
     * When online, a missing id returns empty at once.
     */
    private fun loadRegistrationId(recursionCount: Int = 0): String {
        if (!registrationId.isNullOrEmpty()) {
            return registrationId!!
        }
        registrationId = JPushInterface.getRegistrationID(requireApplication())
        return if (registrationId.isNullOrEmpty()) {
            if (!isNetworkConnected() && recursionCount <= 5) {
                Thread.sleep(100)
                return loadRegistrationId(recursionCount + 1)
            }
            ""
        } else {
            registrationId ?: ""
        }
    }

    private fun isNetworkConnected(): Boolean {
        val cm = requireApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network activeNetworkInfo is null, which counts as not connected.
        return cm.activeNetworkInfo?.isConnected == true
    }

    private fun createHttpClient(level: HttpLoggingInterceptor.Level): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply { this.level = level })
            .retryOnConnectionFailure(true)
            .connectTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Each call builds a new client that logs headers only.
     */
    fun getHttpClient(): OkHttpClient = createHttpClient(HttpLoggingInterceptor.Level.HEADERS)

    /**
     * Clients built here log full request and response bodies and return RxJava2 types through the
     * call adapter.
     */
    fun createRetrofit(baseUrl: String, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .client(createHttpClient(HttpLoggingInterceptor.Level.BODY))
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverter.create(gson))
            .addCallAdapterFactory(CallAdapterFactory.create())
            .build()
    }
}
