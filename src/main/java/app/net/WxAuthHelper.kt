/*
 * Starts WeChat login: it creates the WeChat API object and reports an error through the callback
 * if WeChat is missing; otherwise it re-registers the context on the EventBus for a "wxUser"
 * message, whose payload goes back as a WXUser, then sends an auth request with the
 * snsapi_userinfo scope.
 */
package app.net

import android.content.Context
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WXUser
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxAuthHelper {
    fun login(context: Context, callback: ChatActionListener) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        if (!api.isWXAppInstalled) {
            val msgNoWx = context.getString(R.string.no_install_wx)
            callback.onWxAuthError(msgNoWx)
            return
        }
        EventBus.getInstance().apply {
            unregister(context)
            register(context, EventMessage::class.java) {
                if (it.key == "wxUser") {
                    val wxUser = it.any as WXUser
                    callback.onWxUserSelected(wxUser)
                }
            }
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wx_auth_state"
        api.sendReq(req)
    }
}
