/*
 * Describes one goods order with its amount, recipient, delivery and review fields. Only
 * orderStatus is var, so it alone can change on an existing instance; releaseName and releaseUrl
 * default to empty strings.
 */
package com.draneria.xxw.snas.bean

data class GoodsOrder(
        val amount: Double, //商品价钱
        val commodity: Goods,
        val commodityid: String, //评论商品ID
        val detailedInformation: String,//详细信息
        val courierNumber: String,//物流号（物流单号）
        val name: String,//收货人
        val orderNo: String, //订单号
        var orderStatus: Int,// 订单状态
        val releaseId: String, //评论人ID
        val releaseName:String? = "",
        val releaseUrl:String? = "",
        val selfMention: Int,//自提
        val telephone:String,//手机号
        val url: String,
        val userId: Long
)
