/*
 * Holds blue ticket counts, privilege state, expiry and prices as plain values.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketConfig(
    val diamondAmount: Double,
    val diamondNumber: Int,
    val orderNumber: Int,
    val privilegeState: Int,
    val ticketNumber: Int,

    val totalCount: Int,
    val totalBlueTicketAmount: String,
    val expireTime: String,
    val privilegePrice: String,
    val privilegeOrderPrice: Double,
)
