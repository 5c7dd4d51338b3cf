/*
 * Deletes the messages of one target through a network call and, on success, writes true to
 * resultLiveData, with a progress indicator shown for the length of the request.
 */
package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

class MsgDeleteViewModel : BaseViewModel() {

    val resultLiveData = MutableLiveData<Boolean>()

    /**
     * Both arguments go into the request map as given, even when null. The indicator is dismissed
     * on either outcome, but only success writes to resultLiveData, so this class never publishes
     * false.
     */
    fun deleteTargetMessages(targetId: String?, targetType: Int?) {
        getView().showProgress()
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .deleteTarget(
                mapOf(
                    "targetId" to targetId,
                    "targetType" to targetType
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView().dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    getView().dismissProgress()
                    resultLiveData.value = true

                }
            })
    }
}
