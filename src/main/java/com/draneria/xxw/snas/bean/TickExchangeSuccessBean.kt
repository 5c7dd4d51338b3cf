/*
 * Holds an exchange result: a nullable amount and wallet name.
 */
package com.draneria.xxw.snas.bean

data class TickExchangeSuccessBean(
    val amount: Double?,
    val walletName: String?,
)
