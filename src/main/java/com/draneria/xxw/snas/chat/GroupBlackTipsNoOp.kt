/*
 * Callback that takes no argument and does nothing when invoked.
 */
package com.draneria.xxw.snas.chat

internal object GroupBlackTipsNoOp : () -> Unit {
    override fun invoke() { }
}
