/*
 * Holds a wallet channel's name, icon, open flag and pay channels.
 */
package com.draneria.xxw.snas.bean

/**
 * Only data can be reassigned; id and name have defaults.
 */
data class WalletChannelBean(
    val id: Int = 0,
    val name: String? = "",
    val icon: String?,
    val isOpen: Boolean,
    var data: MutableList<PayChannelBean>
)
