/*
 * Fetches one router group by its id and posts the data to routerGroupLive. It shows a loading
 * indicator before the request and dismisses it only from onSuccess.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.RouterGroup

class RouterGroupViewModel : BaseViewModel() {
    val routerGroupLive = MutableLiveData<RouterGroup>()

    fun loadRouterGroup(groupId : String) {
        view.showLoading()
        GroupRepository.getRouterGroup(groupId)
            .compose(singleTransformer<BaseNetBean<RouterGroup>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<RouterGroup>>(view){
                override fun onSuccess(t: BaseNetBean<RouterGroup>) {
                    view.dismissProgress()
                    routerGroupLive.value = t.data
                }

            })
    }

}
