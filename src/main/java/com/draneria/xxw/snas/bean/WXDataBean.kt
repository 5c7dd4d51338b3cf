/*
 * Holds token fields; expires_in is an Int, others non-null Strings.
 */
package com.draneria.xxw.snas.bean

data class WXDataBean(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)
