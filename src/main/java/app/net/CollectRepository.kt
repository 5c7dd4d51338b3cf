/*
 * Each method gets the FavoriteApi service from Net, builds its request argument, and returns the
 * Single without subscribing. The caller therefore decides threading and when the request actually
 * runs.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.bean.CollectBean
import com.draneria.xxw.snas.bean.PageBean
import io.reactivex.Single

object CollectRepository {
    fun saveCollects(datas: List<CollectBean>): Single<BaseNetBean<Any>> {
        return Net.instance.createService(FavoriteApi::class.java).addFavorite(datas)
    }

    fun removeCollect(favoriteId: String): Single<BaseNetBean<Any>> {
        val map = mapOf(
            "favoriteId" to favoriteId
        )
        return Net.instance.createService(FavoriteApi::class.java).deleteFavorite(map)
    }

    fun getCollectPage(
        pageIndex: Int,
        pageSize: Int,
        favoriteType: Int?
    ): Single<BaseNetBean<PageBean<Collect>>> {
        val map = HashMap<String, Any>()
        map["pageIndex"] = pageIndex
        map["pageSize"] = pageSize
        // A null favoriteType leaves the key out of the body entirely, rather than sending a null
        // value.
        favoriteType?.let {
            map["favoriteType"] = it
        }
        return Net.instance.createService(FavoriteApi::class.java).getFavoriteList(map)
    }
}
