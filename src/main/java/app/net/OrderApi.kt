/*
 * Retrofit service whose calls return RxJava Singles of BaseNetBean: one fixed extra-order payment
 * endpoint plus generic GET and POST calls whose URL is given at call time.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import io.reactivex.Single

@JvmSuppressWildcards
interface OrderApi {
    @POST("extraOrder/pay")
    fun payExtraOrder(@Body body: Map<String, Any>): Single<BaseNetBean<Any>>
    //动态定义网络接口
    @GET
    fun getRequest(@Url url:String, @QueryMap body:Map<String, Any>): Single<BaseNetBean<Any>>
    @POST
    fun postRequest(@Url url:String, @Body body:Map<String, Any>): Single<BaseNetBean<Any>>
}
