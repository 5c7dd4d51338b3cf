package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.MsgStatusBean
import com.draneria.xxw.snas.bean.OrderCommit
import retrofit2.http.Body
import retrofit2.http.POST

/** The order requests OrderPayViewModel makes (commit, merge check, notice counts, pay password); paths after their names. */
@JvmSuppressWildcards
interface OrderApi2 {
    @POST("order/commitOrder")
    fun commitOrder(@Body body: Map<String, Any?>): NetRequest<BaseNetBean<OrderCommit>>

    @POST("order/checkGroupOrder")
    fun checkGroupOrder(@Body body: Map<String, Any?>): NetRequest<BaseNetBean<String>>

    @POST("order/msgStatus")
    fun msgStatus(): NetRequest<BaseNetBean<MsgStatusBean>>

    @POST("order/verifyPassword")
    fun verifyPassword(@Body body: Map<String, Any?>): NetRequest<BaseNetBean<Any>>
}
