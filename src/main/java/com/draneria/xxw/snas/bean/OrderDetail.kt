package com.draneria.xxw.snas.bean

//领奖订单详情
data class OrderDetail(
    val commodity: Goods,  //商品信息
    val orderNO: String,    //兑换订单
    val receivingOrder: ReceiverInfo    //用户收货信息

)
