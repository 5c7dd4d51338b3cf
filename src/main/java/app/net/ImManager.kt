/*
 * Static entry points over the IM core. init registers the message-file download listener on the
 * DownLoader singleton and then starts the core. The other functions add or remove message and
 * send-status listeners, and set the connection listener, on the SocketManager singleton. A
 * listener added here stays registered until the matching remove call is made.
 */
package app.net

import android.app.Application
import com.draneria.im.im_core.listener.MsgFileDownLoadListener
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.http.down.DownLoader

class ImManager {

    companion object {
        /**
         * The download listener is added before ImCoreInitializer.init runs.
         */
        fun init(app: Application) {
            DownLoader.getInstance()
                .addListener(MsgFileDownLoadListener.getInstance())

            ImCoreInitializer.init(app)
        }

        fun addMessageListener(onMessageListener: MessageListener) {
            SocketManager.getInstance().onMessageListeners.add(onMessageListener)
        }

        fun addSendStatusListener(onMessageSendStatusListener: MessageListener2) {
            SocketManager.getInstance()
                .onMessageSendStatusListeners.add(onMessageSendStatusListener)
        }

        /**
         * Unlike the add and remove pairs, this replaces the single connection listener, and
         * passing null clears it.
         */
        fun setConnectionListener(listener: SocketConnectListener?) {
            SocketManager.getInstance().connectListener = listener
        }

        fun removeSendStatusListener(onMessageSendStatusListener: MessageListener2) {
            SocketManager.getInstance()
                .onMessageSendStatusListeners.remove(onMessageSendStatusListener)
        }

        fun removeMessageListener(onMessageListener: MessageListener) {
            SocketManager.getInstance().onMessageListeners.remove(onMessageListener)
        }

    }

}
