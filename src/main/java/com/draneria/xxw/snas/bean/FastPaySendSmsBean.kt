/*
 * Holds an id and request number; because both are nullable, either may be absent.
 */
package com.draneria.xxw.snas.bean

data class FastPaySendSmsBean(
        val id: Long?,
        val requestNo: String?
)
