package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.WdBankBean
import com.draneria.xxw.snas.bean.WithdrawFeeBean

/**
 * Withdrawal from a wallet to a bank card or Alipay: the bound card, the fee terms, the fee of one
 * amount, the withdrawal itself, and the cards of every wallet to choose from.
 */
class BankcardViewModel2 : BaseViewModel() {

    /** The wallet's first bound card, or null when it has none. */
    val bankcardLiveData = MutableLiveData<NewBankcard?>()

    /** The fee terms of the wallet, before any amount is typed. */
    val feeLoaded = MutableLiveData<WithdrawFeeBean?>()

    /** The fee of the amount the user asked to withdraw; the screen then asks for the password. */
    val withdrawDialog = MutableLiveData<WithdrawFeeBean?>()

    val withdrawResult = MutableLiveData<Boolean>()

    /** Each wallet with the cards bound to it. */
    val banks = MutableLiveData<MutableList<WdBankBean>?>()

    private val api get() = Net.getInstanceLazy().createService(WalletApi2::class.java)

    fun withdrawFee(): LiveData<WithdrawFeeBean?> = feeLoaded

    fun withdrawFeeRequested(): LiveData<WithdrawFeeBean?> = withdrawDialog

    fun withdrawResult(): LiveData<Boolean> = withdrawResult

    fun loadBankcards(walletType: Int) {
        api.getBankcards(mapOf("walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<NewBankcard>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<NewBankcard>>) {
                    bankcardLiveData.value = t.data?.firstOrNull()
                }
            })
    }

    fun loadWalletInfo(walletType: Int) {
        api.withdrawInfo(mapOf("walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<WithdrawFeeBean>>(view) {
                override fun onSuccess(t: BaseNetBean<WithdrawFeeBean>) {
                    feeLoaded.value = t.data
                }
            })
    }

    fun loadWithdrawInfo(walletType: Int) = loadWalletInfo(walletType)

    fun requestWithdrawFee(amount: Double, walletType: Int) {
        view.showLoading()
        api.withdrawFee(mapOf("amount" to amount, "walletType" to walletType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<WithdrawFeeBean>>(view) {
                override fun onSuccess(t: BaseNetBean<WithdrawFeeBean>) {
                    view.hideLoading()
                    withdrawDialog.value = t.data
                }
            })
    }

    fun withdraw(amount: Double, password: String, walletType: Int) = submit(mapOf("amount" to amount, "password" to password, "walletType" to walletType))

    fun withdraw(cardId: String, amount: Double, password: String, walletType: Int) =
        submit(mapOf("cardId" to cardId, "amount" to amount, "password" to password, "walletType" to walletType))

    private fun submit(params: Map<String, Any>) {
        view.showLoading()
        api.submitWithdraw(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    view.hideLoading()
                    withdrawResult.value = t.data == true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    withdrawResult.value = false
                }
            })
    }

    fun refresh() {
        api.withdrawBanks()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<WdBankBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<WdBankBean>>) {
                    banks.value = t.data?.toMutableList()
                }
            })
    }
}
