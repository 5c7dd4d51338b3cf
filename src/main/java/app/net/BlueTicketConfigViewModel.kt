package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketConfig

/**
 * A group's blue-ticket privilege settings (prices, ticket totals, expiry) for the open, renew and
 * get-more screens; type says which of them asks (1 open, 2 renew, 3 get more).
 */
class BlueTicketConfigViewModel : BaseViewModel() {

    val configLiveData = MutableLiveData<BlueTicketConfig?>()
    val successLiveData = MutableLiveData<String?>()

    fun getConfig(): MutableLiveData<BlueTicketConfig?> = configLiveData
    fun getConfigData(): MutableLiveData<BlueTicketConfig?> = configLiveData

    fun loadConfig(groupId: String = "", type: Int = 0) {
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .getConfig(mapOf("groupId" to groupId, "type" to type))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketConfig>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketConfig>) {
                    configLiveData.value = t.data
                }
            })
    }

    fun getBlueTicketInfo(groupId: String, type: Int) = loadConfig(groupId, type)

    /** Takes amount more tickets into the group's privilege; the answer is posted to successLiveData. */
    fun receiveBlueTicket(groupId: String, amount: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .getPrivilegeMore(mapOf("groupId" to groupId, "amount" to amount))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.hideLoading()
                    successLiveData.value = t.data
                }
            })
    }
}
