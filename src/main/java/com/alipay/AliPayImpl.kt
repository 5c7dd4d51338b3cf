/*
 * Implements AlipayApi by running each blocking SDK call (authV2 or payV2) on a fresh thread. The
 * raw result map is posted to mHandler, which turns it into AuthResult or PayResult, logs it and
 * forwards it to the optional listener. mHandler uses the no-argument Handler constructor, which
 * binds to the Looper of the thread that creates this object. That thread therefore needs a
 * Looper, and listener callbacks run on it.
 */
package com.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.net.LogUtil
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.bean.AuthResult
import com.bean.PayResult

class AliPayImpl(val onAliPayListener: OnAliPayListener? = null) : AlipayApi {
    /**
     * The two what codes let handleMessage tell a payment result from an authorization result.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // Unchecked cast: the map is the one payV2 returned in pay.
                val payResult = PayResult(msg.obj as Map<String?, String?>)

                val resultInfo = payResult.result
                LogUtil.logDebug("AliPayImpl",payResult.toString())
                onAliPayListener?.onPayResult(payResult)
                val resultStatus = payResult.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付结果已交给 onAliPayListener 处理
                }
            } else if (msg.what == SDK_AUTH_FLAG) {
                val authResult = AuthResult(msg.obj as Map<String?, String?>, true)
                LogUtil.logDebug("AliPayImpl",authResult.toString())
                // The listener gets every authorization result, whatever its status or code.
                onAliPayListener?.onAuthResult(authResult)
                val resultStatus = authResult.resultStatus

                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                        authResult.resultCode, "200"
                    )
                ) {
                    // 授权结果已交给 onAliPayListener 处理
                }
            }
        }
    }

    /**
     * authV2 blocks, so it runs on its own thread. The result goes back through mHandler instead
     * of calling the listener from the worker thread.
     */
    override fun auth(activity: Activity, authInfo: String) {

        Log.e("alipay", "==========支付宝账户授权")
        //在新的线程中调用authV2 会返回一个map  map中的信息还是字符串
        val authRunnable = Runnable {
            // 构造AuthTask 对象
            val authTask = AuthTask(activity)
            // 调用授权接口，获取授权结果
            val result = authTask.authV2(authInfo, true)
            val msg = Message().apply {
                what = SDK_AUTH_FLAG
                obj = result
            }
            // Sending the message moves the result onto the handler's Looper thread.
            mHandler.sendMessage(msg)
        }

        // 开启新的线程
        val authThread = Thread(authRunnable)
        authThread.start()
    }

    override fun pay(activity: Activity, orderInfo: String) {
        Log.e("alipay", "==========支付宝支付")
        val payRunnable = Runnable {
            //构建PayTask 对象
            val alipay = PayTask(activity)

            //调用支付api
            val result: Map<String, String> = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message().apply {
                what = SDK_PAY_FLAG
                obj = result
            }
            // Each pay call starts a new thread, so overlapping calls each post their own message.
            mHandler.sendMessage(msg)
        }
        //开启新的线程请求支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
