/*
 * Keeps one process-wide instance that passes app foreground and background changes and network
 * changes on to registered listeners. Assigning backgroundStatus stores the value and then calls
 * every status listener in list order. Network listeners are handed to a single lazily created
 * NetworkCallbackImpl, and registerNetworkCallback registers that same object with the
 * ConnectivityManager.
 */
package com.draneria.im.xxcore.manager

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import app.net.BackgroundListener
import app.net.NetworkCallbackImpl
import app.net.NetworkListener
import com.draneria.im.xxcore.constant.BackgroundStatus

/**
 * APP状态管理，app切换到后台或从后台切换到前台，网络状态改变
 */
class AppStatusManager {
    companion object {
        /**
         * SYNCHRONIZED means only the first caller, from any thread, constructs the instance, and
         * both getters return that one object.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppStatusManager()
        }
        private val singleton by instanceLazy

        @JvmStatic
        fun getInstance(): AppStatusManager = singleton

        fun getInstanceLazy(): AppStatusManager = singleton
        const val networkCallbackTag = "NetworkCallbackImpl"
    }

    /**
     * Created on first use by an add, a remove or the registration call, so the listeners and the
     * system registration share one callback object.
     */
    private val networkCallback by lazy {
        NetworkCallbackImpl()
    }

    val statusListeners = mutableListOf<BackgroundListener>()
    /**
     * Starts at APP_START. Every assignment notifies the listeners, even when the new value equals
     * the old one.
     */
    var backgroundStatus = BackgroundStatus.APP_START
        set(value) {
            field = value
            statusListeners.forEach {
                it.onBackgroundStatusChanged(value)
            }
        }

    fun addNetworkListener(listener: NetworkListener) {
        networkCallback.addListener(listener)
    }

    fun addStatusListener(listener: BackgroundListener) {
        statusListeners.add(listener)
    }

    fun registerNetworkCallback(app: Application) {
        // Any exception from the service lookup or the registration is swallowed, and a null
        // ConnectivityManager leaves nothing registered.
        try {
            val builder = NetworkRequest.Builder()
            val networkRequest = builder.build()
            val connMgr = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connMgr?.registerDefaultNetworkCallback(networkCallback)
            } else {
                connMgr?.registerNetworkCallback(networkRequest, networkCallback)
            }
        } catch (e: Exception) {
        }
    }

    fun removeNetworkListener(listener: NetworkListener) {
        networkCallback.removeListener(listener)
    }

    fun removeStatusListener(listener: BackgroundListener) {
        statusListeners.remove(listener)
    }
}
