/*
 * Holds one payment wallet entry, whose bind and itOpen flags can change after creation.
 */
package com.draneria.im.xxcore.bean

data class ActiveWallet(
    val icon: String,
    var itOpen: Boolean,
    var bind: Boolean, // 是否绑定
    val walletId: String, // 付款id
    val walletType: Int,
    val walletName: String    // 付款名称
)
