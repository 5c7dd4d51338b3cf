/*
 * Describes one gift as a Serializable data class; every field is nullable, and a gift built
 * without arguments gets amount 0.0 and count 1.
 */
package com.draneria.xxw.snas.bean

import java.io.Serializable

data class SquareGiftBean(
    //礼物价格
    var giftAmount:Double?= 0.0,
    //礼物数量
    var giftNumber:Int? = 1,
    //礼物描述
    var giftDesc:String? = null,
    //礼物名称
    var giftName:String? = null,
    //礼物图片
    var imgPath: String? = null,
    var id: Int?= null,
    val sort: Int? = null,
    val status: Int? = null,
    val isDel: Int? = null,
    val updateTime: String? = null,
    val createTime: String? = null
) : Serializable
