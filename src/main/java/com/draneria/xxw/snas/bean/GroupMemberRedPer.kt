/*
 * Holds one group member's settings as read-only nullable fields keyed by group, member and user
 * ids, with timestamps as strings.
 */
package com.draneria.xxw.snas.bean

data class GroupMemberRedPer(
    val allLuckyRedSign: Int?,
    val assignRedSign: Int?,
    val befDesRedTime: Int?,
    val befLuckyRedTime: Int?,
    val createTime: String?,
    val desLuckyRedAmt: Double?,
    val groupId: Long?,
    val groupMemberId: Long?,
    val redWaitTime: Int?,
    val updateTime: String?,
    val userId: Long?
)
