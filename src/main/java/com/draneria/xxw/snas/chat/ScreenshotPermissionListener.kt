/*
 * Permission callback that does nothing on grant and, on denial, logs an error only for request
 * code 100; other denials are silent.
 */
package com.draneria.xxw.snas.chat

import app.net.LogUtil
import app.net.PermissionHelper

class ScreenshotPermissionListener:PermissionHelper.PermissionCallback  {
    override fun onAllGranted(requestCode: Int) {

    }

    override fun onDenied(requestCode: Int, code: Int, message: String?) {
        if (requestCode == 100)  {
            LogUtil.logError("ChatActivity","无法使用截图功能")
        }
    }
}
