/*
 * Sends order checks for a group and publishes each outcome through one shared LiveData. Each of
 * the three methods builds the same request map, calls a different BlueTicketApi endpoint through
 * Net.instance, and handles the reply in a BaseNetObserver. Null or empty reply data means pass =
 * true; any other data is parsed as a list of OrderCheck with pass = false. Errors also give pass
 * = false.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.extensions.gson
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.OrderAndLogicNoResponse
import com.draneria.xxw.snas.bean.OrderCheck
import com.google.gson.reflect.TypeToken

class OrderLogicViewModel : BaseViewModel() {
    /**
     * Shared by all three requests, so each success or error replaces the value and observers see
     * only the latest outcome, not which call produced it. LiveData.value must be set on the main
     * thread, so this relies on the observer callbacks being delivered there.
     */
    val orderLogicResult : MutableLiveData<OrderAndLogicNoResponse> = MutableLiveData()

    companion object{
        // Each named TypeToken subclass keeps List<OrderCheck> in its class signature, so .type
        // hands gson the full generic type and the reply parses into OrderCheck objects; the three
        // are identical and each is used by one request method.
        class SendOrderCheckListType : TypeToken<List<OrderCheck>>()
        class UpdateOrderCheckListType : TypeToken<List<OrderCheck>>()
        class DeleteOrderCheckListType : TypeToken<List<OrderCheck>>()
    }


    /**
     * Example: groupId "g1", operaType 1 and order ["A", "B"] build groupId=g1, operaType=1,
     * orderAndLogicNoList=[A, B], sent to getPrivilegeMore.
     */
    fun sendOrderLogic(groupId: String, operaType: Int, order: List<String>){
        // The indicator is dismissed in onSuccess, while onError hands over to the base observer
        // instead.
        view.showProgress()
        val createLogic = mapOf(
            "groupId" to groupId,
            "operaType" to operaType,
            "orderAndLogicNoList" to order
        )

        Net.instance
            .createService(BlueTicketApi::class.java)
            .getPrivilegeMore(createLogic)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissProgress()
                    // Null or empty data means nothing was rejected, so pass is true and no list
                    // is attached; for data holding a JSON array of checks, pass is false and the
                    // parsed list is attached.
                    if(t.data.isNullOrEmpty()){
                        orderLogicResult.value =
                            OrderAndLogicNoResponse().apply {
                                pass = true
                            }
                    } else {
                        orderLogicResult.value =
                            OrderAndLogicNoResponse().apply {
                                pass = false
                                orderAndLogicNoList =
                                    try {
                                        // Malformed data, such as the text abc, makes gson throw;
                                        // the catch prints the exception and leaves the list null,
                                        // so the observer still gets pass = false but with no
                                        // details.
                                        gson.fromJson<List<OrderCheck>>(t.data, SendOrderCheckListType().type)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                            }
                    }
                }

                // Any failure is reported as pass = false with orderAndLogicNoList left as
                // constructed, after the base observer's own handling has run.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    orderLogicResult.value =
                        OrderAndLogicNoResponse().apply {
                            pass = false
                        }
                }
            })

    }

    /**
     * Same map and reply handling as sendOrderLogic, but sent to openPrivilege and parsed with
     * UpdateOrderCheckListType; any change to the result rules has to be repeated in all three
     * methods.
     */
    fun updateOrderLogic(groupId: String, operaType: Int, order: List<String>){
        view.showProgress()
        val createLogic = mapOf(
            "groupId" to groupId,
            "operaType" to operaType,
            "orderAndLogicNoList" to order
        )

        Net.instance
            .createService(BlueTicketApi::class.java)
            .openPrivilege(createLogic)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissProgress()
                    if(t.data.isNullOrEmpty()){
                        orderLogicResult.value =
                            OrderAndLogicNoResponse().apply {
                                pass = true
                            }
                    } else {
                        orderLogicResult.value =
                            OrderAndLogicNoResponse().apply {
                                pass = false
                                orderAndLogicNoList =
                                    try {
                                        gson.fromJson<List<OrderCheck>>(t.data, UpdateOrderCheckListType().type)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                            }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    orderLogicResult.value =
                        OrderAndLogicNoResponse().apply {
                            pass = false
                        }
                }
            })

    }

    /**
     * Same flow again, sent to renewPrivilege and parsed with DeleteOrderCheckListType.
     */
    fun deleteOrderLogic(groupId: String, operaType: Int, order: List<String>){
        view.showProgress()
        val createLogic = mapOf(
            "groupId" to groupId,
            "operaType" to operaType,
            "orderAndLogicNoList" to order
        )

        Net.instance
            .createService(BlueTicketApi::class.java)
            .renewPrivilege(createLogic)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissProgress()
                    if(t.data.isNullOrEmpty()){
                        orderLogicResult.value =
                            OrderAndLogicNoResponse().apply {
                                pass = true
                            }
                    } else {
                        orderLogicResult.value =
                            OrderAndLogicNoResponse().apply {
                                pass = false
                                orderAndLogicNoList =
                                    try {
                                        gson.fromJson<List<OrderCheck>>(t.data, DeleteOrderCheckListType().type)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                            }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    orderLogicResult.value =
                        OrderAndLogicNoResponse().apply {
                            pass = false
                        }
                }
            })

    }
}
