/*
 * Saves a chat background path to the local database row of a group or a friend chat and reports
 * the outcome through clearResult, with a loading indicator shown until it ends.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Each clear runs the update inside a Single and reports the result through clearResult.
 */
class ClearChatViewModel : BaseViewModel() {

    val clearResult = MutableLiveData<Boolean>()

    fun setChatBackground(targetId: String, targetTypeEnum: MsgTargetTypeEnum, path: String) {
        view.showLoading()
        // An exception thrown by the DAO inside Single.create is passed to onError, so clearResult
        // becomes false; otherwise onSuccess sets it true.
        Single.create<String> { emitter ->
            saveBackgroundUrl(targetTypeEnum, path, targetId, emitter)
        }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(t: String) {
                    view.hideLoading()
                    clearResult.value = true
                }
                override fun onError(e: Throwable) {
                    view.hideLoading()
                    clearResult.value = false
                }
            })
    }

    companion object {
        private fun saveBackgroundUrl(
            targetTypeEnum: MsgTargetTypeEnum,
            path: String,
            targetId: String,
            emitter: SingleEmitter<String>
        ) {
            // Only GROUP and MAM targets have a row to update; any other target type writes
            // nothing yet still signals success.
            when (targetTypeEnum) {
                MsgTargetTypeEnum.GROUP ->
                    DBClient.getInstance().getDatabase().groupDao().updateBgUrl(path, targetId)
                MsgTargetTypeEnum.MAM ->
                    DBClient.getInstance().getDatabase().friendDao().updateBgUrl(path, targetId)
                else -> {}
            }
            // The observer ignores the emitted value; only the fact of success matters.
            emitter.onSuccess("")
        }
    }
}
