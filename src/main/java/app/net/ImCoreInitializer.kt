package app.net

import android.app.Application
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager

/**
 * Starts the IM core at app start: the socket manager, which registers for network and foreground
 * changes, and the server source CacheModel loads missing groups, members and friends from.
 */
object ImCoreInitializer {
    fun init(app: Application) {
        CacheModel.instance.setChatDataProvider(ContactRepository())
        SocketManager.getInstance()
    }
}
