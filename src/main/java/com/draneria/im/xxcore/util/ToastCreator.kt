/*
 * Shows short toasts from any thread by posting the work to the main looper, and replaces a toast
 * that is still visible instead of stacking a second one. show drops empty or repeated messages.
 * showWithRetries builds the new toast, and if the previous toast is showing it cancels it and
 * waits 300 ms before showOrRetry checks again, for at most three attempts. Visibility comes from
 * the shown flag on Android R and later, and from the toast view's parent on older versions.
 * lastMessage is shared state that is cleared after a show, on giving up, or when a toast hides.
 */
package com.draneria.im.xxcore.util

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.net.AppContext
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean

class ToastCreator {

    companion object {
        private const val TAG = "ToastCreator"
        /**
         * One shared instance, created on first access under a lock.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ToastCreator()
        }
    }

    private var toast: Toast? = null
    private var lastMessage: String? = null
    /**
     * Only read on R and later: it is set true just before show() and by onToastShown, and false
     * by onToastHidden.
     */
    private var shown = AtomicBoolean(false)
    /**
     * Bound to the main looper, so toasts are built and shown on the UI thread whichever thread
     * calls show.
     */
    private val handler = Handler(Looper.getMainLooper())


    // 通过反射调用 Toast 的 hide 方法隐藏当前 toast
    fun hideToast() {
        try {
            if (toast != null) {
                // getDeclaredMethod searches only the methods declared by the toast's runtime
                // class itself.
                val hide: Method? = toast?.javaClass?.getDeclaredMethod("hide")
                hide?.invoke(this@ToastCreator.toast)
            }
        } catch (e: Exception) {
            // Failures from the lookup or the invoke reach the caller.
            throw e
        }
    }

    /**
     * 设计思路
     * 如果系统存在正在显示的toast，则结束该toast
     * 再显示新的toast，即替换toast的消息。
     * @param msg 待显示的消息
     */
    fun show(activity: Context?, msg: String?) {

        if (msg.isNullOrEmpty()) return
        // While lastMessage is set, the same text is dropped; two show("Saved") calls made before
        // the first is shown give one toast.
        if (msg == lastMessage) return
        // Set on the calling thread before posting, so the duplicate check applies at once.
        lastMessage = msg
        handler.post {
            showWithRetries(activity, msg, 0)
        }

    }

    private fun isToastShowing(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            shown.get()
        } else {
            toast?.view?.parent != null
        }
    }

    private fun showWithRetries(activity: Context?, msg: String?, retry: Int) {
        try {
            // Retries 0, 1 and 2 proceed; at 3 the request is abandoned, and lastMessage is
            // cleared so the text can be asked for again.
            if (retry > 2) {
                lastMessage = null
                return
            }

            //传入的Context转为applicationContext使用，未传入时使用全局Context
            val context: Context? = if (activity == null) AppContext.context else activity.applicationContext
            val previous = toast
            // Read before the field is replaced, because on older versions isToastShowing inspects
            // the current toast field.
            val previousShowing = isToastShowing()
            toast = Toast.makeText(
                context,
                msg,
                Toast.LENGTH_SHORT
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast?.addCallback(object : Toast.Callback() {
                    override fun onToastHidden() {
                        // Toast 完全消失时调用
                        shown.set(false)
                        // Clearing here lets the same text be shown again once it has gone.
                        lastMessage = null
                    }

                    override fun onToastShown() {
                        // Toast 完全显示时调用
                        shown.set(true)
                    }
                })
            }

            // The new toast stays in the field unshown while the old one is cancelled and the 300
            // ms wait runs.
            if (previousShowing) {
                previous?.cancel()
                handler.postDelayed({
                    showOrRetry(activity, msg, retry)
                }, 300)
                return
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            return
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Set before show() so a quick follow-up call already treats this toast as
                // visible.
                shown.set(true)
            }
            toast?.show()
        } catch (e: Exception) {
        }
        lastMessage = null
    }

    private fun showOrRetry(
        activity: Context?,
        msg: String?,
        retry: Int
    ) {
        // If still showing, the pending toast is cancelled and rebuilt from scratch with the retry
        // count raised by one.
        if (isToastShowing()) {
            toast?.cancel()
            showWithRetries(activity, msg, retry + 1)
            return
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shown.set(true)
            }
            toast?.show()
        } catch (e: Exception) {
        }
        lastMessage = null
    }


}
