/*
 * Loads a group's records twenty at a time and publishes the whole list gathered so far through
 * recordList, as a new copy after every answer. refresh() restarts at page 1 and opens a new load
 * generation; loadMore() asks for the next page. setGroupId has to come first, because groupId is
 * sent exactly as it stands. A failed load publishes null and steps the page back.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.WalletRecordBean

/** A group's blue-ticket get records (blueTicket/groupGetRecord), page by page, for the get-record screen. */
class WalletRecordViewModel3 : BaseViewModel() {
    private val records = mutableListOf<WalletRecordBean>()
    private val recordList = MutableLiveData<List<WalletRecordBean>?>()
    private var groupId = ""
    private var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    private val pageSize = 20

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun getRecordList(): MutableLiveData<List<WalletRecordBean>?> = recordList

    private fun loadPage() {
        // The generation is taken when the load starts. Both callbacks compare it with the current
        // one, so an answer that arrives after a newer refresh changes nothing.
        val generation = loadGeneration
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .getGroupWalletRecord(mapOf("groupId" to groupId, "pageIndex" to pageIndex, "pageSize" to pageSize))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<ArrayList<WalletRecordBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<ArrayList<WalletRecordBean>>) {
                    if (generation != loadGeneration) return
                    // Page 1 replaces the list instead of adding to it.
                    if (pageIndex == 1) {
                        records.clear()
                    }
                    if (t.data.isNullOrEmpty()) {
                        // An empty page undoes the step that loadMore made. For example, with
                        // pages 1 to 3 full, page 4 comes back empty, pageIndex returns to 3, and
                        // the next loadMore asks for page 4 again.
                        if (pageIndex > 1) pageIndex--
                    } else {
                        records.addAll(t.data!!)
                    }
                    // A copy is published, so later additions to records don't alter a list that
                    // observers already hold.
                    recordList.value = records.toList()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != loadGeneration) return
                    if (pageIndex > 1) pageIndex--
                    recordList.value = null
                }
            })
    }

    fun refresh() {
        pageIndex = 1
        loadGeneration++
        loadPage()
    }

    fun loadMore() {
        pageIndex++
        loadPage()
    }
}
