/*
 * Retrofit endpoint that POSTs a map as the request body to delete offline message files, emitting
 * one BaseNetBean.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import java.util.Objects
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

@JvmSuppressWildcards
interface OffLineMsgApi {
    @POST("offLineMsg/delOffLineMsgFile")
    fun deleteOffLineMsgFile(@Body map: Map<String, Any>): Single<BaseNetBean<Objects>>

}
