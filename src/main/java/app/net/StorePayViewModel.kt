/*
 * Handles store payments: loading wallet channels, creating a third-party purchase order, and
 * creating an AliPay order that is then paid through the AliPay SDK. Each request goes through a
 * service created by Net, is scheduled by singleTransformer, and reports its outcome by setting a
 * LiveData. The UI therefore observes createdOrder, walletChannels and payResult instead of
 * receiving return values.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.WalletChannelBean

class StorePayViewModel : BaseViewModel() {

    val createdOrder = MutableLiveData<OrderBean>()

    val walletChannels = MutableLiveData<List<WalletChannelBean>>()

    val orderStatus = MutableLiveData<OrderBean>()

    val payResult = MutableLiveData<PayResult>()

    fun loadWalletChannels() {
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .getWalletChannels()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<WalletChannelBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<WalletChannelBean>>) {
                    // A response without data leaves the previous list in place.
                    t.data?.let { walletChannels.value = it }
                }
            })
    }

    /**
     * Shows progress, then posts the order parameters to payThirdPurchaseOrder; pwd and groupId
     * default to null and are then left out of the request.
     */
    fun createOrder(
        productName: String,
        amount: Double,
        diamondAmount: Double,
        diamondNumber: String,
        thirdOrderNo: String,
        walletType: Int,
        payType: String?,
        phoneNo: String,
        fastPayCardId: String?,
        pwd: String? = null,
        groupId: String? = null
    ) {

        view.showProgress()

        // hashMapOf<String, Any> cannot hold nulls, so optional values are added only when
        // present; e.g. a null payType with pwd "x" sends a pwd key but no payType key.
        val params = hashMapOf<String, Any>().apply {
            payType?.let { put("payType", it) }
            put("phoneNo", phoneNo)
            pwd?.let { put("pwd", it) }
            fastPayCardId?.let { put("fastPayCardId", it) }
            groupId?.let { put("groupId", it) }
            put("walletType", walletType)
            put("productName", productName)
            put("amount", amount)
            put("diamondAmount", diamondAmount)
            put("diamondNumber", diamondNumber)
            put("thirdOrderNo", thirdOrderNo)
        }

        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .payThirdPurchaseOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderBean>>(view) {
                override fun onSuccess(t: BaseNetBean<OrderBean>) {
                    // Dismisses the progress shown at the start; a response whose data is null
                    // dismisses it without updating createdOrder.
                    view.dismissProgress()
                    t.data?.let { createdOrder.value = it }
                }
            })
    }

    fun createAliPayOrder(
        orderNo: String,
        totalAmount: Double,
        groupId:String,
        productName:String,
        diamondAmount:Double,
        diamondNumber:String,
    ) {
        view.showProgress()
        // The product name is sent under the key "subject"; the other values keep their own names.
        val params= mapOf(
            "subject" to productName,
            "totalAmount" to totalAmount,
            "orderNo" to orderNo,
            "groupId" to groupId,
            "diamondAmount" to diamondAmount,
            "diamondNumber" to diamondNumber,

        )
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .createAliPayOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>() {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissProgress()
                    val aliPayCom=t.data
                    // The returned string goes unchanged to the AliPay SDK as the order to pay;
                    // without it no payment starts and payResult is not set.
                    if(null!=aliPayCom){
                        AliPayImpl(object : OnAliPayListener {
                            override fun onPayResult(result: PayResult) {
                                // Publishes the result the SDK reports, which is the only listener
                                // callback that updates this view model.
                                payResult.value=result
                            }

                            override fun onAuthResult(result: AuthResult) {

                            }

                            override fun onError(e: Throwable) {

                            }
                        }).pay(hostActivity, aliPayCom)
                    }
                }

                override fun onError(e: Throwable) {
                    // Progress is dismissed before the default error handling runs.
                    view.dismissProgress()
                    super.onError(e)
                }
            })
    }
}
