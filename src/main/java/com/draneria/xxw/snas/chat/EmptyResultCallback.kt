/*
 * A network observer whose success handler does nothing, so the content of every successful reply
 * is discarded.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import com.draneria.im.xxcore.bean.BaseNetBean

class EmptyResultCallback : BaseNetObserver<BaseNetBean<Any>>() {
    override fun onSuccess(result: BaseNetBean<Any>) {
    }
}
