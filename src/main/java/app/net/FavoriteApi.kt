/*
 * Retrofit declarations for adding, deleting and listing favorites. Each call POSTs its argument
 * as the JSON body and returns a Single of the wrapped response.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.bean.CollectBean
import com.draneria.xxw.snas.bean.PageBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

@JvmSuppressWildcards
interface FavoriteApi {
    @POST("favorite/addFavorite")
    fun addFavorite(@Body beans: List<CollectBean>): Single<BaseNetBean<Any>>

    @POST("favorite/delFavorite")
    fun deleteFavorite(@Body map: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("favorite/favoriteList")
    fun getFavoriteList(@Body map: MutableMap<String, Any>): Single<BaseNetBean<PageBean<Collect>>>

}
