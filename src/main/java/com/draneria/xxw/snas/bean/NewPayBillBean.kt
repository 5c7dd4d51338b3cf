/*
 * Holds one wallet transaction record with every field as a string, and turns the JSON in remarks
 * into a DescBean on demand.
 */
package com.draneria.xxw.snas.bean

import com.google.gson.Gson

data class NewPayBillBean(
    val amount: String,
    val createTime: String,
    val currentAmount: String,
    val id: String,
    val isDel: String,
    val originalAmount: String,
    val remarks: String,
    val type: String,
    val updateTime: String,
    val walletId: String,
    val direction: String
) {
    // Parsed lazily from the JSON in remarks; stays null if it can't be parsed
    var remarksDesc: DescBean? = null
        get() {
            // Null also marks "not parsed yet", so a failed parse is retried on every read; the
            // property also stays out of the data class's equals and toString.
            if (field == null) {
                try {
                    field = Gson().fromJson(remarks, DescBean::class.java)
                } catch (e: Exception) {
                    field = null
                }
            }
            return field
        }
}
