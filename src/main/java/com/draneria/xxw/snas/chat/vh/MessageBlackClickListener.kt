/*
 * Click handler that passes the message-black info to the detail activity via a static setter and
 * then starts the activity with the holder's item view context.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity

/**
 * 消息拉黑通知点击监听器
 */
class MessageBlackClickListener(
    private val info: HelpWebMessage.MessageBlackInfo,
    private val vh: HelpNotifyVH
) : (View) -> Unit {
    override fun invoke(view: View) {
        HelpNotifyDetailActivity.setMessageBlackInfo(info)
        vh.itemView.context.startActivity(
            Intent(vh.itemView.context, HelpNotifyDetailActivity::class.java)
        )
    }
}
