/*
 * Holds the credential fields, endpoint and bucket carried in a token response's data.
 */
package com.draneria.im.xxcore.alioss

data class TokenBody(var endpoint: String,
                     var accessKeyId: String,
                     var accessKeySecret:String,
                     var bucket: String,
                     var securityToken : String,
                     var expiration:String)
