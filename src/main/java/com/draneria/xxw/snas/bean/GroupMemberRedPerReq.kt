/*
 * Mutable settings payload where every field except groupId defaults to null, so a caller may pass
 * only groupId; ids here are strings.
 */
package com.draneria.xxw.snas.bean

data class GroupMemberRedPerReq(
    var allLuckyRedSign: Int? =null,
    var assignRedSign: Int? =null,
    var befDesRedTime: Int? =null,
    var befLuckyRedTime: Int? =null,
    var desLuckyRedAmt: Double? =null,
    var groupId: String?,
    var powerUserId: List<String>? =null,
    var redWaitTime: Int? =null
)
