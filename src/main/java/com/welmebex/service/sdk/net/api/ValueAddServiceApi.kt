/*
 * Retrofit interface that posts any body to the token validation endpoint and returns the parsed
 * result as an RxJava Flowable.
 */
package com.welmebex.service.sdk.net.api

import com.welmebex.service.sdk.net.bean.ServiceBeans


import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Flowable

interface ValueAddServiceApi {
    /**
     * 验证token
     */
    @POST("valueAdded/validateToken")
    fun serviceValidateToken( @Body any: Any): Flowable<ServiceBeans.ValidateTokenResult>

}
