/*
 * Holds one receipt entry: who received it, when, and the amount.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketDetailRecord(
    val amount: String,
    val headUrl: String?,
    val isMost: Int,
    val receiveTime: Long,
    val remarkName: String,
    val userId: String
)
