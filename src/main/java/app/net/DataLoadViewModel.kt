package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class DataLoadViewModel : BaseViewModel() {
    val resultLiveData = MutableLiveData<Boolean>()

    /**
     * Despite the name, this only unbinds the card (newPay/undoBind) and posts true on success or
     * false on error.
     */
    fun login() {
        view.showLoading()
        WalletApi3.undoBind()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    resultLiveData.value = true
                }

                override fun onError(e: Throwable) {
                    // The base handler runs first, then loading is closed and failure is reported.
                    super.onError(e)
                    view.dismiss()
                    resultLiveData.value = false
                }

            })
    }
}
