package com.draneria.xxw.snas.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.BindPhoneDialog
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Log in with WeChat. WeChat's side is played here: first it is not on the phone; then it is (signed with the
 * certificate the WeChat SDK checks it by), the user agrees to the app's request, WeChat hands the app's WXEntryActivity
 * a code, and the stand-in answers for WeChat's OAuth server. That WeChat is bound to no account, so the app asks for
 * a phone and its SMS code, and signs in the account the phone gets.
 */
@Config(application = App::class)
class WeChatLoginTest : AccountTestBase() {

    @Test
    fun aWeChatUserNotYetBoundBindsAPhoneAndIsSignedIn() {
        UserCache.getInstanceLazy().clearUser()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.privacy).isChecked = true
        tap(login.findViewById(R.id.loginWechat))
        toasted(app.getString(R.string.no_install_wx))

        installWeChat()
        tap(login.findViewById(R.id.loginWechat))
        weChatAgrees(shadowOf(app).nextStartedActivity, "阿安")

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
