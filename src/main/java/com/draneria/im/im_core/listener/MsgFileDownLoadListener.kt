package com.draneria.im.im_core.listener

import app.net.DownInfo
import com.draneria.im.im_core.message.OffLineMessage
import com.draneria.im.im_core.util.MessagePareStatus
import com.draneria.im.im_core.util.OffLineMessageParse

/**
 * The DownLoader listener of the IM core: an offline-message file that has finished downloading
 * is handed to OffLineMessageParse; a failed or cancelled one no longer counts as downloading.
 */
class MsgFileDownLoadListener private constructor() : (DownInfo) -> Unit {

    override fun invoke(info: DownInfo) {
        if (info.keyObjects.none { it is OffLineMessage }) return
        val parse = OffLineMessageParse.getInstance()
        // DownLoader reports its own codes: 4 finished, 5 failed, 3 cancelled
        when (info.state) {
            4 -> {
                parse.updateStatus(info.url, MessagePareStatus.PARSED)
                val path = info.tag
                val userId = info.userId
                if (!path.isNullOrEmpty() && userId != null) parse.parseFilePath(path, userId)
            }
            5, 3 -> parse.updateStatus(info.url, MessagePareStatus.PARSED)
        }
    }

    companion object {
        private val singleton by lazy { MsgFileDownLoadListener() }

        fun getInstance(): MsgFileDownLoadListener = singleton
    }
}
