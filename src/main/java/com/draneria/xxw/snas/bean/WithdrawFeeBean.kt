/*
 * Holds a withdrawal quote: requested and actual amounts, balance, rates, channel fee and receipt
 * type, all nullable.
 */
package com.draneria.xxw.snas.bean

data class WithdrawFeeBean(
    val actualAmount: Double?,
    val balance: Double?,
    val payRate: Double?,
    val withRate: Double?,
    val withdrawAmount: Double?,
    val withChannelFee: Double?,
    val receiptType: String?
)
