package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.WalletBean

/** Applying to log off the account: the user's wallets, whose balances are shown before logging off. */
class ApplyLogoutAccountVM : BaseViewModel() {
    private val wallets = MutableLiveData<List<WalletBean?>?>()

    /** Loads the wallets once and hands them on; an account without wallets gets an empty list. */
    fun walletList(): LiveData<List<WalletBean?>?> {
        view.showProgress()
        UserRepository.getWalletList().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<WalletBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<WalletBean>>) {
                    view.dismissProgress()
                    wallets.value = t.data ?: emptyList()
                }
            })
        return wallets
    }
}
