/*
 * Groups a wallet's name, type code and icon with its bank cards; every field is nullable.
 */
package com.draneria.xxw.snas.bean

data class WdBankBean(
    val icon: String?,
    val walletName: String?,
    val walletType: Int?,
    val bankList: List<NewBankcard>?
)
