/*
 * Callback for a socket connection state change, receiving the SocketConnectEvent.
 */
package app.net

import com.draneria.im.im_core.constant.SocketConnectEvent

interface SocketConnectListener {

    /**
     * socket连接状态变化事件
     */
    fun onSocketConnectEvent(socketEvent: SocketConnectEvent)

}
