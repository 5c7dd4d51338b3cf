package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/** The password of the privacy-friends space: set or clear it, or reset it with an SMS code. */
class PrivacyPwdViewModel : BaseViewModel() {
    val resetResult = MutableLiveData<Boolean>()

    fun setPrivacyPassword(password: String) {
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .submitPrivacyPassword(hashMapOf("privacyPassword" to password))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onSuccess(t: BaseNetBean<Any>) {}
            })
    }

    fun resetPassword(params: Map<String, Any>) {
        view.showProgress("提交中...")
        Net.getInstanceLazy().createService(AccountApi2::class.java).resetPrivacyPassword(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resetResult.value = true
                }
            })
    }
}
