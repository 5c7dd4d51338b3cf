/*
 * Handles WeChat authorization results for TaskOpenTipsActivity: non-empty errors become a toast,
 * and a user with a non-empty openid is bound through the activity's view model with avatar URL,
 * nickname and unionid.
 */
package com.draneria.xxw.snas.task

import app.net.ChatActionListener
import com.draneria.xxw.snas.bean.WXUser

class WxLoginCallback(private val activity: TaskOpenTipsActivity) : ChatActionListener {
    override fun onWxAuthError(errorMsg: String) {

        if (errorMsg.isNotEmpty()) {
            activity.showToast(errorMsg)
        }
    }

    override fun onWxUserSelected(wxUser: WXUser) {
        // With a null or empty openid nothing is bound and the activity stays open.
        wxUser.openid?.let { openid ->
            if (openid.isNotEmpty()) {
                activity.viewModel.bindWechat(
                    openid,
                    wxUser.headimgurl,
                    wxUser.nickname,
                    wxUser.unionid
                )
            }
        }
    }
}
