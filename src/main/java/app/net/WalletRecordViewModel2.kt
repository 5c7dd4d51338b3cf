/*
 * Pages through wallet records from BlueTicketApi, collecting them in records and republishing the
 * whole list after each successful load. refresh goes back to page 1 and bumps loadGeneration,
 * while loadNextPage moves pageIndex forward before it sends a request. Each request remembers the
 * generation it started in, and any answer that arrives after a later refresh is dropped without
 * touching pageIndex or records.
 */
package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.WalletRecordBean

class WalletRecordViewModel2 : BaseViewModel() {
    /**
     * The same list instance is published every time and changed in place between loads.
     */
    private val records = mutableListOf<WalletRecordBean>()
    val recordsLiveData = MutableLiveData<List<WalletRecordBean>>()

    var groupId: String = ""
    var targetId: String = ""
    private var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    private val pageSize = 20

    private fun loadPage(direction: Int?=null) {
        val generation = loadGeneration
        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
            .getWalletRecordPage(
                mapOf(
                    "groupId" to groupId,
                    "targetId" to targetId,
                    "direction" to direction,
                    "pageIndex" to pageIndex,
                    "pageSize" to pageSize
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<WalletRecordBean>>>(getView()) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != loadGeneration) return
                    // Undoes the increment from loadNextPage so that the next call asks for the
                    // failed page again. pageIndex never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                }

                override fun onSuccess(t: BaseNetBean<PageBean<WalletRecordBean>>) {
                    if (generation != loadGeneration) return
                    // Loading page 1 replaces the earlier results instead of adding to them.
                    if (pageIndex == 1) {
                        records.clear()
                    }
                    // An empty page steps pageIndex back, and the unchanged list is still
                    // republished. For example, at pageIndex 3 with no records it returns to 2, so
                    // the next loadNextPage asks for page 3 again.
                    if (t.data?.records.isNullOrEmpty()) {
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                    } else {
                        records.addAll(t.data!!.records!!)
                    }
                    recordsLiveData.value = records
                }

            })
    }

    fun loadNextPage(direction: Int?=null) {
        pageIndex++
        loadPage(direction)
    }

    fun refresh(direction: Int?=null) {
        pageIndex = 1
        loadGeneration++
        loadPage(direction)
    }
}
