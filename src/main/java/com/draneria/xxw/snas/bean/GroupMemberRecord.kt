/*
 * One member record naming the member and the inviter, with a type code and a reassignable time
 * string.
 */
package com.draneria.xxw.snas.bean

data class GroupMemberRecord(
    val inviteId: String,
    val invitePeopleName: String,
    val invitePeopleUrl: String,
    val type: Int,
    val userId: String,
    val userName: String,
    val userUrl: String,
    var groupMemberRecordTime: String
)
