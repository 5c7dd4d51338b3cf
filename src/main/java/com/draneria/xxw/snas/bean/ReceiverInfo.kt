/*
 * Plain holder for one order's receiver and item fields, with status values kept as raw integers.
 */
package com.draneria.xxw.snas.bean

/**
 * Only updateTime can be reassigned; amounts and times stay strings, unparsed.
 */
data class ReceiverInfo(
        val amount: String,
        val commodityid: String,
        val createTime: String,
        val detailedInformation: String,
        val id: String,
        val isDel: Int,
        val name: String,
        val orderNo: String,
        val orderStatus: Int,
        val releaseId: String,
        val selfMention: Int,
        val telephone: String,
        var updateTime: String,
        val userId: String
)
