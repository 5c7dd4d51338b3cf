package app.net

import com.draneria.xxw.snas.bean.WXUser

/**
 * Callbacks of WxAuthHelper.login: the message shown when WeChat sign-in cannot start, and the
 * WXUser that signed in.
 */
interface ChatActionListener {
    fun onWxAuthError(errorMsg: String)
    fun onWxUserSelected(wxUser: WXUser)
}
