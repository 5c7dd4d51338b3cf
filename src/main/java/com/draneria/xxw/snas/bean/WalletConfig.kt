/*
 * Holds one wallet's settings as an immutable record with no behaviour of its own; every property
 * is a constructor val, so a change means building a new instance, for example with the generated
 * copy.
 */
package com.draneria.xxw.snas.bean

/**
 * Generated equals and hashCode cover all thirty-two properties. withRate is the only Double,
 * while amounts such as recMinAmount are Strings, so these must be converted before any
 * arithmetic.
 */
data class WalletConfig(
    val bindCardNumber: Int,
    val createTime: String,
    val extraRecFee: String,
    val extraWithFee: String,
    val icon: String,
    val id: Int,
    val isDel: Int,
    val maxRedpktAmount: String,
    val maxTranAmount: String,
    val recMaxAmount: String,
    val recMinAmount: String,
    val recRate: String,
    val recService: String,
    val redpktServiceName: String,
    val sort: Int,
    val status: Int,
    val supportRec: Int,
    val supportRedpkt: Int,
    val supportTran: Int,
    val supportWith: Int,
    val totalNumberWith: Int,
    val totalWithAmount: String,
    val tranServiceName: String,
    val updateTime: String,
    val walletCode: String,
    val walletName: String,
    val walletServiceName: String,
    val withMaxAmount: String,
    val withMinAmount: String,
    val withRate: Double,
    val withServiceName: String,
    val withVal: String
)
