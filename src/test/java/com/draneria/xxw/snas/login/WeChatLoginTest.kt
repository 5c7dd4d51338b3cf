package com.draneria.xxw.snas.login

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.BindPhoneDialog
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * 1.6: log in with WeChat. WeChat's side is played here: first it is not on the phone; then it is (signed with the
 * certificate the WeChat SDK checks it by), the user agrees to the app's request, WeChat hands the app's WXEntryActivity
 * a code, and the stand-in answers for WeChat's OAuth server. That WeChat is bound to no account, so the app asks for
 * a phone and its SMS code, and signs in the account the phone gets.
 */
@Config(application = App::class)
class WeChatLoginTest : AccountTestBase() {

    private fun installWeChat() {
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            signatures = arrayOf(Signature(certificate))
        })
    }

    @Test
    fun aWeChatUserNotYetBoundBindsAPhoneAndIsSignedIn() {
        UserCache.getInstanceLazy().clearUser()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.privacy).isChecked = true
        tap(login.findViewById(R.id.loginWechat))
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_install_wx) }

        installWeChat()
        tap(login.findViewById(R.id.loginWechat))
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
        val asked = SendAuth.Req(request.extras)
        assertEquals("snsapi_userinfo", asked.scope)
        val agreed = SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            code = backend.account.wechatAuthorize("阿安")
            state = asked.state
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = Bundle().also { agreed.toBundle(it) }
        })
        val answer = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.resolveActivity(answer, 0)!!.activityInfo.targetActivity)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()

        waitFor { login.supportFragmentManager.fragments.any { it is BindPhoneDialog } }
        val dialog = login.supportFragmentManager.fragments.first { it is BindPhoneDialog }.requireView()
        dialog.findViewById<EditText>(R.id.bind_phone_phone).setText("13800000009")
        typeSmsCode(dialog, R.id.bind_phone_get_sign, R.id.bind_phone_auth_code, "13800000009")
        tap(dialog.findViewById<TextView>(R.id.bind_phone_confirm))
        waitFor { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals("13800000009", UserCache.getInstanceLazy().user.phone)
        assertEquals("阿安", UserCache.getInstanceLazy().user.nickName)
    }
}
