package com.draneria.im.xxcore.http

import com.google.gson.Gson
import app.net.ActionCallback
import app.net.ApiClient2
import app.net.NetCallbackA
import app.net.NetListener
import app.net.StringPairCallback
import retrofit2.Retrofit

class Net {
    /**
     * Reading this before initRetrofit or reinitRetrofit has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseRetrofit: Retrofit

    companion object {
        // Shared instance, created on first access
        val instance: Net by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Net() }

        fun getInstanceLazy(): Net = instance
    }

    /**
     * Builds from whichever client the most recent init or reinit call assigned.
     */
    fun <T : Any> createService(service: Class<T>): T {
        return baseRetrofit.create(service)
    }

    fun <T : Any> create(service: Class<T>): T = createService(service)

    @Synchronized
    fun initRetrofit(baseUrl: String, gson: Gson) {
        baseRetrofit = ApiClient2.createRetrofit(
            baseUrl, gson
        )
    }

    @Synchronized
    fun reinitRetrofit(baseUrl: String, gson: Gson) {
        baseRetrofit = ApiClient2.createRetrofit(
            baseUrl, gson
        )
    }


    /** Told the new server and socket addresses when the backend moves the app (UrlConfigurator). */
    var stringPairCallback: StringPairCallback? = null
    /** Told when the backend refuses a request for want of permission. */
    var netListener: NetListener? = null
    /** Told when the session ends or the wallet must be opened (ActiveUserInvalidCallback). */
    var netCallback: NetCallbackA? = null
    var actionCallback: ActionCallback? = null

}
