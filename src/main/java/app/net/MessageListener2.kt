/*
 * Callbacks for a message being sent and for later changes to its send status.
 */
package app.net

import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum

interface MessageListener2 {

    fun onMessageSend(message: Message)

    /**
     * 消息发送状态的改变
     */
    fun onSendStatusChanged(type: MessageSendTypeEnum, message: Message)
}
