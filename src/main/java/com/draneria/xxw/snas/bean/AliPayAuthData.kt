/*
 * Data class holding Alipay auth strings, a signature and SignData.
 */
package com.draneria.xxw.snas.bean

data class AliPayAuthData(val infostr: String, val sign: String, val signData: SignData, val signString: String)
