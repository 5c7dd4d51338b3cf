/*
 * Records one transfer's amount as text, an integer status and two nullable timestamps.
 */
package com.draneria.xxw.snas.bean

data class TransferDetail(
    val completeDateTime: String?,
    val createDateTime: String?,
    val status: Int,
    val transferAmount: String
)
