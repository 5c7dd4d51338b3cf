/*
 * Counts down for about three seconds on a confirmation dialog, updating the cancel button's text
 * each second, then shows an acknowledge button and hides the cancel one.
 */
package com.draneria.xxw.snas.chat

import com.hjq.shape.view.ShapeTextView
import com.draneria.xxw.snas.R

import kotlinx.coroutines.delay

import app.net.CustomDialog
import app.net.setVisible

suspend fun showConfirmCountdown(dlg: CustomDialog) {
    delay(1000)
    dlg.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setText("请仔细阅读，2s后可继续操作")
    delay(1000)
    dlg.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setText("请仔细阅读，1s后可继续操作")
    delay(1000)
    // This step touches views, so the calling coroutine must run on the main thread, and the
    // dialog layout must contain both tvCancel and tvOk.
    dlg.contentView.findViewById<ShapeTextView>(R.id.tvOk).setText("已了解")
    dlg.contentView.findViewById<ShapeTextView>(R.id.tvOk).setVisible(true)
    dlg.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setVisible(false)
}
