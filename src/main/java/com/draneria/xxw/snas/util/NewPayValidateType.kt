/*
 * Names three payment flows as bare constants with no codes.
 */
package com.draneria.xxw.snas.util

enum class NewPayValidateType {
    TYPE_RECHARGE,      // 充值
    TYPE_ADD_BANK,      // 添加银行卡
    TYPE_SEND_REDPACKET;  // 发送红包
}
