package app.net

import androidx.lifecycle.MutableLiveData

import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean

/**
 * The recharge cashier: the pay channels of a wallet, the recharge order made through one of them,
 * and the answer of the Alipay SDK for an Alipay recharge.
 */
class PaymentViewModel : BaseViewModel() {

    val channels = MutableLiveData<List<PayChannelBean>>()

    val orderResult = MutableLiveData<OrderBean?>()

    val payResult = MutableLiveData<PayResult>()

    private val api get() = Net.getInstanceLazy().createService(WalletApi2::class.java)

    fun loadChannels(walletType: Int) {
        api.getPayChannels(mapOf("walletType" to walletType, "entryMode" to 1))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<PayChannelBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<PayChannelBean>>) {
                    channels.value = t.data
                }
            })
    }

    fun pay(money: Double, payCode: String, walletType: Int) = createOrder(money, payCode, null, walletType)

    /** A recharge order of [money] through [payCode]; a quick-pay order names the bank card [cardId]. */
    fun createOrder(money: Double, payCode: String, cardId: String?, walletType: Int) {
        view.showLoading()
        val params = mutableMapOf<String, Any>("amount" to money, "payCode" to payCode, "walletType" to walletType)
        cardId?.let { params["cardId"] = it }
        api.createRechargeOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderBean>>(view) {
                override fun onSuccess(t: BaseNetBean<OrderBean>) {
                    view.hideLoading()
                    orderResult.value = t.data
                }
            })
    }

    /** An Alipay recharge of [money]: the order string goes to the Alipay SDK, whose answer lands in payResult. */
    fun pay(money: Double) {
        view.showLoading()
        api.createAliPayOrder(mapOf("totalAmount" to money))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.hideLoading()
                    val orderInfo = t.data ?: return
                    AliPayImpl(object : OnAliPayListener {
                        override fun onPayResult(result: PayResult) {
                            payResult.value = result
                        }

                        override fun onAuthResult(result: AuthResult) {}

                        override fun onError(e: Throwable) {}
                    }).pay(hostActivity, orderInfo)
                }
            })
    }
}
