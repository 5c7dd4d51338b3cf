/*
 * Wallet kinds with numeric ids; fromId maps 1 and 2 directly and any other id to WALLET_ALIPAY.
 */
package com.draneria.xxw.snas.util

enum class WalletEnum(id:Int) {
    WALLET_SXY(1),
    WALLET_NEW_PAY(2),
    WALLET_ALIPAY(3); //支付宝

    val id : Int = id

    companion object {
        fun fromId(id: Int): WalletEnum = when (id) {
            1 -> WALLET_SXY
            2 -> WALLET_NEW_PAY
            else -> WALLET_ALIPAY
        }
    }

}
