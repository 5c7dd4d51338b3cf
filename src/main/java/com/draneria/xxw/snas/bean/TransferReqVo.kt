/*
 * Carries a transfer number together with PayTokenBean auth data and an optional auth type.
 */
package com.draneria.xxw.snas.bean

data class TransferReqVo(
    val authData: PayTokenBean,
    val authType: Int?,
    val tranNo: String
)
