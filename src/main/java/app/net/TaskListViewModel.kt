/*
 * Pages through the task list from TaskApi, gathering records in one list that tasksLiveData
 * publishes, or null when a load fails. refresh restarts at page 1 and invalidates pending loads,
 * loadNextPage asks for the following page, and both go through loadPage. loadPage snapshots the
 * generation so answers arriving after a refresh are ignored. pageIndex steps back when a later
 * page fails or returns nothing.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.TaskBean

class TaskListViewModel : BaseViewModel() {
    private val pageSize = 20
    private var pageIndex = 1
    // Bumped by every refresh, so that answers to loads started before it are dropped.
    private var loadGeneration = 0
    /**
     * The same list instance is published every time, so observers see later pages appended to it.
     */
    private val tasks = ArrayList<TaskBean>()
    val tasksLiveData = MutableLiveData<List<TaskBean>?>()

    private fun loadPage() {
        val params = HashMap<String, Any>()
        params["pageIndex"] = pageIndex
        params["pageSize"] = pageSize
        val generation = loadGeneration
        Net.getInstanceLazy()
            .createService(TaskApi::class.java)
            .getTaskList(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<PageBean<TaskBean>>>(getView()) {
                override fun onError(e: Throwable) {
                    // The base error handling runs even for a load that a refresh has made stale.
                    super.onError(e)
                    if (generation != loadGeneration) return
                    if (pageIndex > 1) pageIndex--
                    tasksLiveData.value = null
                }

                override fun onSuccess(t: BaseNetBean<PageBean<TaskBean>>) {
                    if (generation != loadGeneration) return
                    // The old list stays visible until page 1 actually answers, and is only then
                    // cleared.
                    if (pageIndex == 1) {
                        tasks.clear()
                    }
                    val newPage = t.data?.records
                    // E.g. page 3 returns no records: pageIndex drops back to 2, so the next
                    // loadNextPage asks for page 3 again.
                    if (newPage.isNullOrEmpty()) {
                        if (pageIndex > 1) pageIndex--
                    } else {
                        tasks.addAll(newPage)
                    }
                    tasksLiveData.value = tasks
                }
            })
    }

    fun loadNextPage() {
        pageIndex++
        loadPage()
    }

    fun refresh() {
        pageIndex = 1
        loadGeneration++
        loadPage()
    }
}
