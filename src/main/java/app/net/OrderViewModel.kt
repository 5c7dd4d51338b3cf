/*
 * Runs two network requests, a friend invitation and a wallet payment, and exposes their outcomes
 * through LiveData fields that observers read. Each method shows the view's loading indicator,
 * builds a parameter map, sends it through a service created from Net, applies singleTransformer,
 * and hides the indicator in both the success and error callbacks.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.OrderCommit

class OrderViewModel : BaseViewModel() {

    val orderResult = MutableLiveData<OrderCommit>()
    val paymentResult = MutableLiveData<Boolean>()

    fun submitFriendInvite(friends: List<FriendInfo>, phoneNo: String) {
        getView().showLoading()
        // Only each friend's friendId is sent, as a list under friendIds.
        val params = mapOf(
            "friendIds" to friends.map { it.friendId },
            "phoneNo" to phoneNo
        )
        Net.getInstanceLazy()
            .createService(FriendApi::class.java)
            .inviteFriends(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderCommit>>(getView()) {
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    getView().dismissLoading()
                }

                override fun onSuccess(t: BaseNetBean<OrderCommit>) {
                    getView().dismissLoading()
                    // A response with null data posts nothing, so orderResult observers are not
                    // notified.
                    t.data?.let { orderResult.postValue(it) }
                }
            })
    }

    fun payWithWallet(orderNo: String, payPwd: String, walletType: Int) {
        getView().showLoading()
        val params = mapOf("orderNo" to orderNo, "pwd" to payPwd, "walletType" to walletType)
        Net.getInstanceLazy()
            .createService(OrderApi::class.java)
            .payExtraOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    getView().dismissLoading()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    getView().dismissLoading()
                    // True is posted for every successful response, whatever its body holds; on
                    // error nothing is posted.
                    paymentResult.postValue(true)
                }
            })
    }
}
