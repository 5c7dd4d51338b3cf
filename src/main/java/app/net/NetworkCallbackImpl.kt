package app.net

import android.net.ConnectivityManager
import android.net.Network
import com.draneria.im.xxcore.constant.NetWorkType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The callback AppStatusManager registers with the ConnectivityManager: tells every NetworkListener
 * when a network comes (CONNECT) or goes (DISCONNECT).
 */
class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {

    private val listeners = CopyOnWriteArrayList<NetworkListener>()

    fun addListener(listener: NetworkListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: NetworkListener) {
        listeners.remove(listener)
    }

    override fun onAvailable(network: Network) = notify(NetWorkType.CONNECT)

    override fun onLost(network: Network) = notify(NetWorkType.DISCONNECT)

    private fun notify(type: NetWorkType) = listeners.forEach { it.onNetworkTypeChanged(type) }
}
