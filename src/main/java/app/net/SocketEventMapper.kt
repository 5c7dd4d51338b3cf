package app.net

import com.draneria.im.im_core.constant.SocketConnectEvent

object SocketEventMapper {

    /**
     * 将 SocketConnectEvent 事件映射为布尔值
     *
     * @param event Socket 连接事件
     * @return 对应的布尔值，ECHO 返回 null
     */
    @JvmStatic
    fun socketEventToBoolean(event: SocketConnectEvent): Boolean? {
        // Any event not listed falls to else and yields false, the same as CONNECT, so only ECHO
        // produces null.
        return when (event) {
            SocketConnectEvent.CONNECT -> false
            SocketConnectEvent.RECONNECT -> true
            SocketConnectEvent.ECHO -> null
            SocketConnectEvent.CONNECT_ERROR -> true
            SocketConnectEvent.CONNECT_TIMEOUT -> true
            SocketConnectEvent.DISCONNECT -> true
            else -> false
        }
    }

}
