/*
 * Describes one row of the system settings menu as a ListItem, with an icon, a label, an optional
 * destination class with bundle and request code, right-hand text, divider sizes, a switch state
 * and a menu type. Every field except name has a default, so rows name only what they need, and
 * name, rightStr, type, line sizes and switch stay mutable.
 */
package com.draneria.xxw.snas.bean

import android.os.Bundle
import app.net.ListItem

/**
 * 系统设置菜单项.
 */
open class SystemMenuItem(
    val iconResId: Int = 0,
    var name: String,
    val dest: Class<*>? = null,
    var rightStr: String? = "",
    val bundle: Bundle? = null,
    var type: SystemMenuType? = null,
    var lineHeight: Int = 0,
    var lineMarginStart: Int = 0,
    var lineMarginEnd: Int = 0,
    val requestCode: Int? = null,
    override val itemType: Int = 0,
    val descStr: String? = null,
    var switch: Boolean = false
) : ListItem {

    /**
     * Row type codes; DEFAULT_TYPE equals the itemType default of 0.
     */
    companion object {

        /**
         * 默认类型.
         */
        const val DEFAULT_TYPE = 0

        /**
         * 支付宝超级类型.
         */
        const val ALIPAY_SUPER_TYPE = 1

        /**
         * 带开关类型.
         */
        const val TYPE_SWITCH = 2

        /**
         * 可点击说明类型.
         */
        const val TYPE_DESC_CLICK = 4
    }

}
