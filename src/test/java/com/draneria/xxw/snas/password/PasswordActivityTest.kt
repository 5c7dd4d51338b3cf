/*
 * Runs PasswordActivity in its two modes, chosen by the "type" extra. In each mode an SMS code is
 * first obtained and typed with typeSmsCode, and then the passwords are entered and sure is
 * tapped. The test judges success by the activity finishing, then reads the stored password from
 * the backend.
 */
package com.draneria.xxw.snas.password

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.AccountRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Change the log-in password with an SMS code (PasswordActivity type 2); set the pay password (type 1). */
class PasswordActivityTest : AccountTestBase() {

    @Test
    fun changesTheLogInPasswordWithTheSmsCodeAndRefusesAMismatch() {
        val user = logIn()
        val intent = Intent(app, PasswordActivity::class.java).putExtra("type", PasswordActivity.TYPE_CHANGE_LOGIN_PASSWORD)
        val activity = Robolectric.buildActivity(PasswordActivity::class.java, intent).setup().get()
        // The code is requested with get_sign for the user's phone and entered into auth_code.
        typeSmsCode(activity.window.decorView, R.id.get_sign, R.id.auth_code, user.phone)
        activity.findViewById<EditText>(R.id.password).setText("newpass1")
        activity.findViewById<EditText>(R.id.again_password).setText("newpass2")
        tap(activity.findViewById<TextView>(R.id.sure))
        // newpass1 and newpass2 differ, so the psw_two_fail message is shown and the screen stays
        // open.
        toasted(activity.getString(R.string.psw_two_fail))

        activity.findViewById<EditText>(R.id.again_password).setText("newpass1")
        tap(activity.findViewById<TextView>(R.id.sure))
        waitFor { activity.isFinishing }
        // The backend keeps the MD5 digest of the new log-in password, not the plain text.
        assertEquals(AccountRoutes.md5("newpass1"), user.password)
    }

    @Test
    fun setsThePayPasswordWithTheSmsCodeWithoutTheHiddenRepeatField() {
        val user = logIn()
        val intent = Intent(app, PasswordActivity::class.java).putExtra("type", PasswordActivity.TYPE_SET_PAY_PASSWORD)
        val activity = Robolectric.buildActivity(PasswordActivity::class.java, intent).setup().get()
        typeSmsCode(activity.window.decorView, R.id.get_sign, R.id.auth_code, user.phone)
        // Only the first password field is filled; in the pay mode the repeat field is not used.
        activity.findViewById<EditText>(R.id.password).setText("135790")
        tap(activity.findViewById<TextView>(R.id.sure))
        waitFor { activity.isFinishing }
        // The wallet stores the pay password as encodeText of the typed digits.
        assertEquals("135790".encodeText(), backend.wallet.payPasswords[user.id])
    }
}
