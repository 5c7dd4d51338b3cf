/*
 * Gets OSS federation credentials by calling the token endpoint through Net and turning the
 * returned data into an OSSFederationToken. Every failure path ends in a ClientException.
 */
package com.draneria.im.xxcore.alioss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.draneria.im.xxcore.http.Net

// token provider
class OSSTokenProvider : OSSFederationCredentialProvider() {
    override fun getFederationToken(): OSSFederationToken? {
        try {
            // execute() runs the request synchronously, so the calling thread blocks until the
            // token response arrives.
            val response = Net.instance.createService(OSSTokenApi::class.java).getOssToken().execute()

            return if (response.code() == 200) {
                // An HTTP 200 with a null body or null data is reported as a ClientException
                // carrying the server's error code and message.
                response.body()?.data?.let {
                    OSSFederationToken(it.accessKeyId, it.accessKeySecret, it.securityToken, it.expiration)
                } ?: throw ClientException("ErrorCode: ${response.body()?.code}| ErrorMessage: ${response.body()?.message}")
            } else if (response.body() == null) {
                // A non-200 response with no parsed body falls back to the HTTP status code and
                // reason phrase.
                throw ClientException("ErrorCode: ${response.code()}| ErrorMessage: ${response.message()}")
            } else {
                throw ClientException("ErrorCode: ${response.body()?.code}| ErrorMessage: ${response.body()?.message}")
            }

        } catch (e: Exception) {
            // Every exception is wrapped again, including the ClientExceptions thrown above, so a
            // caller can get a ClientException whose cause is another ClientException.
            throw ClientException(e)
        }
    }
}
