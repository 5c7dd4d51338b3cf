/*
 * Loads the wallet list and submits withdrawals through WalletApi2, publishing results into
 * LiveData that the view reads via the two getters. Both requests go through singleTransformer and
 * a BaseNetObserver bound to view. The withdraw flow shows a progress indicator, which both of its
 * callbacks dismiss.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.util.ConfigCache

class WalletListViewModel : BaseViewModel() {
    private val walletsLiveData = MutableLiveData<List<Wallet>>()
    private val submitResultLiveData = MutableLiveData<Boolean>()

    fun getWallets(): MutableLiveData<List<Wallet>> = walletsLiveData
    fun getSubmitResult(): MutableLiveData<Boolean> = submitResultLiveData

    /**
     * The type value (6 by default) is sent as the "type" request parameter.
     */
    fun loadWallets(type: Int = 6) {
        Net.instance.createService(WalletApi2::class.java)
            .fetchWallets(mapOf("type" to type))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<MutableList<Wallet>>>(view) {
                override fun onSuccess(t: BaseNetBean<MutableList<Wallet>>) {
                    // Null data leaves walletsLiveData unchanged.
                    t.data?.let { wallets ->
                        val index = wallets.indexOfFirst { it.walletType == ConfigCache.instance.lastWalletType }
                        if (index > 0) {
                            wallets.add(0, wallets.removeAt(index))
                        }
                        walletsLiveData.value = wallets
                    }
                }
            })
    }

    fun withdraw(amount: Double, password: String, walletType: Int) {
        // Progress is shown before the request starts; onError and onSuccess both dismiss it, so
        // it closes whichever way the call ends.
        view.showProgress("提交中...")
        Net.instance.createService(WalletApi2::class.java)
            .submitWithdraw(mapOf(
                "amount" to amount,
                "password" to password,
                "walletType" to walletType
            ))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
                override fun onError(e: Throwable) {
                    // The base handling runs first, then the progress indicator is dismissed.
                    super.onError(e)
                    view.dismissProgress()
                }

                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    view.dismissProgress()
                    // The response's data is posted as is, after the progress indicator is
                    // dismissed.
                    submitResultLiveData.value = t.data
                }
            })
    }
}
