/*
 * Holds one application record with applicant, contact, content, audit status and timestamps;
 * every field is nullable, so readers must handle missing values.
 */
package com.draneria.xxw.snas.bean

data class TzApplyDetailBean(
    val accountInfo: String?,
    val address: String?,
    val agentType: Int?,
    val auditStatus: Int?,
    val content: String?,
    val createTime: String?,
    val id: Long?,
    val idCard: String?,
    val imageUrl: String?,
    val isDel: Int?,
    val phoneNo: String?,
    val updateTime: String?,
    val userId: Long?,
    val userName: String?
)
