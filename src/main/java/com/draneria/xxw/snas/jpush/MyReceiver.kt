/*
 * Handles taps on JPush notifications by opening MainActivity and forwarding the notification's
 * extras under the intent key "message". When the notification has no extras, MainActivity is
 * still started, just without that extra.
 */
package com.draneria.xxw.snas.jpush

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService
import com.draneria.xxw.snas.main.MainActivity

/**
 * 接收推送消息的服务
 */
class MyReceiver : JPushMessageService() {

    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage)
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed because this context is a service, not an activity. CLEAR_TOP reuses
        // an existing MainActivity in the task and removes the activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val message = notificationMessage.notificationExtras
        if (null != message) {
            intent.putExtra("message", message)
        }
        context.startActivity(intent)
    }
}
