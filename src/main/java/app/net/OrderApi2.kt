package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.MsgStatusBean
import com.draneria.xxw.snas.bean.OrderCommit
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/** The order requests OrderPayViewModel makes (commit, merge check, notice counts, pay password); paths after their names. */
@JvmSuppressWildcards
interface OrderApi2 {
    @POST("order/commitOrder")
    fun commitOrder(@Body body: Map<String, Any?>): Single<BaseNetBean<OrderCommit>>

    @POST("order/checkGroupOrder")
    fun checkGroupOrder(@Body body: Map<String, Any?>): Single<BaseNetBean<String>>

    @POST("order/msgStatus")
    fun msgStatus(): Single<BaseNetBean<MsgStatusBean>>

    @POST("order/verifyPassword")
    fun verifyPassword(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>
}
