/*
 * Loads the store's goods categories from the server into LiveData that screens observe through
 * categoriesLiveData; nothing is fetched until loadCategories is called.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.GoodsCategory

/** The store's goods categories: the top-level ones (parent id 0), each with its subCategories. */
class GoodsCategoryViewModel : BaseViewModel() {
    private val categories = MutableLiveData<List<GoodsCategory>>()

    fun categoriesLiveData(): LiveData<List<GoodsCategory>> = categories

    fun loadCategories() {
        // The pid "0" asks for the top-level categories.
        Net.instance.create(GoodsApi::class.java).selectCategoriesByPid(mapOf("pid" to "0"))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GoodsCategory>>>() {
                override fun onSuccess(t: BaseNetBean<List<GoodsCategory>>) {
                    // A success with no data posts an empty list, so observers never receive null
                    // from a successful load.
                    categories.value = t.data ?: emptyList()
                }
            })
    }
}
