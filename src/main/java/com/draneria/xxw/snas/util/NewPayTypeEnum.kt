/*
 * Gives each payment method a numeric id from 1 to 4.
 */
package com.draneria.xxw.snas.util

enum class NewPayTypeEnum(val id: Int) {
    TYPE_WITHDRAW(1),           // 钱包余额
    TYPE_BANKCARD(2),           // 银行卡
    TYPE_ALIPAY(3),             // 支付宝
    TYPE_ALIPAY_CUSTOM(4);      // 支付宝
}
