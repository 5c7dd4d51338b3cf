/*
 * Loads a paged list of safe classes through AccountApi2, keeping the accumulated rows in
 * safeClasses and publishing that same list through safeClassesLiveData, or null on failure.
 * Callers pass refresh=true to restart at page 1 and false to fetch the next page. pageIndex is
 * advanced before the request and stepped back when that page fails or comes back empty.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.SafeClassesBean

class SafeClassesViewModel : BaseViewModel() {

    var pageIndex = 1

    var pageSize = 20

    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0

    val safeClasses = mutableListOf<SafeClassesBean>()

    val safeClassesLiveData = MutableLiveData<MutableList<SafeClassesBean>?>()

    fun loadSafeClasses(refresh: Boolean) {
        pageIndex = if (refresh) {
            1
        } else {
            pageIndex + 1
        }
        // Only a refresh bumps the generation; the value captured here lets callbacks of older
        // loads return early.
        if (refresh) loadGeneration++
        val generation = loadGeneration

        val query = mapOf(
            "pageIndex" to pageIndex,
            "pageSize" to pageSize
        )
        Net.getInstanceLazy().createService(AccountApi2::class.java)
            .queryPage(query)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<SafeClassesBean>>>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != loadGeneration) return
                    // Stepping back makes the next load-more ask for the same page again; e.g. a
                    // failed page 3 leaves pageIndex at 2, so the retry requests page 3.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    safeClassesLiveData.value = null
                }

                override fun onSuccess(t: BaseNetBean<PageBean<SafeClassesBean>>) {
                    if (generation != loadGeneration) return
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        safeClasses.clear()
                    }
                    val records = t.data?.records
                    if (records == null || records.isEmpty()) {
                        // An empty page ends paging for now, but the next load-more asks for that
                        // same page again instead of skipping past it.
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                    } else {
                        safeClasses.addAll(records)
                    }

                    // The same mutable list instance is posted each time, so observers see the
                    // accumulated rows rather than a copy.
                    safeClassesLiveData.value = safeClasses
                }
            })
    }


}
