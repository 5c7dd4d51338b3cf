/*
 * Lists the wallets a payment can use, each with a display title, an integer code and two red
 * packet icon resources, one normal and one for the expired state. HUIFU and HUIFU2 differ only in
 * title and code.
 */
package com.draneria.xxw.snas.bean

import com.draneria.xxw.snas.R

enum class WalletType(
    val title: String,
    val code: Int,
    val redPacketIcon: Int,
    val redPacketIconExpire: Int
) {
    XXW("闲小物钱包", 1, R.mipmap.ic_redpacket_message_xxw, R.mipmap.ic_redpacket_message_xxw_expire),
    WECHAT(
        "微信钱包",
        2,
        R.mipmap.ic_redpacket_message_wechat,
        R.mipmap.ic_redpacket_message_wechat_expire
    ),
    ALIPAY(
        "支付宝钱包",
        3,
        R.mipmap.ic_redpacket_message_alipay,
        R.mipmap.ic_redpacket_message_alipay_expire
    ),
    HUIFU(
        "第一钱包",
        4,
        R.mipmap.ic_redpacket_message_huifu,
        R.mipmap.ic_redpacket_message_huifu_expire
    ),
    HUIFU2(
        "第二钱包",
        5,
        R.mipmap.ic_redpacket_message_huifu,
        R.mipmap.ic_redpacket_message_huifu_expire
    );

    /**
     * A wallet of this type with its title, as the wallet screen is handed one.
     */
    fun toWallet() = Wallet(walletType = code, walletName = title)

    companion object {
        fun valueOfCode(code: Int?): WalletType {
            // A null code, or any code outside 1 to 5 such as 0, resolves to XXW, so an unknown
            // wallet is shown as the first wallet.
            return when (code) {
                XXW.code -> XXW
                WECHAT.code -> WECHAT
                ALIPAY.code -> ALIPAY
                HUIFU.code -> HUIFU
                HUIFU2.code -> HUIFU2
                else -> XXW
            }
        }
    }
}
