/*
 * Exposes phone-login and SMS-code requests to a screen through LiveData flags. Each method shows
 * progress on `view`, builds an API call, runs it through `singleTransformer()`, and subscribes a
 * `BaseNetObserver`. That observer dismisses progress on success and writes the matching flag.
 * `login` and `verifyCode` both report into `loginResult`, while `sendCode` reports into
 * `sendCodeResult`.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import io.reactivex.Observer

open class BaseViewModel2 : BaseViewModel() {
    /**
     * Written only by `sendCode`'s success callback, so observers see only `true` values here.
     */
    val sendCodeResult = MutableLiveData<Boolean>()
    /**
     * Shared by `login` and `verifyCode`, so an observer cannot tell which call produced a given
     * `true` or `false`.
     */
    val loginResult = MutableLiveData<Boolean>()

    fun login(phoneNum: String, validateNum: String) {
        view.showProgress()
        UserRepository.verifyPhoneCode(phoneNum, validateNum).compose(singleTransformer()).subscribe(
            object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    // The base observer's error handling runs first, and only then is the failure
                    // published as `false`.
                    super.onError(e)
                    loginResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    loginResult.value = true
                }
            }
        )
    }

    fun sendCode(phoneNum: String, type: Int) {
        view.showProgress()
        // The type travels as a string, so type 2 is sent as "2".
        val map = hashMapOf("mobile" to phoneNum, "type" to type.toString())
        // There is no onError override, so sendCodeResult is only ever set to true. Failures go
        // only to Observer's handling.
        Net.getInstanceLazy().createService(AccountApi2::class.java).requestSmsCode(map)
            .compose(singleTransformer()).subscribe(
            object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    sendCodeResult.value = true
                }
            }
        )
    }

    fun verifyCode(phoneNum: String, code: String, type: Int) {
        view.showProgress()
        // The code is sent under the key "validateNum", the same key name `login` passes to
        // `UserRepository.verifyPhoneCode`.
        Net.getInstanceLazy().createService(AccountApi2::class.java).verifyCode(
            mapOf("type" to type.toString(), "mobile" to phoneNum, "validateNum" to code)
        ).compose(singleTransformer()).subscribe(
            object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    loginResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    loginResult.value = true
                }
            }
        )
    }
}
