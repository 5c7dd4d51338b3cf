/*
 * Holds one uncollected transfer as an immutable value; its times mix types, with completeTime and
 * sendTime as Long but createTime and updateTime as String.
 */
package com.draneria.xxw.snas.bean

data class UnCollectedTransferBean(
    val amount: String,
    val completeTime: Long,
    val createTime: String,
    val id: Int,
    val isDel: Int,
    val sendTime: Long,
    val status: Int,
    val targetId: Int,
    val tfrContent: String,
    val tfrNo: String,
    val updateTime: String,
    val userId: String,
    val walletType: Int,
    val headUrl:String,
    val userName:String
)
