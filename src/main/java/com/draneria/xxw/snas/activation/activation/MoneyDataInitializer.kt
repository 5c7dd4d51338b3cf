/*
 * Singleton function object that hands out empty mutable string lists.
 */
package com.draneria.xxw.snas.activation.activation

import java.util.ArrayList

// 金额数据初始化器
object MoneyDataInitializer : () -> MutableList<String> {
    override fun invoke(): MutableList<String> {
        // Each call builds a new list, so callers never share one.
        return ArrayList()
    }
}
