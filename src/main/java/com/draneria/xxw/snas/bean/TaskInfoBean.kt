/*
 * Carries task account figures and an invitation code; every field is nullable, so callers must
 * handle missing values.
 */
package com.draneria.xxw.snas.bean

data class TaskInfoBean(
    val agentType: Int?,
    val applyId: Long?,
    val upgradeType: Int?,
    val invitationCode: String?,
    val promotionNumber: Int?,
    val totalAward: Double?,
    val balance: Double?
)
