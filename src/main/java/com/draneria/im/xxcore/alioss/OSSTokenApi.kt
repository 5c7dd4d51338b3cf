package com.draneria.im.xxcore.alioss

import app.net.NetCall
import retrofit2.http.POST

// oss token api
interface OSSTokenApi {
    /**
     * Synchronous token fetch, called from getFederationToken on a worker thread.
     */
    @POST("oss/getToken")
    fun getOssToken():  NetCall<TokenBean>
}
