/*
 * Fetches the data a purchase-payment screen needs and sends each result to the view through its
 * own LiveData field. Each method builds a request through Net, applies singleTransformer and
 * subscribes a BaseNetObserver. Only onSuccess writes a field, so a failed call leaves the field's
 * last value in place. The view supplies every argument, including the orderNo and walletType that
 * payOrder uses. Calls that show a loading state close it only in onSuccess.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketConfig
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.bean.PurchaseOrder
import com.draneria.xxw.snas.bean.StoreAddress
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.util.ConfigCache

/**
 * The view observes these fields. Each one is written only by the success callback of the matching
 * request method.
 */
class PaymentViewModel2 : BaseViewModel() {

    val storeAddress = MutableLiveData<StoreAddress>()
    val purchaseOrder = MutableLiveData<PurchaseOrder>()
    val order = MutableLiveData<OrderBean>()
    val wallets = MutableLiveData<List<Wallet>>()
    val payChannels = MutableLiveData<List<PayChannelBean>>()
    val blueTicketConfig = MutableLiveData<BlueTicketConfig>()

    /** 创建采购订单 */
    fun createPurchaseOrder(commodityId: String, addressId: String, walletType: Int, groupId: String? = null) {
        getView().showLoading()
        // Adding a list of pairs to a map gives a new map. A groupId of null adds nothing, so
        // three keys are sent; "g1" adds a fourth key, groupId="g1".
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .getPurchaseOrder(mapOf("commodityId" to commodityId, "addressId" to addressId, "walletType" to walletType) + listOfNotNull(groupId?.let { "groupId" to it }))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PurchaseOrder>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PurchaseOrder>) {
                    getView().dismiss()
                    purchaseOrder.value = t.data
                }
            })
    }

    /** 查询蓝票配置 */
    fun loadBlueTicketConfig(groupId: String, amount: String) {
        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
            .getDeductionDiamondInfo(mapOf("groupId" to groupId, "amount" to amount))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketConfig>>(getView()) {
                override fun onSuccess(t: BaseNetBean<BlueTicketConfig>) {
                    // The value is stored even when data is null, so observers may receive null.
                    blueTicketConfig.value = t.data
                }
            })
    }

    /** 查询店铺地址 */
    fun loadStoreAddress() {
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .getUserAddress()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<StoreAddress>>(getView()) {
                override fun onSuccess(t: BaseNetBean<StoreAddress>) {
                    storeAddress.value = t.data
                }
            })
    }

    /** 加载钱包列表 - type=5 */
    fun loadWallets() {
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .getWallets(mapOf("type" to 5))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Wallet>>>(getView()) {
                override fun onSuccess(t: BaseNetBean<List<Wallet>>) {
                    // A response with null data returns early, and wallets keeps its previous
                    // list.
                    val data = t.data?.toMutableList() ?: return
                    // 将与配置中钱包类型一致的钱包置顶
                    val lastWalletType = ConfigCache.getInstance().lastWalletType
                    // For example, with wallet types [1, 3, 5] and a cached last type of 5, the
                    // index is 2, and the list becomes [5, 1, 3].
                    val defaultIndex = data.indexOfFirst { it.walletType == lastWalletType }
                    // Index 0 is already first, and -1 means no wallet matched, so both leave the
                    // order unchanged.
                    if (defaultIndex > 0) {
                        val default = data.removeAt(defaultIndex)
                        data.add(0, default)
                    }
                    wallets.value = data
                }
            })
    }
    /** 加载可用支付渠道 - entryMode=2 */
    fun loadPayChannels(walletType: Int) {
        getView().showLoading()
        Net.getInstanceLazy().createService(WalletApi2::class.java)
            .getPayChannels(mapOf("walletType" to walletType, "entryMode" to 2))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<PayChannelBean>>>() {
                override fun onSuccess(t: BaseNetBean<List<PayChannelBean>>) {
                    getView().dismiss()
                    payChannels.value = t.data
                }
            })
    }

    /** 支付订单 */
    fun payOrder(payType: String?, orderNo: String, fastPayCardId: String?, pwd: String? = null, walletType: Int) {
        getView().showLoading()
        // Optional values are added only when they are not null, so the request never carries null
        // entries.
        val params = HashMap<String, Any>()
        payType?.let { params["payType"] = it }
        params["orderNo"] = orderNo
        pwd?.let { params["pwd"] = it }
        fastPayCardId?.let { params["fastPayCardId"] = it }
        params["walletType"] = walletType
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .payPurchaseOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<OrderBean>>(getView()) {
                override fun onSuccess(t: BaseNetBean<OrderBean>) {
                    getView().dismiss()
                    // A null order in a successful response still closes the loading state but
                    // leaves order unchanged.
                    t.data?.let { order.value = it }
                }
            })
    }
}
