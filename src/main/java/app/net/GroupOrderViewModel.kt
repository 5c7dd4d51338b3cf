/*
 * Fetches orders through getUserOrderList, optionally filtered by group, and publishes them
 * through data. The response carries the list as a JSON string in BaseNetBean.data, which Gson
 * parses using GroupOrderListTypeToken.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.extensions.gson
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.SimpleGoodsOrder

class GroupOrderViewModel : BaseViewModel() {
    val data = MutableLiveData<List<SimpleGoodsOrder>>()
    fun loadOrders(groupId: String?) {
        val params = HashMap<String, Any>()
        // A null or empty groupId sends no groupId parameter at all, not an empty one.
        if (!groupId.isNullOrEmpty()) {
            params["groupId"] = groupId
        }
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .getUserOrderList(params).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view = view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    // Malformed JSON is caught and becomes null, and Gson also returns null for a
                    // null string, so observers of data may receive null instead of a list.
                    val list = try {
                        gson.fromJson<List<SimpleGoodsOrder>>(t.data, GroupOrderListTypeToken().type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    data.value = list
                }
            })

    }
}
