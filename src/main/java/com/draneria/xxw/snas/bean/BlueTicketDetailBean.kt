/*
 * Holds one ticket's full detail as immutable data, including amounts and counts, sender and
 * target, status, wallet and refund fields, plus the optional lists of received records and limit
 * users.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.BlueTicketLimitUser

data class BlueTicketDetailBean(
    val amount: String,
    val completeTime: Long,
    val headUrl: String,
    val limitUser: Array<BlueTicketLimitUser>?,
    val records: List<BlueTicketDetailRecord>?,
    val remarkName: String,
    val ticketContent: String,
    val ticketCount: Int,
    val ticketNo: String,
    val groupName: String?,
    val ticketType: Int,
    val sendTime: Long,
    val status: Int,
    val targetType: MsgTargetTypeEnum,
    val userId: String,
    val walletType: Int,
    val walletName: String?,
    val refundAmount: String?,
    val refundCount: Int
) {
    /**
     * Turns the numeric status into a display label: -2 gives "已退回" (returned), 1 gives "已领取"
     * (received) and 3 gives "未领取" (not received). Any other value, such as 0 or 2, gives an empty
     * string.
     */
    fun getStatusStr(): String = when (status) {
        -2 -> "已退回"
        1 -> "已领取"
        3 -> "未领取"
        else -> ""
    }
}
