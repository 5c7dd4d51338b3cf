/*
 * Generic network observer that ignores the response body and only shows a success toast.
 */
package com.draneria.xxw.snas.chat.vh

import app.net.BaseNetObserver
import app.net.ToastUtil
import com.draneria.im.xxcore.bean.BaseNetBean

/**
 * 通用操作成功的网络回调
 */
class OperationSuccessCallback : BaseNetObserver<BaseNetBean<Any>>() {
    override fun onSuccess(t: BaseNetBean<Any>) {
        ToastUtil.show("操作成功")
    }
}
