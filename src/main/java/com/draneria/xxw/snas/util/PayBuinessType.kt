/*
 * Maps each payment business step to a string code, and typeOf turns a code string back into its
 * constant, falling back to ACCESS_SAFETY for any string not listed.
 */
package com.draneria.xxw.snas.util

enum class PayBuinessType(val value: String) {
    ACCESS_SAFETY("ACCESS_SAFETY"),  // 设置支付密码,开通支付
    ACCESS_CARDlIST("ACCESS_CARDlIST"),  // 添加银行卡
    VERIFY_CERT("VERIFY_CERT"),  // 实名认证
    FIRSTSET_PASSWORD("FIRSTSET_PASSWORD"),  // 设置支付密码
    RECHARGE("RECHARGE"),  // 充值
    TRANSFER("TRANSFER"),  // 转账
    WITHHOLDING("WITHHOLDING"),  // 提现
    REDPACKET("REDPACKET");                  // 发红包

    /**
     * Matching is exact and case sensitive, so "recharge" or any unknown code yields
     * ACCESS_SAFETY.
     */
    fun typeOf(value: String): PayBuinessType {
        return when (value) {
            "ACCESS_SAFETY" -> ACCESS_SAFETY
            "ACCESS_CARDlIST" -> ACCESS_CARDlIST
            "VERIFY_CERT" -> VERIFY_CERT
            "FIRSTSET_PASSWORD" -> FIRSTSET_PASSWORD
            "RECHARGE" -> RECHARGE
            "TRANSFER" -> TRANSFER
            "WITHHOLDING" -> WITHHOLDING
            "REDPACKET" -> REDPACKET
            else -> ACCESS_SAFETY
        }
    }


}
