/*
 * Receives WeChat SDK callbacks for an auth request and turns the returned code into a login.
 * onCreate creates the API object and passes it the launching intent, and the SDK then calls
 * onResp. A successful response sends its code to the view model. The view model's authResult is
 * observed here, and onLoginResult publishes the user and closes the screen.
 */
package com.draneria.xxw.snas.wxapi

import android.content.Intent
import android.os.Bundle
import app.net.EventBus
import app.net.EventMessage
import app.net.WXLoginViewModel
import com.draneria.im.xxcore.ui.BaseAppCompatActivity
import com.draneria.xxw.snas.bean.WXUser
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @desc : 微信回调
 */
class WXEntryActivity: BaseAppCompatActivity(), IWXAPIEventHandler {

    var wxApi: IWXAPI? = null

    private val viewModel by lazy { getViewModel(this, WXLoginViewModel::class.java) }

    override fun getLayoutId(): Int {
        return 0;
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the base's onPostCreate attaches the swipe-back helper, which only initSwipeBack makes
        initSwipeBack()
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.handleIntent(intent, this)

        //监听微信登录结果
        viewModel.authResult.observe(this) {
            onLoginResult(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance gets new WeChat results here, so the intent must be routed to the
        // handler again.
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
    }

    override fun onResp(baseResp: BaseResp) {
        val resp = baseResp as SendAuth.Resp
        // Any non-OK code, such as a user cancel, closes the screen with no login attempt.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            viewModel.loginWithCode(resp.code)
        } else {
            finish()
        }
    }

    /**
     * 登录结果
     */
    private fun onLoginResult(result: Pair<Boolean, WXUser?>) {
        val (success, user) = result
        // A failed login or a missing user posts nothing, but the screen is finished either way.
        if (success && user != null) {
            EventBus.getDefault().post(EventMessage("wxUser", user))
        }
        finish()
    }
}
