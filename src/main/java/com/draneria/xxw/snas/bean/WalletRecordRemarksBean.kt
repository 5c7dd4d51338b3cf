/*
 * Holds a wallet record's remark details; every field is nullable and may be absent.
 */
package com.draneria.xxw.snas.bean

data class WalletRecordRemarksBean(
    val desc: String?,
    val headUrl: String?,
    val orderNo: String?,
    val targetId: Long?,
    val targetType: Int?,
    val name: String?,
    val rpktType: Int?
)
