/*
 * Click handler that stores the group-disable info on the detail activity through its static
 * setter before launching it, using the item view's context instead of the clicked view.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity

/**
 * 群聊禁用通知点击监听器
 */
class GroupDisableClickListener(
    private val info: HelpWebMessage.GroupDisableInfo,
    private val vh: HelpNotifyVH
) : (View) -> Unit {
    override fun invoke(view: View) {
        HelpNotifyDetailActivity.setGroupDisableInfo(info)
        vh.itemView.context.startActivity(
            Intent(vh.itemView.context, HelpNotifyDetailActivity::class.java)
        )
    }
}
