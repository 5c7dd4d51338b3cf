package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.RouterGroup

class RouterGroupViewModel : BaseViewModel() {
    val routerGroupLive = MutableLiveData<RouterGroup>()

    fun loadRouterGroup(groupId : String) {
        loaderOf().showProgress()
        GroupRepository.instance.getRouterGroup(groupId)
            .compose(singleTransformer<BaseNetBean<RouterGroup>>())
            .subscribe(object : BaseNetObserver<BaseNetBean<RouterGroup>>(loaderOf()){
                override fun onSuccess(t: BaseNetBean<RouterGroup>) {
                    // Success dismisses the progress here. The same loader is also handed to
                    // BaseNetObserver.
                    loaderOf().dismissProgress()
                    routerGroupLive.value = t.data
                }

            })
    }

}
