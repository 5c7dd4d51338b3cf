/*
 * View model that fetches task explanations through TaskApi and publishes them in tasks. On
 * failure it shows the error message as a toast and finishes the host activity. A response with
 * null data leaves tasks unchanged.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.TaskExplainBean

class TaskExplainViewModel : BaseViewModel() {
    val tasks = MutableLiveData<List<TaskExplainBean>>()
    fun loadTasks() {
        Net.getInstanceLazy().createService(TaskApi::class.java).getTaskExplain()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<TaskExplainBean>>>(getView()) {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtil.show(t.message)
                    getHostActivity().finish()
                }

                override fun onSuccess(t: BaseNetBean<List<TaskExplainBean>>) {
                    t.data?.let {
                        tasks.value = it
                    }
                }
            })
    }
}
