/*
 * Carries a pay account's data: user and merchant IDs, status codes, balance and unclear amounts,
 * signature fields and bound BankCard entries.
 */
package com.draneria.xxw.snas.bean

/**
 * Every field is non-null and has no default value.
 */
data class NewPayAccountBean(
    val auditStat: String,
    val authStat: String,
    val balAmount: String,
    val bindCardAgrNoList: List<BankCard>,
    val charset: String,
    val errorCode: String,
    val errorMsg: String,
    val merAttach: String,
    val merId: String,
    val merOrderId: String,
    val outUserId: String,
    val resultCode: String,
    val signType: String,
    val signValue: String,
    val tranCode: String,
    val unclearAmount: String,
    val userId: String,
    val userStat: String,
    val version: String
)
