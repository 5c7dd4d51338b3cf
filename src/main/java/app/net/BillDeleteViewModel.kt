package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/**
 * Deletes bill records after the pay password was checked: all of them (type -1) or those older
 * than the chosen number of months.
 */
class BillDeleteViewModel : BaseViewModel() {

    private val deleteResult = MutableLiveData<Boolean?>()

    fun getDeleteResult(): LiveData<Boolean?> = deleteResult

    fun deleteBill(password: String, type: Int, walletType: Int?) {
        val params = mutableMapOf<String, Any>("password" to password, "type" to type)
        walletType?.let { params["walletType"] = it }
        Net.getInstanceLazy().createService(WalletApi2::class.java).deleteBill(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    deleteResult.value = true
                }
            })
    }
}
