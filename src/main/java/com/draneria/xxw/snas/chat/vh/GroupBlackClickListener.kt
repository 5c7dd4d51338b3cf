/*
 * Click handler for a notice item. It hands the group info to the detail activity through a static
 * setter rather than the Intent, then starts that activity from the item view's context.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity

/**
 * 群聊拉黑通知点击监听器
 */
class GroupBlackClickListener(
    private val info: HelpWebMessage.GroupBlackInfo,
    private val vh: HelpNotifyVH
) : (View) -> Unit {
    override fun invoke(view: View) {
        HelpNotifyDetailActivity.setGroupBlackInfo(info)
        vh.itemView.context.startActivity(
            Intent(vh.itemView.context, HelpNotifyDetailActivity::class.java)
        )
    }
}
