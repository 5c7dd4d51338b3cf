/*
 * Holds one user's wallet account details: identity, phone, bank card count and status fields,
 * where isDel and status are Int but other statuses are strings.
 */
package com.draneria.xxw.snas.bean

data class NewWalletInfo(
    val auditStatus: String,
    val authStatus: String,
    val bankCardCount: Int,
    val createTime: String,
    val id: String,
    val idcardNo: String,
    val isDel: Int,
    val name: String,
    val npUserId: String,
    val phoneNo: String,
    val status: Int,
    val updateTime: String,
    val userId: String,
    val userStatus: String
)
