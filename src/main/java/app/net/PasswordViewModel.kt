/*
 * Each method sends one account request through BaseNetObserver and handles only success here,
 * reporting through LiveData: countdown after a code is sent, oldPwdVisible from a pay-password
 * check, and resetSuccess from the shared submit path.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.bean.PayPwdBean
import io.reactivex.Single

/**
 * The password screen's requests: codes, resetting or changing the log-in password, setting or
 * changing the pay password. oldPwdVisible tells whether the account has a pay password, which
 * the log-in password flows then also ask for.
 */
class PasswordViewModel : BaseViewModel() {
    val countdown = MutableLiveData<Boolean>()
    val resetSuccess = MutableLiveData<Boolean>()
    val oldPwdVisible = MutableLiveData<Boolean>()

    /**
     * These are getters, so each access creates the service from Net instead of the ViewModel
     * holding it.
     */
    private val accountApi2 get() = Net.getInstanceLazy().createService(AccountApi2::class.java)
    private val accountApi get() = Net.getInstanceLazy().createService(AccountApi::class.java)

    /** Without a phone the code goes to the logged-in user's phone. */
    fun sendCode(type: Int, phone: String? = UserCache.getInstanceLazy().user.phone) {
        view.showProgress()
        // The type goes as a string; phone may be null when the cached user has none.
        accountApi2.requestSmsCode(hashMapOf("mobile" to phone, "type" to type.toString()))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    countdown.value = true
                }
            })
    }

    /**
     * Both entry points share checkPayPassword and differ only in the request: updatePhone sends
     * the given phone, the other sends no parameters.
     */
    fun updatePhone(phone: String) = checkPayPassword(accountApi.checkPhonePasswordSet(mapOf("phone" to phone)))

    fun prepareChangeLoginPassword() = checkPayPassword(accountApi.checkPayPasswordSet())

    private fun checkPayPassword(request: Single<BaseNetBean<PayPwdBean>>) {
        request.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PayPwdBean>>(view) {
                override fun onSuccess(t: BaseNetBean<PayPwdBean>) {
                    // Only isSetPwd equal to 1 counts as set; 0, any other value or missing data
                    // all give false.
                    oldPwdVisible.value = t.data?.isSetPwd == 1
                }
            })
    }

    /** oldPwd is the pay password, asked for when the account has one. */
    fun resetLoginPassword(phone: String, pwd: String, code: String, type: String, oldPwd: String?) {
        val params = hashMapOf<String?, Any?>("mobile" to phone, "validateNum" to code, "pwd" to pwd.encodeText(), "type" to type)
        // payPwd is added only when oldPwd is non-null, so an empty string is still sent, encoded
        // like the new password.
        oldPwd?.let { params["payPwd"] = it.encodeText() }
        submit(accountApi2.resetPassword(params))
    }

    fun setPayPassword(pwd: String, code: String) =
        submit(accountApi.setPaymentPassword(mapOf("password" to pwd.encodeText(), "validateNum" to code)))

    fun changePayPassword(pwd: String, code: String, oldPwd: String) =
        submit(accountApi.changePassword(mapOf("password" to pwd.encodeText(), "validateNum" to code, "oldPassword" to oldPwd.encodeText())))

    /**
     * All three password submissions end here and report through the same resetSuccess, so an
     * observer cannot tell which one succeeded.
     */
    private fun submit(request: Single<BaseNetBean<Any>>) {
        view.showProgress()
        request.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()
                    resetSuccess.value = true
                }
            })
    }
}
