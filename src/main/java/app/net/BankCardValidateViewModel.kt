/*
 * Validates a bank card number and phone through WalletApi3, showing the view's loading state
 * while the request runs. A successful reply stops loading and posts its data into validateResult
 * for observers. A failed reply first gets the base observer's error handling, then triggers a
 * separate ready-data fetch.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.NewPayValidateBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BankCardValidateViewModel : BaseViewModel() {
    val validateResult = MutableLiveData<NewPayValidateBean>()

    fun validateBankCard(bankCardNo: String, phone: String) {
        view.startLoading()
        WalletApi3.validateBankCard(bankCardNo, phone).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<NewPayValidateBean>>(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                // The fetch subscribes on the io scheduler and delivers on the main thread;
                // ReadyObserver's onSuccess is empty, so the fetched data is not kept here.
                UserRepository.fetchReadyData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ReadyObserver())
            }

            override fun onSuccess(t: BaseNetBean<NewPayValidateBean>) {
                view.stopLoading()
                validateResult.value = t.data
            }
        })
    }
}
