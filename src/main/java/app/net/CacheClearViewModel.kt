/*
 * Runs three settings actions: clearing the cache, deleting stored chat messages and logging out.
 * Each shows the loading view, does its work inside an RxJava Single composed with
 * singleTransformer, and dismisses the view from the observer on success. The Single.create bodies
 * run when subscribed, not when built. Only logout publishes a result, through cleared.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class CacheClearViewModel : BaseViewModel() {
    /**
     * Receives true only after the settings request succeeds and local logout has run; nothing
     * here posts false.
     */
    val cleared = MutableLiveData<Boolean>()

    fun clearCache() {
        view.showLoading()
        Single.create {
            CacheUtils.clearCache(hostActivity)
            // The empty string carries no data; it only marks that clearing finished without
            // throwing.
            it.onSuccess("")
        }.compose(singleTransformer()).subscribe(object : SingleObserver<String> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                view.dismiss()
            }

            // The loading view is dismissed on both success and error.
            override fun onSuccess(t: String) {
                view.dismiss()
            }
        })
    }

    fun clearChatHistory() {
        view.showLoading(hostActivity.getString(R.string.cleaning))
        Single.create {
            // Single and group messages share the Message table; the success value is the rows removed.
            it.onSuccess(DBClient.getInstance().getDatabase().messageDao().deleteAllMessages())
        }.compose(singleTransformer<Any>()).subscribe(object : SingleObserver<Any> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                view.dismiss()
            }

            override fun onSuccess(t: Any) {
                // The DAO result arrives typed as Any, so it is cast through Number; the count
                // does not change the toast text.
                showResult((t as Number).toInt())
            }

            fun showResult(i: Int) {
                view.dismiss()
                ToastUtil.show(hostActivity.getString(R.string.chat_history_clean_success))
            }
        })
    }

    fun logout() {
        view.showLoading()
        UserRepository.getSettings()
            .compose(singleTransformer())
            .doOnSuccess {
                UserRepository.logout(App.getInstance())
            }
            .doOnError {
                UserRepository.logout(App.getInstance())
            }.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    // LiveData setValue must be called on the main thread, so this depends on
                    // singleTransformer delivering results there.
                    cleared.value = true
                }
            })
    }
}
