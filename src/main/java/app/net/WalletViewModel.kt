/*
 * Drives a payment screen: queryWallets and loadPayAmounts publish what can be paid with,
 * loadWallets publishes wallets ordered by the last used type, and two submit methods send
 * payments. Each request applies singleTransformer and subscribes with a BaseNetObserver tied to
 * view. On success the submit methods finish hostActivity, and on a parsed error they show its
 * message and may call back the caller. selectedIndex and exclusiveReceiverId are held for
 * callers; nothing here reads them.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.RedPackageReqVo
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.util.ConfigCache

class WalletViewModel : BaseViewModel() {

    /**
     * Filled by loadWallets, with the wallet of the last used type moved to the front.
     */
    val wallets = MutableLiveData<List<Wallet>>()
    val selectedIndex = MutableLiveData(0)
    var exclusiveReceiverId: String? = null
    /** The wallets that can pay, from queryWallets; payAmounts the pay types the newPay wallet offers, from loadPayAmounts. */
    val walletList = MutableLiveData<List<WalletBean>?>()
    val payAmounts = MutableLiveData<List<NewPayTypeBean>?>()

    /** The wallets that can pay a transfer (payType 2) or, for another payType, a payment in a [targetType] chat. */
    fun queryWallets(payType: Int, targetType: MsgTargetTypeEnum) {
        (if (payType == 2) Net.instance.create(AccountApi::class.java).getSupportedTransferWallets() else WalletApi3.listWallets(targetType.typeInt))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<WalletBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<WalletBean>>) {
                    walletList.value = t.data
                }
            })
    }

    fun loadPayAmounts() {
        WalletApi3.listPayTypes()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<NewPayTypeBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<NewPayTypeBean>>) {
                    payAmounts.value = t.data
                }
            })
    }

    fun loadWallets() {
        view.show()
        Net.instance.createService(WalletApi2::class.java)
            .getWallets(mapOf("type" to 3))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<Wallet>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<Wallet>>) {
                    view.hide()
                    // Null data returns early, so wallets keeps its previous value.
                    val list = (t.data ?: return) as MutableList<Wallet>
                    // E.g. [A, B, C] with C matching lastWalletType: removeAt(2) returns C and
                    // add(0, C) gives [C, A, B]; an index of 0 is already first and -1 (no match)
                    // leaves the order unchanged.
                    val lastIndex = list.indexOfFirst { it.walletType == ConfigCache.getInstance().lastWalletType }
                    if (lastIndex > 0) {
                        list.add(0, list.removeAt(lastIndex))
                    }
                    wallets.value = list
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Runs after the base handling, so the progress opened by loadWallets closes
                    // on failure too.
                    view.hide()
                }
            })
    }

    fun submitPaymentBatch(params: List<Map<String, Any>>, amountNotEnoughCallBack: () -> Unit) {
        view.show()
        Net.instance.createService(AccountApi::class.java)
            .submitBatch(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hide()
                    hostActivity.finish()
                    ToastUtil.show("操作成功!")
                }

                override fun onError(e: Throwable) {
                    // super.onError is not called; NetErrorHandler parses the failure instead, and
                    // when it yields null this method does nothing more.
                    val netBean = NetErrorHandler.parseErrorFromView(e, view)
                    if (netBean != null) {
                        view.hide()
                        view.showToast(netBean.errMsg ?: "")
                        // Error code 30010003 additionally invokes the caller's callback after the
                        // message toast; other codes only show the message.
                        if (netBean.code == 30010003L) {
                            amountNotEnoughCallBack.invoke()
                        }
                    }
                }
            })
    }

    /**
     * Same flow as submitPaymentBatch for a single request map; the returned RedPackageReqVo body
     * is not read.
     */
    fun submitPayment(params: Map<String, Any>, amountNotEnoughCallBack: () -> Unit) {
        view.show()
        Net.instance.createService(AccountApi::class.java)
            .sendRedPacketWithToken(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RedPackageReqVo<PayTokenBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<RedPackageReqVo<PayTokenBean>>) {
                    view.hide()
                    hostActivity.finish()
                    ToastUtil.show("操作成功!")
                }

                override fun onError(e: Throwable) {
                    val netBean = NetErrorHandler.parseErrorFromView(e, view)
                    if (netBean != null) {
                        view.hide()
                        view.showToast(netBean.errMsg ?: "")
                        if (netBean.code == 30010003L) {
                            amountNotEnoughCallBack.invoke()
                        }
                    }
                }
            })
    }
}
