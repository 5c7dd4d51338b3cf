package app.net

import android.app.Application
import com.draneria.im.im_core.socket.SocketManager

/** Starts the IM core at app start: the socket manager, which registers for network and foreground changes. */
object ImCoreInitializer {
    fun init(app: Application) {
        SocketManager.getInstance()
    }
}
