/*
 * Holds one blue ticket's send and acquire times, ticket identifiers, group, target and user
 * fields, with amount kept as a String.
 */
package com.draneria.xxw.snas.bean

/**
 * No field is nullable or defaulted, so every value must be supplied.
 */
data class BlueTicketRecordBean(
        val sendTime: String,
        val acquireTime: String,
        val amount: String,
        val groupId: String,
        val targetId: String,
        val targetName: String,
        val targetHeadUrl: String,
        val targetType: Int,
        val ticketId: String,
        val ticketNo: String,
        val ticketType: Int,
        val userId: String
)
