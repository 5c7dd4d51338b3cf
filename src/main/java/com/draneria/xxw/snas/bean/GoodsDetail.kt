/*
 * Groups one goods item with its detail rows, publisher and a mutable favorite flag.
 */
package com.draneria.xxw.snas.bean

data class GoodsDetail(
        val commodity: Goods,
        val commodityDetailsList: List<CommodityDetails>,
        var favorite: Boolean,
        val pubUser: PubUser
)
