/*
 * Describes one invited user with award amounts; every field is nullable, and amounts are Double,
 * not exact decimals.
 */
package com.draneria.xxw.snas.bean

data class TaskInviteBean(
    val avatar: String?,
    val nickname: String?,
    val phoneNo: String?,
    val promotionNumber: Int?,
    val totalAward: Double?,
    val rechargeAward: Double?,
    val referrerAward: Double?,
    val userId: Long?
)
