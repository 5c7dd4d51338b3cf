/*
 * Holds one member's wallet record: amount, currentAmount and originalAmount as Doubles,
 * direction, type and walletType as integer codes, and typeStr as text.
 */
package com.draneria.xxw.snas.bean

/**
 * Every field is nullable and has no default, so each must be passed explicitly when constructing.
 */
data class BlueTicketMemberRecordBean(
        val id: String?,
        val amount: Double?,
        val currentAmount: Double?,
        val direction: Int?,
        val nickName: String?,
        val headUrl: String?,
        val orderTime: String?,
        val originalAmount: Double?,
        val remarks: String?,
        val type: Int?,
        val typeStr: String?,
        val userId: String?,
        val walletId: String?,
        val walletType: Int?
)
