/*
 * Runs three order-logistics network calls for a view and publishes their results through LiveData
 * for the view to observe. Each call shows the view's progress indicator and sends a parameter map
 * through a GoodsApi service from Net.getInstanceLazy(). In onSuccess it hides the indicator and
 * sets one LiveData value. Other outcomes are left to BaseNetObserver, which is given the view.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.LogisticsInfo

class LogisticsViewModel : BaseViewModel() {
    /**
     * Returns getView() as a BaseView2 for the success callbacks to dismiss progress on.
     */
    private fun getLoader(): BaseView2 {
        return getView()
    }

    val success = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()
    val logisticsInfo = MutableLiveData<LogisticsInfo>()

    /**
     * 确认到货
     */
    fun confirmReceipt(orderNo: String, logisticsNo: String) {
        // The map mixes String and Int values, so its type is Map<String, Any>, and orderStatus is
        // sent as 5.
        val map = mapOf("orderNo" to orderNo, "logisticsNo" to logisticsNo, "orderStatus" to 5)
        getView().showProgress()
        Net.getInstanceLazy()
            .createService(GoodsApi::class.java)
            .changeOrderStatus(map)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(getView()) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    getLoader().dismissProgress()
                    // This is only ever set to true, and only after a successful response.
                    success.value = true
                }
            })
    }

    /**
     * 根据物流单号匹配物流公司
     */
    fun loadLogisticsCompany(no: String) {
        val params = mapOf("logisticsNo" to no)
        getView().showProgress()
        Net.getInstanceLazy()
            .createService(GoodsApi::class.java)
            .getLogisticsCompany((params))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(getView()) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    getLoader().dismissProgress()
                    // The result is read from the response's message field, not its data field.
                    message.value = t.message
                }
            })
    }

    /**
     * 根据物流单号查询物流信息
     */
    fun loadLogisticsInfo(no: String) {
        val params = mapOf("logisticsNo" to no)
        getView().showProgress()
        Net.getInstanceLazy()
            .createService(GoodsApi::class.java)
            .getLogisticsInfo(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<LogisticsInfo>>(getView()) {
                override fun onSuccess(t: BaseNetBean<LogisticsInfo>) {
                    getLoader().dismissProgress()
                    // Observers get the response's data field as it arrives.
                    logisticsInfo.value = t.data
                }
            })
    }
}
