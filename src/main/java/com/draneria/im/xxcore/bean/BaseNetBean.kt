/*
 * Wraps a network response: a generic payload plus code and message fields, printed as JSON by
 * toString.
 */
package com.draneria.im.xxcore.bean

import com.google.gson.Gson

class BaseNetBean<Body> {

    var data: Body? = null
    /**
     * Reading always returns message, so a value assigned here is never read back.
     */
    var errMsg: String? = "" // errMsg 不能直接使用
        get() = message
    var code = -1L
    var showErrMsgType = 0
    var message: String = ""

    override fun toString(): String {
        return Gson().toJson(this)
    }

}
