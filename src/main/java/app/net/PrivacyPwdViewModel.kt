package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/** The privacy-friends password: cleared from its switch, or reset with an SMS code. */
class PrivacyPwdViewModel : BaseViewModel() {
    val resetResult = MutableLiveData<Boolean>()

    /** Stores the password on the server ("" turns the password off). */
    fun setPrivacyPassword(pwd: String) {
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .submitPrivacyPassword(mapOf("privacyPassword" to pwd))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {}
            })
    }

    /** params: the new privacyPassword and the smsCode sent to the account's phone. */
    fun resetPassword(params: Map<String, Any?>) {
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .resetPrivacyPassword(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resetResult.value = true
                }
            })
    }
}
