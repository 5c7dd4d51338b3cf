package com.draneria.xxw.snas.bean

/**
 * 简单的商品订单
 */
data class SimpleGoodsOrder(
    val price:String,
    val name:String,
    val orderNo:String,
    val img:String
)
