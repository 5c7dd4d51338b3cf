/*
 * Loads the browsing history one page at a time and publishes the accumulated list through
 * recordsLive. loadPage either restarts at page 1 or advances pageIndex before it sends the
 * request. The callbacks step pageIndex back when a later page is empty or fails, so the next call
 * asks for the same page again.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BrowsingHistoryVo
import com.draneria.xxw.snas.bean.PageBean

class BrowsingHistoryViewModel : BaseViewModel() {
    val recordsLive = MutableLiveData<List<BrowsingHistoryVo>?>()
    /**
     * The records accumulate across pages, and this same list instance is posted each time, so
     * observers see it change in place.
     */
    val records: MutableList<BrowsingHistoryVo> = ArrayList()
    var pageIndex = 1
    var pageSize = 20
    // Bumped by every reload, so that answers to loads started before it are dropped.
    private var loadGeneration = 0

    fun loadPage(reload : Boolean) {
        // pageIndex changes before the request is sent, so from page 3 a non-reload call asks for
        // page 4.
        if (reload) pageIndex = 1 else pageIndex++
        if (reload) loadGeneration++
        val generation = loadGeneration
        Net.instance.createService(GoodsApi::class.java)
            .getBrowsingHistory(
                mapOf(
                    "pageIndex" to pageIndex,
                    "pageSize" to pageSize
                )
            )
            .compose(singleTransformer<BaseNetBean<PageBean<BrowsingHistoryVo>>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<BrowsingHistoryVo>>>(){
                override fun onSuccess(t: BaseNetBean<PageBean<BrowsingHistoryVo>>) {
                    if (generation != loadGeneration) return
                    // A first page replaces the earlier records instead of being appended to them.
                    if (pageIndex == 1) records.clear()
                    val data = t.data?.records
                    if (data.isNullOrEmpty()) {
                        // Stepping back keeps paging consistent: if page 4 comes back empty,
                        // pageIndex returns to 3 and the next call asks for page 4 again.
                        if (pageIndex > 1) pageIndex--
                    } else {
                        records.addAll(data)
                    }
                    recordsLive.value = records
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != loadGeneration) return
                    // Posting null lets observers tell a failure apart from an empty list.
                    if (pageIndex > 1) pageIndex--
                    recordsLive.value = null
                }

            })
    }
}
