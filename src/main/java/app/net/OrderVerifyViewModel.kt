/*
 * Runs three order checks (SMS confirmation, form submit and recharge confirmation) through one
 * pattern: show the loading view, call WalletApi3, apply singleTransformer, then dismiss the view
 * and publish the outcome. All three write to the same verifyResult, so an observer sees only true
 * or false and cannot tell which call produced it.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class OrderVerifyViewModel() : BaseViewModel() {

    /**
     * Set to true after a successful response and false after an error. It is assigned through
     * value, which LiveData allows only on the main thread.
     */
    val verifyResult = MutableLiveData<Boolean>()

    fun verifySms(orderId: String, smsCode: String) {
        getView().show()
        WalletApi3.confirmOrderSms(orderId, smsCode)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(e: Throwable) {
                    // super.onError runs first, so BaseNetObserver's own error handling happens
                    // before the view is dismissed and false is published.
                    super.onError(e)
                    this@OrderVerifyViewModel.getView().dismiss()
                    verifyResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    this@OrderVerifyViewModel.getView().dismiss()
                    verifyResult.value = true
                }
            })
    }

    fun verifyWithParams(params: Map<String, Any>) {
        getView().show()
        WalletApi3.submitForm(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@OrderVerifyViewModel.getView().dismiss()
                    verifyResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    this@OrderVerifyViewModel.getView().dismiss()
                    verifyResult.value = true
                }
            })
    }

    /**
     * Sends both the merchant order id and the ncount order id along with the SMS code; the result
     * handling matches the other two calls.
     */
    fun verifyMerchantOrder(merOrderId: String, ncountOrderId: String, smsCode: String) {
        getView().show()
        WalletApi3.confirmRecharge(merOrderId, ncountOrderId, smsCode)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@OrderVerifyViewModel.getView().dismiss()
                    verifyResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    this@OrderVerifyViewModel.getView().dismiss()
                    verifyResult.value = true
                }
            })
    }
}
