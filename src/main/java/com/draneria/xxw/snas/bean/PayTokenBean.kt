/*
 * Carries a required token plus nullable walletId, merchantId and businessType values.
 */
package com.draneria.xxw.snas.bean

data class PayTokenBean(
    val walletId: String?,
    val merchantId: String?,
    val businessType: String?,
    val token: String
)
