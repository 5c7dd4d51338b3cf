/*
 * Immutable record of eight fields; isDel, type and commoditySorting are plain Ints, and nothing
 * here checks their ranges.
 */
package com.draneria.xxw.snas.bean

data class CommodityDetails(
    val commodityId: String,
    val commoditySorting: Int,
    val createTime: String,
    val id: String,
    val isDel: Int,
    val productDetails: String,
    val type: Int,
    val updateTime: String
)
