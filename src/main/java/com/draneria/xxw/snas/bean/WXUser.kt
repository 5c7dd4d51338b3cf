/*
 * Immutable value holding a WeChat user's profile; every field is non-null, and sex is an integer.
 */
package com.draneria.xxw.snas.bean

data class WXUser(//微信登录用户
    val city: String,
    val country: String,
    val headimgurl: String,
    val language: String,
    val nickname: String,
    val openid: String,
    val province: String,
    val sex: Int,
    val unionid: String
)
