/*
 * Singleton no-argument callback; invoking it has no effect.
 */
package com.draneria.xxw.snas.chat

object MsgDestructionClickAction:()->Unit{
    override fun invoke() {

    }

}
