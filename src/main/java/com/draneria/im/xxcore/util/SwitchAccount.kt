/*
 * Serializable account record for the switch-account cache; activeUserId is a read-only view of
 * userId and is the key that cache stores it under.
 */
package com.draneria.im.xxcore.util

import java.io.Serializable

class SwitchAccount : Serializable {
    val activeUserId: String?
        get() = userId
    // 账号id
    var userId: String? = null
    // 用户名
    var nikeName: String? = null
    // 密码
    var pwd: String? = null
    // 电话号码
    var phone: String? = null
    // 头像地址
    var headUrl: String? = null
}
