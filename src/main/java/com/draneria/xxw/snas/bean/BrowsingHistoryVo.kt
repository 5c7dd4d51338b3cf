/*
 * One browsing history entry for a product, where only productPlace may be null.
 */
package com.draneria.xxw.snas.bean

data class BrowsingHistoryVo(
    val createTime: String,
    val productId: Long,
    val productImg: String,
    val productName: String,
    val productPlace: String?,
    val productPrice: String
)
