/*
 * Maps the integer codes of wallet record entries to named kinds, each carrying an icon resource.
 * Several kinds share one icon: for example, the commission icon serves transfers, gifts and
 * commission income.
 */
package com.draneria.xxw.snas.bean

import com.draneria.xxw.snas.R

enum class WalletRecordType(val type: Int, val icon: Int) {
    RECHARGE(0, R.mipmap.ic_wallet_record_type_recharge),//充值
    WITHDRAW(1, R.mipmap.ic_wallet_record_type_withdraw),//提现
    RED_PACKET(2, R.mipmap.ic_wallet_record_type_redpacket_output),//红包
    RED_PACKET_RETURN(3, R.mipmap.ic_wallet_record_type_redpacket_income),//退回红包金额
    TRANSFER(4, R.mipmap.ic_wallet_record_type_commission),//转账
    TRANSFER_RETURN(5, R.mipmap.ic_wallet_record_type_commission),//转账退回
    RED_PACKET_REFUND(6, R.mipmap.ic_wallet_record_type_redpacket_income),//红包退款
    TRANSFER_REFUND(7, R.mipmap.ic_wallet_record_type_commission),//转账退款
    VIRTUAL_GOODS(8, R.mipmap.ic_wallet_record_type_mall),//虚拟商品
    WITHDRAW_FAIL_RETURN(9, R.mipmap.ic_wallet_record_type_withdraw),//提现失败返回
    SHOP_GOODS_PURCHASE(10, R.mipmap.ic_wallet_record_type_mall),//购物
    GIFT_GIVE(11, R.mipmap.ic_wallet_record_type_commission),//赠送
    COMMISSION_INCOME(12, R.mipmap.ic_wallet_record_type_commission),//佣金收入
    SHOP_GOODS_SOLD(13, R.mipmap.ic_wallet_record_type_mall),//售卖商品
    ;

    companion object {
        /**
         * Scans the entries in declaration order and returns the first one whose code matches. A
         * null or unmatched code, such as 99, falls through to COMMISSION_INCOME instead of
         * failing, so callers always get a value.
         */
        fun getType(type: Int?): WalletRecordType {
            for (item in values()) {
                if (type != null && item.type == type) {
                    return item
                }
            }
            return COMMISSION_INCOME
        }
    }
}
