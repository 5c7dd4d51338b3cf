/*
 * Registers a real-name wallet using the cached user's phone and the device MAC address, showing
 * progress while the request runs. The result is published on resultLiveData as true or false. One
 * error code counts as success: the cached user's wallet of the SXY type is marked open and saved.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.util.WalletEnum

class SxyWalletViewModel : BaseViewModel() {

    val resultLiveData = MutableLiveData<Boolean>()

    fun submitRealName(name: String, idcard: String) {
        view.showProgress()
        val user = UserCache.getInstanceLazy().user
        // A null phone is sent as an empty string.
        WalletApi3.registerWallet(
            idcard,
            MacAddressProvider.getMacAddress(hostActivity),
            user.phone.orEmpty(),
            name,
            "A"
        )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    try {
                        val ne = NetErrorHandler.parseError(hostActivity, e, true)
                        // If parseError returns null, this comparison is false, so the else branch
                        // runs and the toast gets a null message.
                        if (ne?.code == 300200018L) {
                            view.dismissProgress()
                            //已经激活了，提示成功
                            val userInner = UserCache.getInstanceLazy().user
                            userInner.activeWallets?.forEach {
                                if (it.walletType == WalletEnum.WALLET_SXY.id) {
                                    it.itOpen = true
                                }
                            }
                            // The user is saved after the change so later reads of the cache see
                            // the opened wallet.
                            UserCache.getInstanceLazy().saveUser2(userInner)
                            resultLiveData.value = true
                        } else {
                            // the error's body was read by parseError above and can't be read twice: its message is shown from that
                            view.dismissProgress()
                            ToastUtil.showToast(hostActivity, ne?.errMsg)
                            resultLiveData.value = false
                        }
                    } catch (ee: Exception) {
                        // Any exception thrown while handling the error falls back to the base
                        // observer's handling and still reports failure.
                        super.onError(ee)
                        resultLiveData.value = false
                    }

                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    // Any successful response counts as success; the body is not inspected.
                    resultLiveData.value = true
                }

            })


    }


}
