package app.net

import android.app.Activity
import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout

/**
 * Contract for screens: swipe-back handling (none unless the screen has it), and what view models
 * and observers call on their screen: progress, toasts, dialogs, the lifecycle binding and the
 * host Activity.
 */
interface BaseView2 {
    fun resetSwipeBack() {}

    fun getSwipeBackLayout(): SwipeBackLayout? = null

    fun setSwipeEnabled(enable: Boolean) {}

    fun showProgress(s: String? = null, cancelable: Boolean = true)
    fun dismissProgress()
    fun showToast(msg: String)
    fun showMessage(msg: String) = showToast(msg)
    fun showDialog(msg: String)
    fun log(msg: String)
    fun <T> bindLifecycle(): CountdownState<T>
    val hostActivity: Activity
    fun closeActivity() = hostActivity.finish()

    // The same under the other names that callers use
    fun showLoading(s: String? = null, cancelable: Boolean = true) = showProgress(s, cancelable)
    fun hideLoading() = dismissProgress()
    fun dismissLoading() = dismissProgress()
    fun show() = showProgress()
    fun hide() = dismissProgress()
    fun dismiss() = dismissProgress()
    fun startLoading() = showProgress()
    fun stopLoading() = dismissProgress()
    fun showMessageDialog(msg: String) = showDialog(msg)
    fun showError(msg: String) = showToast(msg)
    fun getBaseActivity(): Activity = hostActivity
}
