/*
 * Wraps the payment-password calls on the BlueTicketApi service obtained from Net. The two fetch
 * methods copy server flags into ConfigCache.instance through nested observers, so the cache holds
 * the values from the last successful response. The two setter methods send the password through
 * encodeText, show loading before the request and hide it on both success and error. They publish
 * true to pwdSetResult only on success.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.bean.PayPwdBean
import com.draneria.xxw.snas.util.ConfigCache

class PayPwdViewModel : BaseViewModel() {

    /**
     * Only ever set to true, after a successful set request; a failed request leaves it unchanged,
     * so observers never receive false.
     */
    val pwdSetResult = MutableLiveData<Boolean>()

    fun fetchPayPwdStatus() {
        Net.getInstanceLazy().create(BlueTicketApi::class.java).checkSetPassword()
            .compose(singleTransformer())
            .subscribe(PayPwdStatusObserver())
    }

    fun fetchPwdSetFlag() {
        Net.getInstanceLazy().create(BlueTicketApi::class.java).hasPrivilege()
            .compose(singleTransformer())
            .subscribe(PwdFlagObserver())
    }

    class PayPwdStatusObserver : BaseNetObserver<BaseNetBean<PayPwdBean>>() {
        override fun onSuccess(t: BaseNetBean<PayPwdBean>) {
            // Only an isSetPwd of 1 enables the flag; any other number, or null data, stores
            // false.
            ConfigCache.instance.blueTicketPwdEnabled = t.data?.isSetPwd == 1
        }
    }

    class PwdFlagObserver : BaseNetObserver<BaseNetBean<Boolean>>() {
        override fun onSuccess(t: BaseNetBean<Boolean>) {
            // Null data is stored as false, not left unchanged.
            ConfigCache.instance.blueTicketPrivilegeEnabled = t.data ?: false
        }
    }

    fun setPayPassword(password: String) {
        view.showLoading()
        // The map carries only the encodeText result, never the raw password.
        val map = hashMapOf("password" to password.encodeText())
        Net.getInstanceLazy().create(BlueTicketApi::class.java).setPaymentPassword(map)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    // super.onError keeps the base handling; the hideLoading call is still needed
                    // so the loading shown at the start is cleared on failure.
                    super.onError(e)
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    pwdSetResult.value = true
                }

            })
    }

    /**
     * 通过验证码设置支付密码
     */
    fun setPayPasswordWithCode(password: String, validateNum: String) {
        view.showLoading()
        // Same endpoint as setPayPassword; the only difference is the extra validateNum field,
        // which is sent as given, unlike the password.
        val map = hashMapOf("password" to password.encodeText(), "validateNum" to validateNum)
        Net.getInstanceLazy().create(BlueTicketApi::class.java).setPaymentPassword(map)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    pwdSetResult.value = true
                }

            })
    }
}
