/*
 * Carries one userId; two instances with the same userId compare equal.
 */
package com.draneria.xxw.snas.bean

data class DeleteFriendEvent(val userId: String)
