package com.draneria.xxw.snas.set

/**
 * 账号安全类型
 */
enum class InfoType {
    /**
     * 账号
     */
    TYPE_ACCOUNT,

    /**
     * 绑定手机号
     */
    TYPE_PHONE,

    /**
     * 绑定微信
     */
    TYPE_BIND_WX,

    /**
     * 绑定支付宝
     */
    TYPE_BIND_ALIPAY,

    /**
     * 修改登录密码
     */
    TYPE_CHANGE_PWD,

    /**
     * 更换手机号
     */
    TYPE_CHANGE_PHONE,

    /**
     * 注销账号
     */
    TYPE_LOGOUT;
}
