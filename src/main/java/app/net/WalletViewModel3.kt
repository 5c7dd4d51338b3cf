/*
 * Loads gift and payment-type lists and sends a gift payment through WalletApi4, publishing the
 * results in three public MutableLiveData fields. Each method calls view.show() before its
 * request, and the callbacks call view.hide() as they finish.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.SquareGiftBean

class WalletViewModel3 : BaseViewModel() {

    val giftList = MutableLiveData<List<SquareGiftBean>>()
    val payTypeList = MutableLiveData<List<NewPayTypeBean>>()
    val sendGiftResult = MutableLiveData<Boolean>()

    fun loadGifts() {
        view.show()
        Net.instance.createService(WalletApi4::class.java).getGiftList().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<SquareGiftBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<SquareGiftBean>>) {
                    view.hide()
                    // Null or empty data is ignored. For example, data = [] leaves giftList with
                    // its previous value and sends observers no emission.
                    if (!t.data.isNullOrEmpty()) {
                        giftList.value = t.data
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hide()
                    // The error message is toasted after the base observer's own error handling.
                    ToastUtil.show(e.message)
                }
            })
    }

    fun loadPayTypes() {
        view.show()
        Net.instance.createService(WalletApi4::class.java).getPayTypeList()
            .compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<List<NewPayTypeBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<NewPayTypeBean>>) {
                    view.hide()
                    // Unlike loadGifts, null or empty data is posted as is.
                    payTypeList.value = t.data
                }
            })
    }

    fun sendGift(amount: Double, chatGiftInfoCount: Int, chatGiftInfoId: String? = "", friendUserId: String, pwd: String, walletType: Int) {
        view.show()
        val params = HashMap<String, Any>()
        params["amount"] = amount
        // With the default "" or null, the chatGiftInfoId key is left out entirely rather than
        // sent empty. The null check also lets the value go into the non-null HashMap.
        if (!chatGiftInfoId.isNullOrEmpty()) {
            params["chatGiftInfoId"] = chatGiftInfoId
        }
        params["chatGiftInfoCount"] = chatGiftInfoCount
        params["friendUserId"] = friendUserId
        params["pwd"] = pwd
        // walletType and pwd are sent as given. sendGiftResult is true only on success and false
        // on error.
        params["walletType"] = walletType
        Net.instance.createService(WalletApi4::class.java).subtractGiftAmount(params)
            .compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hide()
                    sendGiftResult.value = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hide()
                    sendGiftResult.value = false
                }
            })
    }


}
