/*
 * Contract for a data source with init and release, a nullable fetch Single, and optional loading
 * LiveData.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import io.reactivex.Single

interface DataSource2 {
    fun init()
    fun release()
    fun fetchData(params: MutableMap<String, Any>): Single<BaseNetBean<String>>?
    fun getLoadingLiveData(): MutableLiveData<Boolean>?

}
