/*
 * Reads a customer service status from a network reply, stores an adjusted copy and reports
 * whether the status is nonzero.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import app.net.CustomerServiceManager
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.CustomerStatusBean

class CustomerStatusCallback(
    private val targetId: String,
    private val callback: (Boolean) -> Unit
) : BaseNetObserver<BaseNetBean<CustomerStatusBean>>() {

    override fun onSuccess(result: BaseNetBean<CustomerStatusBean>) {
        // If data or status is missing, the method returns early and the callback never runs.
        val status = result.data?.status?.toInt() ?: return
        if (status > 0) {
            // The stored value is shifted down by one: status 1 is saved as 0 and status 2 as 1.
            CustomerServiceManager.saveServiceState(targetId, status - 1)
        }
        // Only zero gives false; negative values give true but are not saved.
        callback(status != 0)
    }
}
