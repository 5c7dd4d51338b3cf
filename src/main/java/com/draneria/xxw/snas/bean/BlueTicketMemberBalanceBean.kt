/*
 * Holds a group member's blue ticket balance with identity and display fields; only groupRole has
 * a default.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketMemberBalanceBean(
        val groupRole: Int = 0,
        val blueTicketAmount: Double?,
        val userId: String?,
        val userName: String?,
        val userRemark: String?,
        val headUrl: String?
)
