/*
 * Fetches task info through TaskApi and publishes its data to taskInfoLiveData; errors are left to
 * BaseNetObserver with baseView.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.TaskInfoBean

class TaskInfoViewModel : BaseViewModel() {
    val taskInfoLiveData = MutableLiveData<TaskInfoBean>()

    fun loadTaskInfo() {
        Net.instance.createService(TaskApi::class.java).getTaskInfo()
            .compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<TaskInfoBean>>(baseView) {
                override fun onSuccess(t: BaseNetBean<TaskInfoBean>) {
                    // data may be null, and it is posted as is.
                    taskInfoLiveData.value = t.data
                }
            })
    }
}
