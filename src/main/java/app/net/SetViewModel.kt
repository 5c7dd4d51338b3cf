/*
 * Loads and updates a group's blue ticket settings through BlueTicketApi, sending every value as a
 * string parameter. loadTicketSetting posts the fetched setting to blueTicketLive. updateTicket
 * and updateMaxAmount post true to ticketSuccessLive when they succeed. Each call shows progress
 * before its request and dismisses it only in onSuccess.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketSetting

/**
 * Each successful update also patches BlueTicketSettingStore, so readers see the new values without
 * reloading.
 */
class SetViewModel : BaseViewModel() {
    val blueTicketLive = MutableLiveData<BlueTicketSetting>()
    /**
     * This is set only to true, once for each successful update, so observers treat every emission
     * as a success signal.
     */
    val ticketSuccessLive = MutableLiveData<Boolean>()

    fun loadTicketSetting(groupId : String) {
        view.showProgress()
        val param = hashMapOf<String, String>(
            "groupId" to groupId
        )

        Net.instance.createService(BlueTicketApi::class.java)
            .getLuckyBlueTicketConfig(param)
            .compose(singleTransformer<BaseNetBean<BlueTicketSetting>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketSetting>>(view){
                override fun onSuccess(t: BaseNetBean<BlueTicketSetting>) {
                    view.dismissProgress()
                    blueTicketLive.value = t.data
                }

            })
    }

    fun updateTicket(groupId: String,ticketCount: String,amount: String) {
        view.showProgress()
        val param = hashMapOf<String, String>(
            "groupId" to groupId,
            "ticketCount" to ticketCount,
            "amount" to amount
        )

        Net.instance.createService(BlueTicketApi::class.java)
            .setLuckyBlueTicketDefValue(param)
            .compose(singleTransformer<BaseNetBean<Any>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view){
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()

                    // Only a setting that is already held by the store gets patched; if getSetting
                    // returns null, nothing changes. ticketCount is parsed with toInt, so it must
                    // be decimal integer text: "5" becomes 5, while "5a" throws
                    // NumberFormatException inside this callback.
                    BlueTicketSettingStore.shared.getSetting()?.let {
                        it.ticketCount = ticketCount.toInt()
                        it.amount = amount
                    }

                    ticketSuccessLive.value = true
                }

            })

    }

    /**
     * singleMaxCount is sent under the key maxAmount and stored as maxAmount.
     */
    fun updateMaxAmount(groupId : String,singleMaxCount : String) {
        view.showProgress()
        val param = hashMapOf<String, String>(
            "groupId" to groupId,
            "maxAmount" to singleMaxCount
        )

        Net.instance.createService(BlueTicketApi::class.java)
            .setBlueTicketMaxAmount(param)
            .compose(singleTransformer<BaseNetBean<Any>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view){
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissProgress()

                    // This patches only a setting that is already cached, so readers see the new
                    // maximum without reloading.
                    BlueTicketSettingStore.shared.getSetting()?.let {
                        it.maxAmount = singleMaxCount
                    }

                    ticketSuccessLive.value = true
                }

            })

    }

}
