/*
 * Wraps a nullable order string; toString prints it as PurchaseOrder(order=...).
 */
package com.draneria.xxw.snas.bean

data class PurchaseOrder(val order: String?) {
    override fun toString(): String {
        return "PurchaseOrder(order=$order)"
    }
}
