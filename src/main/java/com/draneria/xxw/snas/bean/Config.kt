/*
 * Holds eight settings, each as a non-null String, so every value must be given at construction
 * and nothing here checks their contents.
 */
package com.draneria.xxw.snas.bean

data class Config(
    val appleCheck: String,
    val checkAndReturnTrans: String,
    val contactId: String,
    val openLifeVertify: String,
    val openRedPacket: String,
    val openWallet: String,
    val weChatWithdraw: String,
    val openMall: String,
)
