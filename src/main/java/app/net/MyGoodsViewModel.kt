/*
 * Builds one list of the seller's goods page by page: refresh sets page to 1 and loadMore
 * increments it, and both go through loadGoods, which sends page and pageSize and posts the
 * accumulated list. When a later page fails or returns no records the counter steps back, e.g.
 * loadMore to page 3 with nothing found leaves page at 2, so the next loadMore asks for page 3
 * again. deleteGoods drops an item locally only after the server accepts the deletion.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.GoodsPageData

/** The seller's own goods (MyGoodsActivity), paged by commodity/getCommodity, and their deletion. */
class MyGoodsViewModel : BaseViewModel() {
    val goodsLiveData = MutableLiveData<List<Goods>?>()
    val deleteLiveData = MutableLiveData<Goods?>()
    private val goods = mutableListOf<Goods>()
    private var page = 1
    private val pageSize = 20

    private fun loadGoods(type: Int) {
        Net.getInstanceLazy()
            .createService(GoodsApi::class.java)
            .getCommodity(mapOf("type" to type, "pageIndex" to page, "pageSize" to pageSize))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GoodsPageData>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (page > 1) --page
                    goodsLiveData.value = null
                }

                override fun onSuccess(t: BaseNetBean<GoodsPageData>) {
                    // Page 1 replaces the list, which is cleared only once the answer arrives;
                    // later pages append to it.
                    if (page == 1) goods.clear()
                    val list = t.data?.commodityPage?.records
                    if (list.isNullOrEmpty()) {
                        if (page > 1) --page
                    } else {
                        goods.addAll(list)
                    }
                    // The same mutable list instance is posted each time, not a copy.
                    goodsLiveData.value = goods
                }
            })
    }

    fun refresh(type: Int) {
        page = 1
        loadGoods(type)
    }

    fun loadMore(type: Int) {
        ++page
        loadGoods(type)
    }

    fun deleteGoods(item: Goods) {
        Net.getInstanceLazy()
            .createService(GoodsApi::class.java)
            .deleteCommodity(mapOf("commodityId" to item.id))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    goods.remove(item)
                    deleteLiveData.value = item
                }
            })
    }
}
