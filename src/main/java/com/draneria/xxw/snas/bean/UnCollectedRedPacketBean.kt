/*
 * Holds one uncollected red packet as an immutable value: sender, target, amount, count, and
 * integer status and type codes.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.im_core.message.LimitUser

/**
 * Equality and hashing compare every field, the limitUser list included.
 */
data class UnCollectedRedPacketBean(
    val amount: String,
    val command: String,
    val limitUser: List<LimitUser>,
    val rpktContent: String,
    val rpktCount: Int,
    val rpktNo: String,
    val rpktType: Int,
    val sendHeadUrl: String,
    val sendId: String,
    val sendName: String,
    val sendTime: String,
    val status: Int,
    val targetId: String,
    val targetName: String,
    val groupId: String,
    val targetType: Int,
    val walletType: Int
)
