package com.draneria.xxw.snas.bean

/**
 * 注册成功返回的对象
 */
data class RegisterSuccess(
    var createTime: String?,
    var friendPromise: Int?,
    var groupPromise: Any?,
    var headUrl: String?,
    var id: Long?,
    var isAuth: Int?,
    var isDel: Int?,
    var isOnline: Int?,
    var needAuth: Int?,
    var nickName: String?,
    var password: String?,
    var phoneNo: String?,
    var status: Int?,
    var updateTime: String?,
    var userRole: Int?,
    var wxOpenId: Any?
)
