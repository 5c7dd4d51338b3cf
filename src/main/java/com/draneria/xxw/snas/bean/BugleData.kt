/*
 * Immutable record holding text content, identifiers, integer status flags and two Long
 * timestamps.
 */
package com.draneria.xxw.snas.bean

data class BugleData(
    val content: String,
    val createTime: Long,
    val groupId: String,
    val groupNoteStatus: Int,
    val id: String,
    val isDel: Int,
    val updateTime: Long,
    val userId: String
)
