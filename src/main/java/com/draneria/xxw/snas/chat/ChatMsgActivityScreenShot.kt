/*
 * Supplies the single shared ScreenShot instance as a function object.
 */
package com.draneria.xxw.snas.chat

import app.net.ScreenShot

object ChatMsgActivityScreenShot : () -> ScreenShot {
    override fun invoke(): ScreenShot {
        return ScreenShot.getInstance()
    }
}
