/*
 * Sends privacy-password requests to AccountApi2 and writes true to resultLiveData when one
 * succeeds. Each public method shows a progress indicator, subscribes through singleTransformer
 * and a BaseNetObserver, and dismisses the indicator on both success and error. An error leaves
 * resultLiveData untouched, so observers only ever learn of successes and cannot tell a failure
 * from a request still pending.
 */
package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

class PrivacyPasswordViewModel : BaseViewModel() {
    /**
     * Shared by all three requests, so a true here may come from any of them.
     */
    val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * params is sent as given; this method adds no fields of its own.
     */
    fun submitPrivacyPassword(params: HashMap<String, Any>) {
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .submitPrivacyPassword(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                // super.onError runs before the indicator is dismissed, so the base observer's
                // error handling happens first; the same order holds in the other two methods.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resultLiveData.value = true
                }
            })
    }

    /**
     * This sends the same request as submitPrivacyPassword, so observers of
     * resultLiveData cannot tell which call succeeded.
     */
    fun submitParamsAgain(params: HashMap<String, Any>) {
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .submitPrivacyPassword(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resultLiveData.value = true
                }
            })
    }

    /**
     * This sends only the new password under the "privacyPassword" key, to the changePrivacyPassword
     * endpoint rather than submitPrivacyPassword.
     */
    fun changePrivacyPassword(newPwd: String) {
        // A new map with a single entry, so no other fields the caller may have are sent with it.
        val params = hashMapOf<String, Any>(
            "privacyPassword" to newPwd
        )
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .changePrivacyPassword(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resultLiveData.value = true
                }
            })
    }
}
