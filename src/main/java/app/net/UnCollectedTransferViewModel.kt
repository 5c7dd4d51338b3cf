/*
 * Requests the uncollected transfers for a target and user, then publishes the list to
 * unCollectedLiveData for observers.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.UnCollectedTransferBean

class UnCollectedTransferViewModel : BaseViewModel() {

    val unCollectedLiveData = MutableLiveData<List<UnCollectedTransferBean>>()

    fun loadUnCollectedTransfers(targetId: String, userId: String) {
        WalletApi3.listUnCollectedTransfers(targetId, userId)
            .compose(singleTransformer<BaseNetBean<List<UnCollectedTransferBean>>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<UnCollectedTransferBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<UnCollectedTransferBean>>) {
                    // Only the success path writes the LiveData. Assigning value directly requires
                    // this callback to run on the main thread.
                    unCollectedLiveData.value = t.data
                }
            })
    }

}
