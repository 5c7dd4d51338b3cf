/*
 * Callback that takes no argument and does nothing when invoked.
 */
package com.draneria.xxw.snas.chat

internal object MsgDestructionNoOp : () -> Unit {
    override fun invoke() { }
}
