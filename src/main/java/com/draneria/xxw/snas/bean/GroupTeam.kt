/*
 * Immutable group with its name, a total amount held as a String, and member list.
 */
package com.draneria.xxw.snas.bean

data class GroupTeam(
    val id: String,
    val groupName: String,
    val totalAmount: String,
    val memberList: List<GroupTeamUser>
)
