/*
 * Wraps a mutable list of member records with current and total integer values.
 */
package com.draneria.xxw.snas.bean

data class GroupMemberRecordBean(
    val current: Int,
    val total: Int,
    val records: MutableList<GroupMemberRecord>
)
