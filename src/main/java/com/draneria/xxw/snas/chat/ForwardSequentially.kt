/*
 * Forwards the activity's pending messages to each target in turn, pairing ids[i] with types[i],
 * so types needs at least as many entries as ids.
 */
package com.draneria.xxw.snas.chat

import app.net.LogUtil
import com.draneria.im.db.constant.MsgTargetTypeEnum
import kotlinx.coroutines.delay

internal suspend fun forwardSequentially(
    activity: ChatMsgActivity,
    ids: List<String>,
    types: List<MsgTargetTypeEnum>
) {
    for (i in ids.indices) {
        // Read again on every pass; when null, a toast is shown for that target and nothing is
        // forwarded.
        val msgs =  activity.pendingMessages
        if(msgs == null){
            activity.showToast("不兼容的消息，请删除收藏")
        }else{
            LogUtil.debug("ids",ids[i])
            chatViewModelOf(activity).forwardMessages(
                msgs,
                ids[i],
                types[i]
            )
        }
        //停留300毫秒
        delay(300)
    }
}
