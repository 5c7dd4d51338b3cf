/*
 * Holds two version calls; each asks Net's instance for an AccountApi2 service and returns its
 * Single without subscribing.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.VersionBean
import io.reactivex.Single

/**
 * 版本检查相关的api客户端
 */
object ApiClient {

    /**
     * The version name is sent under the key "version".
     */
    fun getVersionUpdate(versionName: String): Single<BaseNetBean<String>> {
        return Net.getInstanceLazy().createService(AccountApi2::class.java)
            .getVersionDetail(mutableMapOf("version" to versionName))
    }

    fun getVersionList(): Single<BaseNetBean<List<VersionBean>>> {
        return Net.getInstanceLazy().createService(AccountApi2::class.java).getVersionList()
    }

}
