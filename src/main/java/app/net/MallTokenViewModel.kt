package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.MallTokenBean

class MallTokenViewModel : BaseViewModel() {

    val tokenLiveData = MutableLiveData<MallTokenBean>()

    /**
     * No loading indicator and no onError override, so on failure tokenLiveData keeps its previous
     * value.
     */
    fun loadMallToken() {
        UserRepository.getMallToken().compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<MallTokenBean>>(view) {
                override fun onSuccess(t: BaseNetBean<MallTokenBean>) {
                    tokenLiveData.value = t.data
                }
            })
    }
}
