/*
 * Retrofit interface with one POST to oss/getToken returning a TokenBean.
 */
package com.draneria.im.xxcore.alioss

import retrofit2.http.POST
import retrofit2.Call

// oss token api
interface OSSTokenApi {
    @POST("oss/getToken")
    fun getOssToken():  Call<TokenBean>
}
