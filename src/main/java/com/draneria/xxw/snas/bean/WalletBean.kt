package com.draneria.xxw.snas.bean

//钱包实体类
data class WalletBean(
    val walletId: Int,
    val walletName: String,
    val icon: String,
    val itOpen: Boolean,
    val amount : String?,
    val isSelected: Int,
    val balance: String
)
