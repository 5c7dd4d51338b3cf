/*
 * Returns whatever ScreenShotHelper.getInstance gives, on each invocation.
 */
package com.draneria.xxw.snas.chat

import app.net.ScreenShotHelper

internal object ScreenShotProvider : () -> ScreenShotHelper {
    override fun invoke(): ScreenShotHelper = ScreenShotHelper.getInstance()
}
