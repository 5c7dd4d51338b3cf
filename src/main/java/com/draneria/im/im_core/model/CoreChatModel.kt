/*
 * Hands outgoing messages to the SocketManager singleton, passing the message, optional callback
 * and both flags through unchanged.
 */
package com.draneria.im.im_core.model

import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.socket.SocketManager
import io.reactivex.functions.Consumer

/**
 * 会话消息发送，转交给{@link SocketManager}处理
 */
class CoreChatModel {
    companion object {
        const val TAG = "CoreChatModel"
        /**
         * One shared instance is created lazily under a lock.
         */
        val instance: CoreChatModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CoreChatModel()
        }
    }

    /**
     * 发送消息
     *
     * @param msg msg
     */
    fun <T : Message> sendMessage(
        msg: T,
        saveLocal: Boolean = true,
        emit: Boolean = true
    ) {
        // By default the message is both saved locally and emitted.
        SocketManager.getInstance().sendMessage(msg, saveLocal, emit)
    }

    /**
     * 发送消息带callback
     *
     * @param msg          msg
     * @param callback callback
     */
    fun <T : Message> sendMessageWithCallback(
        msg: T,
        callback: Consumer<T>? = null,
        saveLocal: Boolean = true,
        emit: Boolean = true,
    ) {
        // The callback is passed to SocketManager as given, including null.
        SocketManager.getInstance().sendMessageWithCallback(msg, callback, saveLocal, emit)
    }
}
