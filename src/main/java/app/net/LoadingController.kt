package app.net

import android.app.Activity

/**
 * UI hooks for a caller: messages, progress dialogs, result holders and the host Activity.
 */
interface LoadingController {
    fun showToast(message: String)
    fun showMessage(message: String)
    fun <M> createResultLiveData(): ResultLiveData<M>
    fun showProgress(title: String? = null, isCancel: Boolean = true)
    fun dismissProgress()
    fun log(message: String)
    fun getActivity(): Activity
}
