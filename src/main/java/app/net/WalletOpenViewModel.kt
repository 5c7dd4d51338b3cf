package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.NoStickLiveData
import com.draneria.xxw.snas.bean.CheckSetPwdBean

class WalletOpenViewModel : BaseViewModel3() {

    /**
     * setPassword sets this true on success and false on error.
     */
    val pwdSetResult = MutableLiveData<Boolean>()
    val pwdResetResult = MutableLiveData<Boolean>()
    var successLiveData = NoStickLiveData<Boolean>()

    fun checkPasswordSet() {
        loadingHelper.showProgress()
        // This observer gets no loadingHelper, so each branch below dismisses progress itself.
        Net.instanceLazy.createService(WalletApi2::class.java).checkSetPwd()
            .compose(getJob())
            .subscribe(object : BaseNetObserver<BaseNetBean<CheckSetPwdBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadingHelper.dismissProgress()
                    // A failed check closes the screen instead of leaving it open.
                    activity.finish()
                }

                override fun onSuccess(t: BaseNetBean<CheckSetPwdBean>) {
                    loadingHelper.dismissProgress()
                    // Only success is signalled; the returned bean is not read.
                    successLiveData.value = true
                }
            })
    }

    fun setPassword(password: String, validateNum: String) {
        loadingHelper.showProgress()
        // The password is passed through encodeText; validateNum is sent as given.
        Net.instanceLazy.createService(WalletApi2::class.java)
            .setPwd(mapOf("password" to password.encodeText(), "validateNum" to validateNum))
            .compose(getJob())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingHelper) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    pwdSetResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingHelper.dismissProgress()
                    pwdSetResult.value = true
                }
            })
    }

    fun resetPassword(password: String) {
        loadingHelper.showProgress()
        // Here the password is sent without encodeText, unlike setPassword.
        Net.instanceLazy.createService(WalletApi2::class.java)
            .resetPwd(mapOf("password" to password))
            .compose(getJob())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingHelper) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Observers get false on any error, after the base handling runs.
                    pwdResetResult.value = false
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingHelper.dismissProgress()
                    pwdResetResult.value = true
                }
            })
    }
}
