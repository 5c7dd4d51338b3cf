/*
 * Maps the string codes of bill records to typed constants. fromCode returns TYPE_UNKNOWN for any
 * code it does not recognise.
 */
package com.draneria.xxw.snas.util

/**
 * type is a plain constructor parameter, not a property, so the code is not kept on the constant.
 * fromCode holds its own copy of this mapping, and the two must be edited together.
 */
enum class NewPayBillType(type: String) {
    TYPE_RECHARGE("0"),           // 充值
    TYPE_WITHDRAW("1"),           // 提现
    TYPE_SEND_REDPACKET("2"),     // 发红包
    TYPE_RECIVE_REDPACKET("3"),   // 收红包
    TYPE_SEND_TRANSFER("4"),      // 转出
    TYPE_RECIVE_TRANSFER("5"),    // 转入
    TYPE_REFUND_REDPACKET("6"),   // 红包退回
    TYPE_REFUND_TRANSFER("7"),    // 转账退回
    TYPE_SERVICE_PURCHASE("8"),   // 服务购买
    TYPE_WITHDRAW_AND_RETURN("9"), // 提现退回
    TYPE_UNKNOWN("-1");           // 未知

    companion object {
        fun fromCode(type: String): NewPayBillType {
            // Matching is exact string equality. For example, "3" gives TYPE_RECIVE_REDPACKET,
            // while "10" or " 3" gives TYPE_UNKNOWN.
            return when (type) {
                "0" -> TYPE_RECHARGE
                "1" -> TYPE_WITHDRAW
                "2" -> TYPE_SEND_REDPACKET
                "3" -> TYPE_RECIVE_REDPACKET
                "4" -> TYPE_SEND_TRANSFER
                "5" -> TYPE_RECIVE_TRANSFER
                "6" -> TYPE_REFUND_REDPACKET
                "7" -> TYPE_REFUND_TRANSFER
                "8" -> TYPE_SERVICE_PURCHASE
                "9" -> TYPE_WITHDRAW_AND_RETURN
                else -> TYPE_UNKNOWN
            }
        }
    }
}
