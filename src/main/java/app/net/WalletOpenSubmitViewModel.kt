package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/**
 * Opens the HuiFu wallet: an SMS code to the user's phone, then the code submitted with the
 * real-name data the server already holds.
 */
class WalletOpenSubmitViewModel : BaseViewModel() {

    /** True once the code was sent, so the button starts its countdown. */
    val codeState = MutableLiveData<Boolean?>()

    val openSuccess = MutableLiveData<Boolean?>()

    private val api get() = Net.getInstanceLazy().createService(WalletApi2::class.java)

    fun sendAuthCode(phone: String) {
        api.sendOpenCode(mapOf("phoneNo" to phone))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    codeState.value = true
                }
            })
    }

    fun submitAuthCode(code: String, walletType: Int) {
        view.showLoading()
        api.openWallet(mapOf("smsCode" to code, "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    openSuccess.value = true
                }
            })
    }
}
