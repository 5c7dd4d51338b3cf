/*
 * Runs a paged goods search and publishes the accumulated results through goodsLiveData. refresh
 * resets to page 1 and loadNextPage increments the page, and both then call loadGoods. Its
 * callbacks clear the list on page 1, append later pages, and undo the page increment when a
 * request fails or comes back empty.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.PageBean

class GoodsListViewModel2 : BaseViewModel() {

    val goodsLiveData = MutableLiveData<List<Goods>>()
    private val goods = mutableListOf<Goods>()
    private var page: Int = 1
    private val pageSize:Int = 20

    private fun loadGoods(content: String) {
        val body = mapOf(
            "content" to content,
            "pageIndex" to page,
            "pageSize" to pageSize
        )
        Net.getInstanceLazy()
            .createService(GoodsApi::class.java)
            .queryLikeCommodities(body)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<Goods>>>(view) {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Rolling back leaves page on the last page that loaded. For example, if page
                    // 3 fails, page returns to 2 and the next loadNextPage asks for 3 again.
                    if (page > 1) --page
                }

                override fun onSuccess(t: BaseNetBean<PageBean<Goods>>) {
                    view.dismissProgress()
                    if (page == 1) goods.clear()
                    val list = t.data?.records
                    if (list.isNullOrEmpty()) {
                        if (page > 1) --page
                    }else{
                        goods.addAll(list)
                    }
                    // The same mutable list instance is set on every success.
                    goodsLiveData.value = goods
                }
            })



    }

    fun loadNextPage(key: String) {
        ++page
        loadGoods(key)
    }
    fun refresh(key: String) {
        page = 1
        loadGoods(key)
    }
}
