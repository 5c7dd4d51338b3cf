package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.VersionBean

import retrofit2.http.POST

/**
 * 账号Api: the requests of UserRepository (start, log-in and account).
 */
interface AccountApi2 {

    /** The newest version when it is newer than the appVersion header, else null data. */
    @POST("version/getVersion")
    fun getVersion(): NetRequest<BaseNetBean<VersionBean>>
}
