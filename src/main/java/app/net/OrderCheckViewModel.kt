/*
 * Loads a clone price and submits a group sort order, publishing results to the view through
 * LiveData. Both calls show progress first, run the request through singleTransformer and dismiss
 * progress in onSuccess. submitOrderGroup turns the response into an OrderAndLogicNoResponse.
 * Empty data means pass, non-empty data is parsed as a JSON list of OrderCheck, and an error posts
 * pass = false.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.extensions.gson
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.OrderAndLogicNoResponse
import com.draneria.xxw.snas.bean.OrderCheck
import com.google.gson.reflect.TypeToken

class OrderCheckViewModel : BaseViewModel() {
    val clonePrice = MutableLiveData<String>()
    val orderResult = MutableLiveData<OrderAndLogicNoResponse>()

    fun fetchClonePrice() {
        view.showProgress()
        Net.instance.create(GroupApi::class.java).clonePrice().compose(singleTransformer())
            .subscribeWith(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissProgress()
                    clonePrice.value=t.data
                }
            })
    }

    /**
     * The TypeToken subclass captures List<OrderCheck> so Gson keeps the element type despite
     * erasure.
     */
    class OrderCheckListType : TypeToken<List<OrderCheck>>()
    fun submitOrderGroup(groupId: String, mainId: String, order: List<String>) {
        view.showProgress()
        GroupRepository.updateSortOrder(groupId, mainId, order)
            .compose(singleTransformer())
            .subscribeWith(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onError(e: Throwable) {
                    // The base observer handles the error first, then a failed result with no list
                    // is posted.
                    super.onError(e)
                    orderResult.value = OrderAndLogicNoResponse().apply {
                        pass = false
                    }
                }

                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissProgress()
                    // no data means the order check passed
                    if (t.data.isNullOrEmpty()) {
                        orderResult.value = OrderAndLogicNoResponse().apply {
                            pass = true
                        }
                    } else {
                        orderResult.value = OrderAndLogicNoResponse().apply {
                            pass = false
                            // If parsing throws, the list is null while pass stays false.
                            this.orderAndLogicNoList = t.data.run {
                                try {
                                    gson.fromJson<List<OrderCheck>>(this, OrderCheckListType().type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                    }
                }
            })

    }
}
