/*
 * A signed-out user resets their password. The cache is cleared, a backend user is added with an
 * old password, and the phone is typed in. The shared typeSmsCode helper gets an SMS code, and
 * confirmPassword is given the new password, a differing second entry and the text expected for a
 * mismatch. The backend must then hold the new password in its encodeText form.
 */
package com.draneria.xxw.snas.set

import android.widget.EditText
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** A signed-out user resets the log-in password with the SMS code; the two entries must match. */
class ResetPasswordActivityTest : AccountTestBase() {

    @Test
    fun theCodeResetsThePasswordOnceBothEntriesMatch() {
        UserCache.getInstanceLazy().clearUser()
        val user = backend.state.addUser("13800000072", "oldpass12", "韩梅梅")
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPhone).setText(user.phone)
        typeSmsCode(activity.window.decorView, R.id.get_code, R.id.auth_code, user.phone)
        confirmPassword(activity, "newpass12", "newpass13", "两次密码输入不一样")
        assertEquals("newpass12".encodeText(), user.password)
    }
}
