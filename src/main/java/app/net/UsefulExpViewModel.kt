/*
 * Adds or updates a common phrase on the server, mirrors the change into ExpressionRepository,
 * then sets successLiveData to true. Each call shows loading first.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.UsefulExp

class UsefulExpViewModel : BaseViewModel() {
    val successLiveData = MutableLiveData<Boolean>()


    fun addUsefulExp(content:String){
        baseView.showLoading()
        UsefulExpApi.addCommonPhrase(content).compose(singleTransformer()).subscribe(object:BaseNetObserver<BaseNetBean<Long>>(baseView){
            override fun onSuccess(t: BaseNetBean<Long>) {
                baseView?.dismissLoading()
                // The local entry is added only when the server returns the new id, but success is
                // signalled either way.
                t.data?.let {
                    ExpressionRepository.add(UsefulExp(it,content))
                }
                successLiveData.value = true
            }
        })
    }

    fun updateUsefulExp(id:Long,content:String){
        baseView.showLoading()
        UsefulExpApi.updateCommonPhrase(id,content).compose(singleTransformer()).subscribe(object:BaseNetObserver<BaseNetBean<Any>>(baseView){
            override fun onSuccess(t: BaseNetBean<Any>) {
                // dismissLoading is called here only on success, and the local phrase is updated
                // only after the server accepts it.
                baseView?.dismissLoading()
                ExpressionRepository.updateCommonPhrases(id,content)
                successLiveData.value = true
            }
        })
    }
}
