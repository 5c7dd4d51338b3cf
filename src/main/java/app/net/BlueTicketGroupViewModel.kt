/*
 * Fetches ticket group lists from the server and publishes them through one LiveData. Each loader
 * shows loading, calls a BlueTicketApi endpoint through singleTransformer, then hides loading and
 * posts either the response data or null on error. Both loaders write the same field, so observers
 * see whichever request finished last, with no sign of which one it was.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketGroupBean

class BlueTicketGroupViewModel : BaseViewModel() {

    /**
     * Holds null after any failed request, and also when a successful response carries null data.
     */
    private val ticketGroups = MutableLiveData<List<BlueTicketGroupBean>?>()

    fun loadGroupsByFriend(friendId : String) {
        val params = mapOf("friendId" to friendId)
        getView().showLoading()
        Net.getInstanceLazy().createService(BlueTicketApi::class.java).getCommonGroup(params).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<BlueTicketGroupBean>>>(getView()) {
                override fun onSuccess(t: BaseNetBean<List<BlueTicketGroupBean>>) {
                    getView().hideLoading()
                    ticketGroups.value = t.data
                }
                override fun onError(e: Throwable) {
                    // Base error handling runs before loading is hidden and null is posted.
                    super.onError(e)
                    getView().hideLoading()
                    ticketGroups.value = null
                }
            }
        )
    }

    fun loadGroups() {
        getView().showLoading()
        Net.getInstanceLazy().createService(BlueTicketApi::class.java).getGroupDiamond().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<BlueTicketGroupBean>>>(getView()) {
                override fun onSuccess(t: BaseNetBean<List<BlueTicketGroupBean>>) {
                    getView().hideLoading()
                    ticketGroups.value = t.data
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView().hideLoading()
                    ticketGroups.value = null
                }
            }
        )
    }

    /**
     * Returns the mutable instance, so callers can also set values.
     */
    fun getTicketGroups() : MutableLiveData<List<BlueTicketGroupBean>?> {
        return ticketGroups
    }
}
