/*
 * Network observer whose success handler only shows a confirmation toast and ignores the
 * FriendInfo payload in the response.
 */
package com.draneria.xxw.snas.chat.vh

import app.net.BaseNetObserver
import app.net.ToastUtil
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean

/**
 * 同意好友请求的网络回调
 */
class AgreeFriendCallback : BaseNetObserver<BaseNetBean<FriendInfo>>() {
    override fun onSuccess(t: BaseNetBean<FriendInfo>) {
        ToastUtil.show("已同意好友请求")
    }
}
