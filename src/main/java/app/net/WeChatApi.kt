package app.net

import com.draneria.xxw.snas.bean.WXDataBean
import com.draneria.xxw.snas.bean.WXUser
import retrofit2.http.GET
import retrofit2.http.QueryMap
import io.reactivex.Single

/**
 * WeChat's OAuth API (relative paths: they go to the configured server, which answers for WeChat).
 */
interface WeChatApi {
    @GET("sns/oauth2/access_token")
    fun getAccessToken(@QueryMap params: Map<String, String>): Single<WXDataBean>

    @GET("sns/userinfo")
    fun getUserInfo(@QueryMap params: Map<String, String>): Single<WXUser>
}
