/*
 * Holds one Alipay authorization binding record; every field is read-only, with times and expiry
 * periods kept as strings.
 */
package com.draneria.xxw.snas.bean

data class AliPayBindInfo(
    val alipayUserId: String,
    val appAuthToken: String,
    val appRefreshToken: String,
    val authAppId: String,
    val createTime: String,
    val expiresIn: String,
    val id: String,
    val isDel: Int,
    val reExpiresIn: String,
    val updateTime: String,
    val userId: String
)
