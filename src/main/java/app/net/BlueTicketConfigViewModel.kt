package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.xxw.snas.bean.BlueTicketConfig
import com.draneria.xxw.snas.bean.BlueTicketCouponBean
import com.draneria.xxw.snas.bean.OrderCommit

/**
 * A group's blue-ticket privilege settings (prices, ticket totals, expiry) for the open, renew and
 * get-more screens; type says which of them asks (1 open, 2 renew, 3 get more). Paying opens or renews
 * the privilege through an order that Alipay pays (paySuccess); a discount code is checked first (couponBean).
 */
class BlueTicketConfigViewModel : BaseViewModel() {

    val configLiveData = MutableLiveData<BlueTicketConfig?>()
    val successLiveData = MutableLiveData<String?>()
    val paySuccess = MutableLiveData<PayResult>()
    val couponBean = MutableLiveData<BlueTicketCouponBean?>()

    fun payResult(): MutableLiveData<PayResult> = paySuccess

    fun getConfig(): MutableLiveData<BlueTicketConfig?> = configLiveData
    fun getConfigData(): MutableLiveData<BlueTicketConfig?> = configLiveData

    fun loadConfig(groupId: String = "", type: Int = 0) {
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .getConfig(mapOf("groupId" to groupId, "type" to type))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketConfig>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketConfig>) {
                    configLiveData.value = t.data
                }
            })
    }

    fun getBlueTicketInfo(groupId: String, type: Int) = loadConfig(groupId, type)

    /** Takes amount more tickets into the group's privilege; the answer is posted to successLiveData. */
    fun receiveBlueTicket(groupId: String, amount: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .getPrivilegeMore(mapOf("groupId" to groupId, "amount" to amount))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.hideLoading()
                    successLiveData.value = t.data
                }
            })
    }

    /** Checks a discount code for the group's privilege; a refused code posts null. */
    fun useCoupon(groupId: String, code: String) {
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .verifySecurities(mapOf("groupId" to groupId, "code" to code))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketCouponBean>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketCouponBean>) {
                    couponBean.value = t.data
                }

                override fun onError(e: Throwable) {
                    couponBean.value = null
                }
            })
    }

    fun payWithAlipay(groupId: String, type: Int) = openWithCoupon(groupId, type, "")

    /** Orders the privilege (type 1 open, 2 renew) less the code's discount and hands the order to Alipay. */
    fun openWithCoupon(groupId: String, type: Int, code: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .createPrivilegeGroupOrder(mapOf("groupId" to groupId, "type" to type, "code" to code))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderCommit>>(view) {
                override fun onSuccess(t: BaseNetBean<OrderCommit>) {
                    view.hideLoading()
                    AliPayImpl(object : OnAliPayListener {
                        override fun onPayResult(result: PayResult) {
                            paySuccess.value = result
                        }

                        override fun onAuthResult(result: AuthResult) {}
                        override fun onError(e: Throwable) {}
                    }).pay(hostActivity, t.data?.payInfo ?: "")
                }
            })
    }
}
