/*
 * Holds total and unclaimed amounts as nullable strings, plus each member's ticket balance.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketBalanceBean(
    val totalAmount: String?,
    val unclaimedAmount: String?,
    val groupMemberBlueTicketList: List<BlueTicketMemberBalanceBean>
)
