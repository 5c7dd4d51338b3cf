/*
 * Red packet request carrying a generic auth payload, its auth type and the packet number.
 */
package com.draneria.xxw.snas.bean

data class RedPackageReqVo<Body>(
    /**
     * 操作者的认证数据
     */
    val authData: Body,
    /**
     * 认证类型，1=支付密码，2=面部识别
     */
    val authType: Int?,
    /**
     * 红包编号
     */
    val rpktNo: String,
    /**
     * 订单时间
     */
    val orderTime: String? = null
)
