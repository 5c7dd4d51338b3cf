/*
 * Changes a group's join type through GroupRepository while the view shows loading. A successful
 * reply stops loading and posts true to the shared LiveData.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class GroupOperationViewModel : BaseViewModel() {
    private val resultLiveData = MutableLiveData<Boolean>()
    /**
     * The getter returns the same mutable instance, so outside code can also set the value.
     */
    val result: MutableLiveData<Boolean>
        get() = resultLiveData

    fun updateJoinType(joinType: Int, groupId: String) {
        view.startLoading()
        val observer = object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                view.stopLoading()
                resultLiveData.value = true
            }
        }
        GroupRepository
                .updateJoinType(joinType, groupId)
                .compose(singleTransformer())
                .subscribe(observer)
    }

}
