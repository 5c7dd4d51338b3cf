/*
 * Declares Retrofit POST endpoints for face verification and real-name authentication, each
 * returning an RxJava Single wrapped in BaseNetBean. Three calls send a map as the request body:
 * query, person-verify and real-name binding. @JvmSuppressWildcards makes Retrofit see a plain Map
 * type rather than a wildcard. The other calls send no body.
 */
package app.net

import com.bean.FaceAuth
import com.draneria.xxw.snas.bean.FaceVerifyAuthBean
import com.draneria.xxw.snas.bean.FaceVerifyAuthResultBean
import com.draneria.im.xxcore.bean.BaseNetBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

interface FaceVerifyApi {

    @POST("face/check/init")
    fun initFaceCheck() : Single<BaseNetBean<FaceVerifyAuthBean>>


    /**
     * The params map is the whole request body. Any keys it holds are passed through unchanged.
     */
    @POST("face/check/query")
    fun queryFaceCheck(
            @Body params: Map<String, @JvmSuppressWildcards Any>
    ): Single<BaseNetBean<FaceVerifyAuthResultBean>>

    /**
     * 实名认证 共用方法
     */
    @POST("face/checkRealNameAuth")
    fun checkRealNameAuth(): Single<BaseNetBean<Boolean>>

    /**
     * 人脸 真实姓名 与 用户姓名是否一致
     */
    @POST("face/facePersonVerify")
    fun  facePersonVerify(@Body params: Map<String, @JvmSuppressWildcards Any>):Single<BaseNetBean<Any>>

    /**
     * 绑定 userRealName
     */
    @POST("face/userRealName")
    fun  userRealName(@Body params: Map<String, @JvmSuppressWildcards String>):Single<BaseNetBean<Boolean>>

    /**
     * 根据用户id 获取
     */
    @POST("face/getByUserId")
    fun getFaceAuth():Single<BaseNetBean<FaceAuth>>

    /**
     * 注销认证
     */
    @POST("face/userRealName/logoff")
    fun logoffRealName():Single<BaseNetBean<Any>>
}
