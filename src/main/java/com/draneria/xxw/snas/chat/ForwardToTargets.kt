/*
 * Forwards the checked chat messages to each target in turn, pairing ids and types by index and
 * pausing between targets.
 */
package com.draneria.xxw.snas.chat

import app.net.LogUtil
import com.draneria.im.db.constant.MsgTargetTypeEnum
import kotlinx.coroutines.delay

internal suspend fun ChatActivity.forwardToTargets(
    ids: List<String>,
    types: List<MsgTargetTypeEnum>,
) {
    // types[i] is read for each id, so types needs at least as many entries as ids; three ids wait
    // at least 900 ms.
    for (i in ids.indices) {
        val messages = getCheckedMessages()
        if (messages != null) {
            LogUtil.logDebug("ids", ids[i])
            chatVM.forwardMessages(messages, ids[i], types[i])
        } else {
            showToast("\u4e0d\u517c\u5bb9\u7684\u6d88\u606f\uff0c\u8bf7\u5220\u9664\u6536\u85cf")
        }
        delay(300)
    }
}
