/*
 * Fetches one red packet's detail by its number and publishes the payload through detailLiveData
 * for the screen to observe.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.RedPacketDetailBean

/**
 * The detail of one red packet (who sent it, its records) for RedPacketDetailActivity.
 */
class RedPacketDetailViewModel : BaseViewModel() {
    val detailLiveData = MutableLiveData<RedPacketDetailBean?>()

    fun loadDetail(rpktNo: String) {
        WalletApi3.getRedPacketDetail(rpktNo)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RedPacketDetailBean>>(view) {
                override fun onSuccess(t: BaseNetBean<RedPacketDetailBean>) {
                    // The payload is posted as received. data may be null, as the LiveData's
                    // nullable type allows.
                    detailLiveData.value = t.data
                }
            })
    }
}
