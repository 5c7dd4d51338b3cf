/*
 * Holds a payment amount as text and formats it with exactly two decimals for display.
 */
package com.draneria.xxw.snas.bean

import java.math.BigDecimal
import java.text.DecimalFormat

data class PayUserInfoBean(val amount: String) {
    val displayAmount: String
        get() {
            // A non-numeric amount throws here; for example, "5.5" shows as "5.50".
            val b = BigDecimal(amount)
            // 创建DecimalFormat对象，并设置格式化模式为"0.00"
            val decimalFormat = DecimalFormat("0.00")
            // 格式化数字并返回结果
            return decimalFormat.format(b)
        }
}
