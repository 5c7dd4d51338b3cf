package com.draneria.im.im_core.constant

/** What SocketManager tells its SocketConnectListener about the socket.io connection. */
enum class SocketConnectEvent {
    CONNECT,
    RECONNECT,
    ECHO,
    CONNECT_ERROR,
    CONNECT_TIMEOUT,
    DISCONNECT
}
