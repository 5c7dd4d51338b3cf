/*
 * Wallet summary with two nullable totals and an optional list of Wallet entries.
 */
package com.draneria.xxw.snas.bean

data class NewWalletBean(
    val totalAmount: Double?,
    val couponAmount: Double?,
    val walletList: List<Wallet>?
)
