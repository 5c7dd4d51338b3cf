/*
 * Holds payment-launch data, where payType decides whether orderInfoEncryption (Alipay) or payUrl
 * (WeChat) is used.
 */
package com.draneria.xxw.snas.bean

import java.io.Serializable

/**
 * Serializable, and every field except payType defaults to null.
 */
data class NewAliPayBean(
    val payType: Int, //支付方式，1支付宝2微信支付
    val orderInfoEncryption: String? = null, // 支付宝支付信息
    val payUrl: String? = null, //微信支付URL地址
    val payInfo: String? = null,
    val orderNo: String? = null
) : Serializable
