package com.draneria.im.xxcore.http

import com.google.gson.Gson
import app.net.ActionCallback
import app.net.ApiClient2
import app.net.NetCallback
import app.net.NetListener
import app.net.RetrofitService
import app.net.StringPairCallback

class Net {
    /**
     * Reading this before initRetrofit or reinitRetrofit has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseRetrofit: RetrofitService

    companion object {
        // Shared instance, created on first access
        val instance: Net by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Net() }
    }

    /**
     * Builds from whichever client the most recent init or reinit call assigned.
     */
    fun <T : Any> createService(service: Class<T>): T {
        return baseRetrofit.create(service)
    }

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


    var stringPairCallback: StringPairCallback? = null
    var netListener: NetListener? = null
    var netCallback: NetCallback? = null
    var actionCallback: ActionCallback? = null

}
