package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/** Resets the log-in password with the SMS code; resetSuccess gets true once the server accepts it. */
class ResetPasswordViewModel : BaseViewModel() {
    val resetSuccess = MutableLiveData<Boolean>()

    fun resetPassword(params: Map<String?, Any?>) {
        view.showProgress()
        Net.getInstanceLazy().createService(AccountApi2::class.java).resetPassword(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resetSuccess.value = true
                }
            })
    }
}
