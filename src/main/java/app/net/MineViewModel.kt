/*
 * Each call to fetchCustomerService makes one request and, on success, publishes the returned
 * account through friendInfo for the screen to observe.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/** The me tab: finds the customer-service account that the "contact us" entry chats with. */
class MineViewModel : BaseViewModel() {
    val friendInfo = MutableLiveData<FriendInfo>()

    fun fetchCustomerService() {
        Net.getInstanceLazy().createService(AccountApi2::class.java).getCustomerService()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(view) {
                override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                    // A response with null data leaves friendInfo unchanged, so observers never
                    // receive null from here.
                    t.data?.let { friendInfo.value = it }
                }
            })
    }
}
