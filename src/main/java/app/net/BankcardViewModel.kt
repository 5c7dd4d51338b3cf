/*
 * Backs bank card binding, lookup and unbinding: each method builds a map body, calls one
 * WalletApi2 endpoint through singleTransformer, and reports the outcome by posting true or false
 * to one LiveData field that the screen observes. Every method except queryBankInfo shows a
 * progress dialog before the call and dismisses it in both callbacks, and their error handlers run
 * BaseNetObserver's onError before posting false. Only fetchBindCardCode and queryBankInfo keep
 * response data, in bindCardInfo and bankInfo.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.BindCardGetCodeBean

class BankcardViewModel : BaseViewModel() {
    /**
     * Set by both verifyBindCard and getBindCardCode, so one observer receives the results of both
     * calls.
     */
    val bindCardResult = MutableLiveData<Boolean>()
    /**
     * Result of unbindBankcard: true on success, false on error.
     */
    val unbindResultLiveData = MutableLiveData<Boolean>()
    /**
     * Result of sendSmsCode.
     */
    val sendSmsResult = MutableLiveData<Boolean>()
    /**
     * Result of fetchBindCardCode; a true value is posted only after bindCardInfo has been filled
     * in.
     */
    val bindCardCodeResult = MutableLiveData<Boolean>()
    /** The outcome of [requestBindSign]: true once the reserved phone is signed for binding. */
    val bindResult = MutableLiveData<Boolean>()
    val bankInfo = MutableLiveData<BankBean>()
    /**
     * Holds the data of the last successful fetchBindCardCode; a later failure leaves the earlier
     * value in place.
     */
    var bindCardInfo: BindCardGetCodeBean? = null

    /**
     * Submits the card details with the SMS code and the linkId, authSn and requestNo values;
     * mobileNo goes out under the key phoneNo, and the outcome lands in bindCardResult.
     */
    fun verifyBindCard(bankCode:String,
                       cardNo:String,
                       mobileNo:String,
                       linkId:String,
                       authSn:String,
                       requestNo:String,
                       smsCode:String,
                       walletType: Int) {
        // Closed in both onSuccess and onError, so either outcome removes the dialog.
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .bindCard(hashMapOf("bankCode" to bankCode,
                "cardNo" to cardNo,
                "phoneNo" to mobileNo,
                "linkId" to linkId,
                "authSn" to authSn,
                "requestNo" to requestNo,
                "smsCode" to smsCode,
                "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any?>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    bindCardResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any?>) {
                    view.dismissProgress()
                    bindCardResult.value = true
                }

            })
    }

    /**
     * Sends the same body to the same endpoint as fetchBindCardCode, but ignores the returned
     * BindCardGetCodeBean and posts to bindCardResult instead of bindCardCodeResult.
     */
    fun getBindCardCode(bankCode:String, cardNo:String, mobileNo:String, walletType: Int){
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .getBindCardCode(hashMapOf("bankCode" to bankCode,
                "cardNo" to cardNo,
                "phoneNo" to mobileNo,
                "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BindCardGetCodeBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    bindCardResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<BindCardGetCodeBean>) {
                    view.dismissProgress()
                    bindCardResult.value = true
                }

            })
    }

    /**
     * No progress dialog is shown. A failed lookup clears bankInfo, so an earlier card's bank is
     * not kept.
     */
    fun queryBankInfo(cardNo: String, walletType: Int) {
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .queryBankInfo(mapOf("cardNo" to cardNo, "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object: BaseNetObserver<BaseNetBean<BankBean>>(){
                // This handler skips super.onError, unlike the other error handlers in this class.
                override fun onError(e: Throwable) {
                    bankInfo.value = null
                }

                override fun onSuccess(t: BaseNetBean<BankBean>) {
                    bankInfo.value = t.data
                }
            })
    }

    /**
     * Sends the card record id and the password in the body; the outcome is posted to
     * unbindResultLiveData.
     */
    fun unbindBankcard(id: String, pwd: String, walletType: Int) {
        view.showProgress("请等待...")
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .unbindCard(hashMapOf("id" to id, "password" to pwd, "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    unbindResultLiveData.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    unbindResultLiveData.value = true
                }

            })
    }

    /**
     * Requests a binding code for the card and phone, and on success stores the returned data in
     * bindCardInfo before signalling true.
     */
    fun fetchBindCardCode(bankCode:String, cardNo:String, mobileNo:String, walletType: Int){
        view.showProgress("请求中...")
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .getBindCardCode(hashMapOf("bankCode" to bankCode,
                "cardNo" to cardNo,
                "phoneNo" to mobileNo,
                "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BindCardGetCodeBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    bindCardCodeResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<BindCardGetCodeBean>) {
                    view.dismissProgress()
                    // Stored before the LiveData write, so an observer reacting to true already
                    // finds the new bindCardInfo.
                    bindCardInfo = t.data
                    bindCardCodeResult.value = true
                }

            })
    }

    /**
     * Only the phone number is sent, with no walletType, and the outcome goes to sendSmsResult.
     */
    fun sendSmsCode(phoneNo: String) {
        view.showProgress("请等待...")
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .sendSmsCode(hashMapOf("phoneNo" to phoneNo))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    sendSmsResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    sendSmsResult.value = true
                }

            })
    }

    /** Asks HuiFu to sign the reserved phone [phoneNo] for card binding. */
    fun requestBindSign(phoneNo: String) {
        view.showProgress("请等待...")
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .bindSign(hashMapOf("phoneNo" to phoneNo))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    bindResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    bindResult.value = true
                }
            })
    }
}
