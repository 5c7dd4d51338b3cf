/*
 * Drives the login screen against the test backend with a user whose password is "secret1". The
 * screen is switched to password entry, a wrong password is submitted and the server's message
 * 密码错误 is expected as a toast. The right password is then submitted on the same screen. Success
 * means the screen finishes, MainActivity is the next started activity, and the cached user's
 * access token equals the registered user's token.
 */
package com.draneria.xxw.snas.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Log in with the password (the app's own App, LoginActivity, LoginViewModel, UserRepository). */
@Config(application = App::class)
class LoginActivityTest : AccountTestBase() {

    @Test
    fun logsInWithThePasswordAndOpensTheMainScreenAndAWrongPasswordShowsTheServersMessage() {
        val user = backend.state.addUser("13800000002", "secret1", "李雷")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // After this switch the auth_code field takes the password, so both tries below type into
        // it.
        tap(activity.findViewById<TextView>(R.id.switch_login_type))
        activity.findViewById<EditText>(R.id.phone).setText(user.phone)
        activity.findViewById<EditText>(R.id.auth_code).setText("secret2")
        activity.findViewById<CheckBox>(R.id.privacy).isChecked = true
        tap(activity.findViewById<TextView>(R.id.login))
        toasted("密码错误")

        activity.findViewById<EditText>(R.id.auth_code).setText("secret1")
        tap(activity.findViewById<TextView>(R.id.login))
        // Waiting for the screen to finish comes before reading the next started activity.
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(user.token, UserCache.getInstanceLazy().user.accessToken)
    }
}
