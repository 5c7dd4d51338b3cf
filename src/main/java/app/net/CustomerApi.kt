/*
 * Declares the Retrofit POST endpoints for customer-service chat: status, chat history, chat list,
 * and paging, adding, editing and deleting common phrases. Each sends its map as the request body
 * and returns a Single wrapping BaseNetBean, so the request runs only when subscribed.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.xxw.snas.bean.CustomerChatBean
import com.draneria.xxw.snas.bean.CustomerChatMsgBean
import com.draneria.xxw.snas.bean.CustomerStatusBean
import com.draneria.xxw.snas.bean.PageBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Keeps the Map<String, Any> parameters as plain Object types in the Java signatures, because
 * Retrofit rejects wildcard parameter types.
 */
@JvmSuppressWildcards
interface CustomerApi {
    /**
     * This path has no leading slash, so it resolves against the base URL's path. The
     * slash-prefixed paths resolve from the host root.
     */
    @POST("user/customer/status")
    fun getCustomerStatus(
        @Body params: Map<String, Any>
    ): Single<BaseNetBean<CustomerStatusBean>>

    /**
     * 获取聊天记录
     */
    @POST("/customer/chatMsg")
    fun getChatMessages(
        @Body params: Map<String, Any>
    ): Single<BaseNetBean<PageBean<CustomerChatMsgBean>>>

    //获取常用用语
    @POST("cusCommonPhrases/phrasesPage")
    fun getUsefulExpressions(
        @Body params: MutableMap<String, Any>
    ): Single<BaseNetBean<PageBean<UsefulExp>>>

    /**
     * 修改常用用语
     */
    @POST("cusCommonPhrases/updatePhrase")
    fun updatePhrase(
        @Body param: MutableMap<String, Any>
    ): Single<BaseNetBean<Any>>

    /**
     * 新增常用用语
     */
    @POST("cusCommonPhrases/insertPhrase")
    fun insertPhrase(
        @Body param: MutableMap<String, Any>
    ): Single<BaseNetBean<Long>>

    /**
     * 删除常用用语
     */
    @POST("cusCommonPhrases/delPhrase")
    fun deletePhrase(
        @Body param: MutableMap<String, Any>
    ):Single<BaseNetBean<Any>>

    /**
     * 获取会话列表
     */
    @POST("/customer/chatList")
    fun getChatList(
        @Body params: Map<String, Any>
    ): Single<BaseNetBean<PageBean<CustomerChatBean>>>
}
