/*
 * Declares two Retrofit form-encoded POST calls to the relative path "rest". Each sends the given
 * map as form fields and returns a one-shot RxJava Single.
 */
package app.net

import com.draneria.xxw.snas.bean.AliStoreResponse
import com.draneria.xxw.snas.bean.AliTKLBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import io.reactivex.Single

interface AliApi {

    @FormUrlEncoded
    @POST("rest")
    fun fetchTkl(@FieldMap map: Map<String, Any>): Single<AliTKLBean>

    @FormUrlEncoded
    @POST("rest")
    fun fetchStoreInfo(@FieldMap map: Map<String, Any>): Single<AliStoreResponse>
}
