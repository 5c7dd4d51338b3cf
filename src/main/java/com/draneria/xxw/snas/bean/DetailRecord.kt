/*
 * Immutable data row with the amount kept as text and the receive time as a Long.
 */
package com.draneria.xxw.snas.bean

data class DetailRecord(
        val amount: String,
        val headUrl: String?,
        val isMost: Int,
        val receiveTime: Long,
        val remarkName: String,
        val userId: String
)
