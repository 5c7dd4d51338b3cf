/*
 * Gives the socket manager its address, push registration id and access token, returning empty
 * strings when the id or token is missing.
 */
package app.net

import cn.jpush.android.api.JPushInterface
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.xxw.snas.App

class SocketConfig(val userInfo: ActiveUser?) : SocketManager.ConnectProvider {
    override fun getAddress(): String = UrlStore.getSocketUrl()

    override fun getJpushId(): String {
        return JPushInterface.getRegistrationID(App.getInstance()) ?: ""
    }

    override fun getToken(): String {
        return userInfo?.accessTokenOrNull ?: ""
    }
}
