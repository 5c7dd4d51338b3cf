/*
 * Registers a new phone number from a signed-out state. The first tap on register, with the
 * agreement unticked, is refused with a toast. Once the box is ticked, the second tap creates the
 * backend user, caches that user as signed in, and starts the main screen before finishing.
 */
package com.draneria.xxw.snas.register

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A phone registers with the SMS code it was sent (agreement ticked) and lands signed in on the main screen. */
@Config(application = App::class)
class RegisterActivityTest : AccountTestBase() {

    @Test
    fun aPhoneRegistersWithItsCodeOnceTheAgreementIsTicked() {
        // The cached user is cleared so that registration starts from a signed-out state.
        UserCache.getInstanceLazy().clearUser()
        val phone = "13800000071"
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.phone).setText(phone)
        typeSmsCode(activity.window.decorView, R.id.getSign, R.id.auth_code, phone)

        tap(activity.findViewById<TextView>(R.id.register))
        // With the agreement box unticked, register only shows this toast.
        toasted("请阅读并同意注册协议")

        activity.findViewById<CheckBox>(R.id.is_agree).isChecked = true
        tap(activity.findViewById<TextView>(R.id.register))
        waitFor(15000) { activity.isFinishing }
        // The backend now holds a user for this phone, and the cache signs in as that same user
        // id.
        val user = backend.state.userByPhone(phone)!!
        assertEquals(user.id, UserCache.getInstanceLazy().user.userId)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
