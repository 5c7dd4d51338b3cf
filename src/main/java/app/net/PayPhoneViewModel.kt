/*
 * Sends a phone number change for the cached user's id through WalletApi3 while showing progress.
 * On success it dismisses progress and posts true to resultLiveData.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache

class PayPhoneViewModel : BaseViewModel() {
    val resultLiveData = MutableLiveData<Boolean>()

    fun changePhone(phone: String) {
        view.showProgress()
        WalletApi3.updateProfile(phone, UserCache.getInstanceLazy().user.userId).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                this@PayPhoneViewModel.view.dismissProgress()
                // This view model only ever sets true; it never posts false.
                resultLiveData.value = true
            }
        })
    }
}
