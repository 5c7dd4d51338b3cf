/*
 * Reads and saves how many months of bills are kept, posting the value to monthLiveData for the
 * screen.
 */
package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net

/**
 * How many months of bills are kept (0: kept for good).
 */
class BillSettingViewModel : BaseViewModel() {

    val monthLiveData = MutableLiveData<Int?>()

    private val api get() = Net.getInstanceLazy().createService(WalletApi2::class.java)

    fun loadBillSetting() {
        api.getBillSetting()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Int>>(view) {
                override fun onSuccess(t: BaseNetBean<Int>) {
                    // Null data posts null.
                    monthLiveData.value = t.data
                }
            })
    }

    fun saveBillSetting(month: Int) {
        api.saveBillSetting(mapOf("month" to month))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // On success the saved month is posted without re-reading it; a failed save
                    // leaves monthLiveData as it was.
                    monthLiveData.value = month
                }
            })
    }
}
