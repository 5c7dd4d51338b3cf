/*
 * Pairs an amount with one group's ids, name and head image URL.
 */
package com.draneria.xxw.snas.bean

data class BlueTicketGroupBean(    val amount: String,
    val groupHeadUrl: String,
    val groupId: String,
    val groupName: String,
    val groupUniqueId: String)
