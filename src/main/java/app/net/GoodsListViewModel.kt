/*
 * Loads the home screen data and a paged goods list through GoodsApi and publishes the results to
 * LiveData fields for observers. loadHomeData posts the new-product and low-price lists, plus one
 * flat category list built from the subCategories of every secondaryThumbnail entry. loadGoods
 * moves pageIndex forward before it sends the request, then adds each answered page to goodsList
 * and posts that list to newProducts. A failed or empty page moves pageIndex back, and
 * loadGeneration makes callbacks ignore answers to requests started before the latest refresh.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.GoodsCategory
import com.draneria.xxw.snas.bean.GoodsPageData
import com.draneria.xxw.snas.bean.PageBean

class GoodsListViewModel : BaseViewModel() {

    var homePageIndex = 1
    var pageSize = 20
    /**
     * Page number of the latest loadGoods request; it is changed before the request is sent, so
     * while a request is running it already names the pending page.
     */
    var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    /**
     * Gathers records across pages and is cleared only when a page-1 answer arrives; the same list
     * object is posted to newProducts every time.
     */
    val goodsList = mutableListOf<Goods>()
    val newProducts: MutableLiveData<List<Goods>> = MutableLiveData()
    val goodsLiveData: MutableLiveData<List<Goods>> = MutableLiveData()
    val lowPriceProducts: MutableLiveData<List<Goods>> = MutableLiveData()
    val categories: MutableLiveData<List<GoodsCategory>> = MutableLiveData()

    fun loadHomeData(city: String?) {
        Net.instance.create(GoodsApi::class.java)
            .getHome(
                mapOf(
                    "city" to city
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GoodsPageData>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (homePageIndex > 1) {
                        homePageIndex--
                    }
                    // On failure observers get null rather than the previous categories.
                    categories.value = null
                }

                override fun onSuccess(t: BaseNetBean<GoodsPageData>) {
                    val data = t.data
                    // Without data nothing is posted, so observers keep their previous values.
                    if (data == null) {
                        return
                    }
                    goodsLiveData.value = data.newProductList
                    lowPriceProducts.value = data.lowPriceProductList
                    // Groups with null or empty subCategories add nothing; for example, groups
                    // with 3, 0 and 2 subcategories give a flat list of 5.
                    val flatMap = mutableListOf<GoodsCategory>()
                    data.secondaryThumbnail.forEach {
                        if (!it.subCategories.isNullOrEmpty()) {
                            flatMap.addAll(it.subCategories)
                        }
                    }
                    categories.value = flatMap
                }

            })
    }

    fun loadGoods(
        queryType: Int? = null,
        categoryId: String? = null,
        city: String? = null,
        pageSize: Int = 20,
        refresh: Boolean = true
    ) {
        // After pages 1 and 2 have loaded, pageIndex is 2, so a call with refresh false requests
        // page 3; a refresh requests page 1 again.
        if (refresh) {
            pageIndex = 1
            loadGeneration++
        } else {
            pageIndex++
        }
        val generation = loadGeneration
        // The pageSize parameter shadows the field, so the request uses the argument (default 20),
        // not the field.
        Net.instance.create(GoodsApi::class.java)
            .queryCommodityCondition(
                mapOf(
                    "queryType" to queryType,
                    "pageIndex" to pageIndex,
                    "pageSize" to pageSize,
                    "categoryId" to categoryId,
                    "city" to city
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<Goods>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // An answer that arrives after a newer refresh would otherwise undo the page
                    // counter or mix old rows into the new list.
                    if (generation != loadGeneration) return
                    // Moving back means the next load-more asks for the failed page again.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    newProducts.value = null
                }

                override fun onSuccess(t: BaseNetBean<PageBean<Goods>>) {
                    if (generation != loadGeneration) return
                    // Clearing when the answer arrives, not when the request is sent, keeps the
                    // old rows visible until page 1 comes back.
                    if (pageIndex == 1) {
                        goodsList.clear();
                    }
                    val records = t.data?.records
                    if (records.isNullOrEmpty()) {
                        // If page 3 comes back empty, pageIndex returns to 2, so the next
                        // load-more asks for page 3 again; the unchanged list is still posted.
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                    } else {
                        goodsList.addAll(records)
                    }
                    newProducts.value = goodsList
                }

            })
    }
}
