/*
 * Loads, saves and deletes the user's store addresses through GoodsApi. Each call builds a fresh
 * service from Net, applies singleTransformer and subscribes with a BaseNetObserver tied to view.
 * Results come back only through the three LiveData fields, so screens observe those rather than
 * any return value.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.StoreAddress

class AddressViewModel : BaseViewModel() {

    val addressList = MutableLiveData<List<StoreAddress>>()
    val saveResult = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()

    fun loadAddresses() {
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .getUserAddressList()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<StoreAddress>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<StoreAddress>>) {
                    addressList.value = t.data
                }
            })
    }

    fun saveAddress(
        area: String? = null,
        defaultSelection: Int = 0,
        detailedInformation: String? = null,
        name: String? = null,
        telephone: String? = null,
        userAddressId: String? = null
    ) {
        // Null or empty text fields are left out of the request body, while defaultSelection is
        // always sent; e.g. name "" and telephone null yield a map without either key.
        val map = HashMap<String, Any>()
        if (area?.isNotEmpty() == true) map["area"] = area
        if (detailedInformation?.isNotEmpty() == true) map["detailedInformation"] = detailedInformation
        if (name?.isNotEmpty() == true) map["name"] = name
        if (telephone?.isNotEmpty() == true) map["telephone"] = telephone
        map["defaultSelection"] = defaultSelection
        userAddressId?.let { map["userAddressId"] = it }

        view.show()
        val goodsApi = Net.getInstanceLazy().createService(GoodsApi::class.java)
        // A non-null, non-empty userAddressId selects updateUserAddress; null or empty creates a
        // new address with saveUserAddress.
        val observable = if (userAddressId?.isNotEmpty() == true) {
            goodsApi.updateUserAddress(map)
        } else {
            goodsApi.saveUserAddress(map)
        }
        observable.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // Closes the progress opened before the request, then signals success.
                    view.hide()
                    saveResult.value = true
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Runs after the base observer's error handling, so observers get false for a
                    // failed save.
                    saveResult.value = false
                }
            })
    }

    fun deleteAddress(addressId: String) {
        Net.getInstanceLazy().createService(GoodsApi::class.java)
            .deleteUserAddress(mapOf("userAddressId" to addressId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // deleteResult is only ever set to true; a failed delete leaves it unchanged
                    // and is left to the base observer.
                    deleteResult.value = true
                }
            })
    }
}
