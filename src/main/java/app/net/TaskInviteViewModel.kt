/*
 * Loads invite records one page at a time, 20 records per page. It adds each page to a single list
 * and publishes that list on `inviteLiveData` after every answer. `refresh` resets to page 1 and
 * increments `loadGeneration`, so answers to older requests are ignored. `nextPage` moves the
 * index forward before it loads. An empty page or a failure moves the index back one, so the next
 * `nextPage` asks for the same page again. A failure publishes `null`.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.TaskInviteBean

class TaskInviteViewModel : BaseViewModel() {

    private val pageSize = 20
    private var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    private val inviteList = mutableListOf<TaskInviteBean>()
    val inviteLiveData = MutableLiveData<List<TaskInviteBean>?>()

    private fun loadInvites() {
        val params = HashMap<String, Any>()
        params["pageIndex"] = pageIndex
        params["pageSize"] = pageSize
        // The generation is read when the request starts and compared when the answer arrives; one
        // that no longer matches belongs to a load started before the latest refresh.
        val generation = loadGeneration
        Net.getInstanceLazy().createService(TaskApi::class.java)
            .getInviteRecords(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<TaskInviteBean>>>(getView()) {
                override fun onSuccess(t: BaseNetBean<PageBean<TaskInviteBean>>) {
                    if (generation != loadGeneration) return
                    // Page 1 replaces the list rather than adding to it, so a refresh does not
                    // keep old records.
                    if (pageIndex == 1) {
                        inviteList.clear()
                    }
                    val newList = t.data?.records
                    if (newList.isNullOrEmpty()) {
                        // For example, if page 3 comes back empty, `pageIndex` returns to 2, and
                        // the next `nextPage` asks for 3 again. Page 1 never goes below 1.
                        if (pageIndex > 1) {
                            pageIndex -= 1
                        }
                    } else {
                        inviteList.addAll(newList)
                    }
                    // The same mutable list object is posted every time, so observers see later
                    // pages added to the list they already hold.
                    inviteLiveData.value = inviteList
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (generation != loadGeneration) return
                    if (pageIndex > 1) {
                        pageIndex -= 1
                    }
                    // `null` marks a failure; records already loaded stay in `inviteList` for the
                    // next successful answer.
                    inviteLiveData.value = null
                }
            })
    }

    fun nextPage() {
        pageIndex += 1
        loadInvites()
    }

    fun refresh() {
        pageIndex = 1
        loadGeneration++
        loadInvites()
    }
}
