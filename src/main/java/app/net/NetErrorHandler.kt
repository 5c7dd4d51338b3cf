/*
 * Turns a failed network call's Throwable into user feedback. parseError decodes an HTTP error
 * body into a BaseNetBean, runs the Net callbacks tied to certain codes, and toasts or logs every
 * other failure. handleError builds on parseError and shows the decoded message on a page or as a
 * toast. Only an HTTP error whose body Gson can read yields a bean; every other path returns null.
 */
package app.net

import android.content.Context
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.ServerAddressBean
import com.draneria.im.xxcore.http.Net
import com.google.gson.Gson
import java.net.ConnectException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/** The error handler under the name some callers use. */
typealias ErrorHandler = NetErrorHandler

object NetErrorHandler {

fun handleError(view: BaseView2?, context: Context?, e: Throwable?, handleAuthError: Boolean) {
    parseError(context, e, handleAuthError)?.let { it ->
        // 类型1：交给页面展示错误信息
        if (it.showErrMsgType == 1) {
            if (view != null) {
                try {
                    view.showMessage(it.errMsg ?: "")
                } catch (ex: Exception) {
                    ToastUtil.showToast(view.hostActivity, it.errMsg)
                }
            }
        } else {
            // Other types are toasted on the view's host activity, or on the given context when
            // there is no view.
            ToastUtil.showToast(view?.hostActivity ?: context, it.errMsg)
        }
        LogUtil.logInfo("NetSubscriber", it.toString())
    }
}

/**
 * Shortcut with no context that always runs the code-specific callbacks.
 */
fun parseError(e: Throwable?): BaseNetBean<*>? = parseError(null, e, true)

fun parseError(context: Context?, e: Throwable?, handleAuthError: Boolean = true): BaseNetBean<*>? {
    if (e == null) {
        ToastUtil.showToast("未知网络异常")
        LogUtil.logInfo("NetSubscriber", "未知网络请求异常")
    } else if (e is HttpException) {
        try {
            val gson = Gson()
            // A null body string makes fromJson return null, and the throw then sends control to
            // the catch below, so the call toasts and returns null.
            val baseNet = gson.fromJson(
                e.response()?.errorBody()?.string(),
                BaseNetBean::class.java
            ) ?: throw IllegalStateException("empty error body")

            if (handleAuthError) {
                baseNet.code.let<Long, Unit> {
                    if (it == -888L || it == 10060002L) {
                        Net.getInstanceLazy().netCallback?.logoutToLogin()
                    } else if (it == 99998888L) {
                        Net.getInstanceLazy().netCallback?.navigateToLogin(baseNet.message)
                        // The message is cleared after it is handed to navigateToLogin, so the
                        // returned bean no longer carries it.
                        baseNet.message = ""
                    } else if (it == 10070002L) {
                        val accountHandler = Net.getInstanceLazy().netCallback
                        accountHandler?.navigateToLogin(null)
                    } else if (it == 40020001L) {
                        val permissionHandler = Net.getInstanceLazy().netListener
                        permissionHandler?.onNoPermission()
                    }else if (it == 30030006L) {
                        val completionHandler = Net.getInstanceLazy().actionCallback
                        completionHandler?.onComplete()
                    }else if(it == 1000500L){
                        // 下发新的接口地址和socket地址
                        val gson = Gson()
                        // Writes the untyped data back to JSON and reads it as ServerAddressBean.
                        // Missing parts give empty strings, which are still delivered.
                        val svrAddrObj:ServerAddressBean? = gson.fromJson(gson.toJson(baseNet.data),ServerAddressBean::class.java)
                        val interfaceUrl = svrAddrObj?.`interface`?.android?.domainAddr ?:""
                        val socketUrl = svrAddrObj?.socket?.android?.domainAddr ?:""
                        Net.getInstanceLazy().stringPairCallback?.deliver(interfaceUrl,socketUrl)
                    }
                }
            }

            return baseNet
        } catch (ex: Exception) {
            // Reached when the body is empty or unreadable, or when a callback above throws. A 404
            // gets its own toast and is not logged.
            if (e.response()?.code() == 404) {
                ToastUtil.showToast("连接服务器异常")
            } else {
                ToastUtil.showToast("网络请求异常")
                LogUtil.logInfo(
                    "NetSubscriber",
                    "[${e.code()}]${e.message}"
                )
            }

        }
    } else if (e is ConnectException) {
        ToastUtil.showToast("网络连接失败,请检查网络连接")
        LogUtil.logInfo("NetSubscriber", e.message ?: "")
    } else if (e is CancellationException) {
        // 协程取消异常
    } else {
        ToastUtil.showToast("网络请求异常")
        LogUtil.logInfo("NetSubscriber", e.message ?: "")
    }
    // Every path except a decoded HTTP error ends here, including cancellation, which shows and
    // logs nothing.
    return null
}

fun parseErrorFromView(
    e: Throwable?,
    view: BaseView2? = null,
    handleAuthError: Boolean = true
): BaseNetBean<*>? {
    // Uses the view's host activity as context, or null when no view is given.
    return parseError(view?.hostActivity, e, handleAuthError)
}
}
