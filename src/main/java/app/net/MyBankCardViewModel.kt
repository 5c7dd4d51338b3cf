/*
 * Loads the user's bound bank cards. It shows progress, then fetches account info through
 * WalletApi3. On success it hides progress and publishes bindCardAgrNoList to bankCards, which
 * becomes null when the response has no data.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.BankCard
import com.draneria.xxw.snas.bean.NewPayAccountBean

class MyBankCardViewModel : BaseViewModel() {
    val bankCards = MutableLiveData<List<BankCard>>()

    fun loadBindCards() {
        view.showProgress()
        WalletApi3.getAccountInfo().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<NewPayAccountBean>>(view) {
                override fun onSuccess(t: BaseNetBean<NewPayAccountBean>) {
                    this@MyBankCardViewModel.view.dismissProgress()
                    bankCards.value = t.data?.bindCardAgrNoList
                }
            })
    }
}
