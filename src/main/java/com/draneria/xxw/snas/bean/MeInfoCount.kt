/*
 * Holds four nullable item counts; any may be absent, so readers must handle null.
 */
package com.draneria.xxw.snas.bean

data class MeInfoCount(
    /**
     * "favoriteCount": 9,
    "buyGoodsCount": 8,
    "commodityCount": 6,
    "sellGoodsCount": 2
     */
    val buyGoodsCount: Int?,
    val commodityCount: Int?,
    val favoriteCount: Int?,
    val sellGoodsCount: Int?
)
