package app.net

import android.app.Activity
import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout
import com.draneria.im.xxcore.widget.NoStickLiveData

/**
 * UI hooks for a caller: messages, progress dialogs, result holders and the host Activity.
 */
interface LoadingController : BaseView2 {
    override fun showToast(message: String)
    override fun showMessage(message: String) = showToast(message)
    fun <M> createResultLiveData(): NoStickLiveData<M> = NoStickLiveData()
    override fun showProgress(title: String?, isCancel: Boolean)
    override fun dismissProgress()
    override fun log(message: String)
    fun getActivity(): Activity
    override fun getHostActivity(): Activity = getActivity()
    // No swipe-back unless the screen has it (the base activities do); none keeps a state to reset.
    override fun resetSwipeBack() {}
    override fun getSwipeBackLayout(): SwipeBackLayout? = null
    override fun setSwipeEnabled(enable: Boolean) {}
}
