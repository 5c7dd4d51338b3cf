/*
 * Enumerates six bill categories; declaration order fixes each ordinal.
 */
package com.draneria.xxw.snas.util

enum class BillType {
    WEBOX_RECHARGE, WEBOX_REDPACKET, WEBOX_TRANSFER, WEBOX_WITHHOLDING,
    WEBOX_REDPACKET_REFUND, WEBOX_TRANSFER_REFUND;
}
