/*
 * Drives the pay-password flows of a wallet screen: sending an SMS code, checking, setting and
 * resetting the password, and checking whether one is set. Each action builds a WalletApi2 service
 * from Net, applies singleTransformer, and subscribes a BaseNetObserver whose callbacks post the
 * outcome to a LiveData field, so the screen observes those fields instead of receiving return
 * values. Some actions show a progress indicator through view before the request and hide it in
 * the callbacks.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.NoStickLiveData
import com.draneria.xxw.snas.bean.CheckSetPwdBean

class WalletOpenViewModel : BaseViewModel() {

    val pwdSetResult = MutableLiveData<Boolean>()
    val pwdResetResult = MutableLiveData<Boolean>()
    /**
     * Set only to true, when checkPasswordSet's request succeeds, whatever CheckSetPwdBean comes
     * back.
     */
    var successLiveData = NoStickLiveData<Boolean>()
    /** true once the SMS code for the pay password has been sent, false when sending failed. */
    val getCode = MutableLiveData<Boolean>()

    fun getCodeAction(phone: String) {
        Net.getInstanceLazy().createService(WalletApi2::class.java).sendSmsCode(mapOf("phoneNo" to phone))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Posting false lets the screen tell a failed send apart from a pending one,
                    // which leaves getCode unset.
                    getCode.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    getCode.value = true
                }
            })
    }

    /**
     * Private so screens see it only as read-only LiveData through getPwdCheckResult.
     */
    private val pwdCheckResult = MutableLiveData<Boolean>()
    /** true once the pay password given to [submitPayPassword] proved right, so the wallet may be opened. */
    val openResult = MutableLiveData<Boolean>()

    fun submitPayPassword(password: String) {
        Net.getInstanceLazy().createService(WalletApi2::class.java).checkPwd(mapOf("password" to password))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    // A missing or false data field counts as a wrong password; with no onError
                    // override, a failed request leaves openResult unchanged.
                    openResult.value = t.data == true
                }
            })
    }


    /** true when the pay password checked by [checkPassword] is right, false when it is wrong or the check failed. */
    fun getPwdCheckResult(): LiveData<Boolean> = pwdCheckResult

    fun checkPassword(password: String) {
        Net.getInstanceLazy().createService(WalletApi2::class.java).checkPwd(mapOf("password" to password))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    pwdCheckResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    // t.data == true maps null to false, so a response without data reads as a
                    // wrong password.
                    pwdCheckResult.value = t.data == true
                }
            })
    }

    fun checkPasswordSet() {
        view.showProgress()
        Net.getInstanceLazy().createService(WalletApi2::class.java).checkSetPwd()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<CheckSetPwdBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                    // A failed check closes the host activity; only success reaches
                    // successLiveData.
                    hostActivity.finish()
                }

                override fun onSuccess(t: BaseNetBean<CheckSetPwdBean>) {
                    view.dismissProgress()
                    successLiveData.value = true
                }
            })
    }

    fun setPassword(password: String, validateNum: String) {
        view.showProgress()
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .setPwd(mapOf("password" to password.encodeText(), "validateNum" to validateNum))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    pwdSetResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    pwdSetResult.value = true
                }
            })
    }

    fun resetPassword(password: String) {
        view.showProgress()
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .resetPwd(mapOf("password" to password))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // False on any request error; true only in onSuccess, with no check of the
                    // response body.
                    pwdResetResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    pwdResetResult.value = true
                }
            })
    }
}
