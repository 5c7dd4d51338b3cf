/*
 * Exposes native features to web pages through a JS bridge module. Page calls arrive as JBMap
 * arguments to platForm or netWorkLink. platForm branches on the "type" key to return user data,
 * open native screens or pass an order payment to the registered UiCallback. netWorkLink sends an
 * HTTP request through OrderApi on the io scheduler and replies on the main thread. Replies to JS
 * are JSON strings shaped as {type, code, data}, with code 200 on success and 0 on error. Payment
 * results arrive later through submitPayOrderResult, which answers the callback saved by the last
 * orderPay call.
 */
package com.draneria.xxw.snas.jsbridge

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.net.BaseNetObserver
import app.net.LogUtil
import app.net.OrderApi
import app.net.UiCallback
import app.net.UserRepository
import com.apkfuns.jsbridge.module.JBCallback
import com.apkfuns.jsbridge.module.JBMap
import com.apkfuns.jsbridge.module.JSBridgeMethod
import com.apkfuns.jsbridge.module.JsModule
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.wallet.auth.RealNameAuthActivity
import com.draneria.xxw.snas.web.CommWebActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers

/**
 * Also a lifecycle observer: when it is added to a lifecycle, onDestroy drops the UI listener.
 */
class JsToAndroidModule : JsModule(), DefaultLifecycleObserver {

    /**
     * Holds the callback from the most recent orderPay request. It is never cleared, so each new
     * orderPay replaces it and a repeated submitPayOrderResult answers the same callback again.
     */
    private var successCallback: JBCallback? = null
    override fun getModuleName(): String = "jsInterface"

    @JSBridgeMethod
    fun platForm(dataMap: JBMap?) {
        LogUtil.logDebug("JsToAndroidModule", "platForm request $dataMap")
        if (null != dataMap) {
            val jbCallback = dataMap.getCallback("getPlatInformation")
            val type = dataMap.getString("type")
            when (type) {
                "phoneNumber" -> {
                    if (null != jbCallback) {
                        val realObject = JSONObject().apply {
                            // The reply's data is keyed by the type itself, e.g.
                            // {"type":"phoneNumber","code":200,"data":{"phoneNumber":<cached
                            // phone>}}.
                            put(type, UserCache.getInstanceLazy().user.phone)
                        }
                        jbCallback.apply(JSONObject().apply {
                            put("type", type)
                            put("code", 200)
                            put("data", realObject)
                        }.toString())
                    } else {
                        LogUtil.logDebug("JsToAndroidModule", "方法为空")
                    }
                }

                "realName" -> {
                    if (jbCallback != null) {
                        // The loading indicator is turned off in both onError and onSuccess. If no
                        // listener is registered, no indicator is shown.
                        jsListener?.setLoading(true)
                        UserRepository.checkAuthStatus().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>() {
                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    jsListener?.setLoading(false)
                                    JSONObject().apply {
                                        put("type", type)
                                        put("code", 0)
                                        put("data", "")
                                        jbCallback.apply(toString())
                                    }
                                }

                                override fun onSuccess(t: BaseNetBean<Boolean>) {
                                    jsListener?.setLoading(false)
                                    // When the server returns null data, JS gets no reply at all,
                                    // although loading is still turned off.
                                    if (null != t.data) {
                                        JSONObject().apply {
                                            put("type", type)
                                            put("code", 200)
                                            put("data", JSONObject().apply {
                                                put(type, t.data)
                                            })
                                            jbCallback.apply(toString())
                                        }
                                    }
                                }
                            })
                    } else {
                        LogUtil.logDebug("JsToAndroidModule", "方法未空")
                    }

                }

                "userInfo" -> {
                    // Replies only for a logged-in user. Otherwise it opens the login screen and
                    // the JS callback is never called.
                    if (UserCache.getInstanceLazy().user.isEnabled) {
                        val user = UserCache.getInstanceLazy().user
                        val realObject = JSONObject().apply {
                            put("nickName", user.nickName)
                            put("phoneNumber", user.phone)
                            put("uniqueId", user.uniqueId)
                            put("avatar", user.headUrl)
                        }
                        JSONObject().apply {
                            put("type", "userInfo")
                            put("code", 200)
                            put("data", realObject)
                            jbCallback?.apply(toString())
                        }
                    } else {
                        // getTopActivity may return null, and in that case nothing is started.
                        val topActivity = App.getInstance().getTopActivity()
                        topActivity?.startActivity(Intent(topActivity, LoginActivity::class.java))
                    }
                }

                "loginJump" -> {
                    if (UserCache.getInstanceLazy().user.isEnabled) {
                        // Neither branch replies to JS; this type only drives UI.
                        jsListener?.showMessage("用户已登录")
                    } else {
                        val topActivity = App.getInstance().getTopActivity()
                        topActivity?.startActivity(Intent(topActivity, LoginActivity::class.java))
                    }
                }

                "realNameJump" -> {
                    val topActivity = App.getInstance().getTopActivity()
                    topActivity?.startActivity(Intent(topActivity, RealNameAuthActivity::class.java))
                }

                "chatJump" -> {
                    // linkUrl is passed unchecked to the web screen, which gets a fixed title.
                    val linkUrl = dataMap.getString("linkUrl")
                    val topActivity = App.getInstance().getTopActivity()
                    topActivity?.apply {
                        CommWebActivity.start(this, linkUrl, "客服")
                    }
                }

                "orderPay" -> {
                    // The whole request map is handed to the listener as text. The callback is
                    // stored even when no listener is registered, so a later submitPayOrderResult
                    // still reaches it.
                    jsListener?.openOrderPay(dataMap.toString()) // java层操作
                    successCallback = jbCallback
                }
            }
        }
    }

    @JSBridgeMethod
    fun netWorkLink(dataMap: JBMap?) {
        LogUtil.logDebug("JsToAndroidModule", "netWorkLink request $dataMap")
        if (null != dataMap) {
            val type = dataMap.getString("type")
            val requestUrl = dataMap.getString("requestUrl")
            val requestMethod = dataMap.getString("requestMethod")
            val requestParam = dataMap.getString("requestParam")
            val callback = dataMap.getCallback("getNetwork")
            if (requestMethod == "post") {
                val orderApi = Net.getInstanceLazy().createService(OrderApi::class.java)
                // A null requestParam becomes an empty object. Malformed JSON makes the JSONObject
                // constructor throw, and this happens before any request is made.
                orderApi.postRequest(requestUrl, jsonToMap(JSONObject(requestParam ?: "{}"))).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(PostCallback(type, callback))
            } else if (requestMethod == "get") {
                val orderApi = Net.getInstanceLazy().createService(OrderApi::class.java)
                orderApi.getRequest(requestUrl, jsonToMap(JSONObject(requestParam ?: "{}"))).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(GetCallback(type, callback))
            }
        }
    }

    /**
     * Nested class, not inner, so it cannot touch the module's listener and shows no loading
     * state. Errors reply with code 0 and empty data. Success replies only when data is non-null.
     */
    class PostCallback(val type: String?, val callback: JBCallback?) : BaseNetObserver<BaseNetBean<Any>>() {
        override fun onError(e: Throwable) {
            super.onError(e)
            JSONObject().apply {
                put("type", type)
                put("code", 0)
                put("data", "")
                callback?.apply(toString())
            }
        }

        override fun onSuccess(t: BaseNetBean<Any>) {
            if (null != t.data) {
                JSONObject().apply {
                    put("type", type)
                    put("code", 200)
                    put("data", t.data)
                    callback?.apply(toString())
                }
            }
        }
    }

    /**
     * Behaves the same as PostCallback. Keeping it separate lets GET and POST replies be handled
     * independently.
     */
    class GetCallback(val type: String?, val callback: JBCallback?) : BaseNetObserver<BaseNetBean<Any>>() {
        override fun onError(e: Throwable) {
            super.onError(e)
            JSONObject().apply {
                put("type", type)
                put("code", 0)
                put("data", "")
                callback?.apply(toString())
            }
        }

        override fun onSuccess(t: BaseNetBean<Any>) {
            if (null != t.data) {
                JSONObject().apply {
                    put("type", type)
                    put("code", 200)
                    put("data", t.data)
                    callback?.apply(toString())
                }
            }
        }
    }

    /**
     * UI-side receiver for loading, messages and order payment. While it is null, those calls are
     * skipped without notice.
     */
    private var jsListener: UiCallback? = null
    fun registerListener(jsListener: UiCallback) {
        this.jsListener = jsListener
    }

    fun unRegisterListener() {
        this.jsListener = null
    }

    /**
     * Always reports code 200. The payment outcome is carried only in data, e.g. false gives
     * {"type":"orderPay","code":200,"data":{"orderPay":false}}. If no orderPay was received yet,
     * nothing is sent.
     */
    fun submitPayOrderResult(result: Boolean) {
        val realObject = JSONObject().apply {
            put("orderPay", result)
        }
        JSONObject().apply {
            put("type", "orderPay")
            put("code", 200)
            put("data", realObject)
            LogUtil.logDebug("JsToAndroidModule", "商城订单支付成功回调")
            successCallback?.apply(toString())
        }
    }

    /**
     * Flattens only the top level into string values. For example, {"id":5,"tags":[1]} becomes
     * id→"5" and tags→"[1]", because optString converts each value to text.
     */
    private fun jsonToMap(jsonObject: JSONObject): HashMap<String, Any> {
        val list = HashMap<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.optString(key)
            list[key] = value
        }
        return list
    }

    /**
     * onResume and onCreate only pass through to the default behavior.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * Releasing the listener here stops the module from holding the UI after its lifecycle ends.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unRegisterListener()
    }
}
