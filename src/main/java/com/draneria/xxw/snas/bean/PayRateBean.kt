/*
 * Carries payRate, reduceAmount and withdrawAmount as strings, together with a WalletConfig.
 */
package com.draneria.xxw.snas.bean

data class PayRateBean(
    val payRate: String,
    val reduceAmount: String,
    val walletConfig: WalletConfig,
    val withdrawAmount: String
)
