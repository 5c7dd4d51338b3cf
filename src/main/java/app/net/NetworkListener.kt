/*
 * A callback that receives the new NetWorkType when the network type changes.
 */
package app.net

import com.draneria.im.xxcore.constant.NetWorkType

/**
 * 网络变化监听
 */
interface NetworkListener {
    fun onNetworkTypeChanged(netWorkType: NetWorkType)
}
