/*
 * Permission callback that logs an error only when request code 100 is denied; full grants and
 * other codes do nothing.
 */
package com.draneria.xxw.snas.chat

import app.net.LogUtil
import app.net.PermissionHelper

internal class ScreenShotPermissionCallback : PermissionHelper.PermissionCallback {
    override fun onAllGranted(requestCode: Int) { }

    override fun onDenied(requestCode: Int, resultCode: Int, message: String?) {
        if (requestCode == 100) {
            LogUtil.logError("ChatActivity", "\u65e0\u6cd5\u4f7f\u7528\u622a\u56fe\u529f\u80fd")
        }
    }
}
