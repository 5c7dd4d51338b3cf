/*
 * Carries one integer type, which is zero when omitted; it holds no other state.
 */
package com.draneria.xxw.snas.bean

class OnlineServiceEvent(val type:Int = 0) {
}
