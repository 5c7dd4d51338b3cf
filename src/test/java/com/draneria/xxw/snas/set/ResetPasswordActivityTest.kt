package com.draneria.xxw.snas.set

import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** 1.10: a signed-out user resets the log-in password with the SMS code; the two entries must match. */
class ResetPasswordActivityTest : AccountTestBase() {

    @Test
    fun theCodeResetsThePasswordOnceBothEntriesMatch() {
        UserCache.getInstanceLazy().clearUser()
        val user = backend.state.addUser("13800000072", "oldpass12", "韩梅梅")
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPhone).setText(user.phone)
        tap(activity.findViewById<TextView>(R.id.get_code))
        waitFor(15000) { backend.account.smsCodes[user.phone] != null }
        activity.findViewById<EditText>(R.id.auth_code).setText(backend.account.smsCodes[user.phone])
        activity.findViewById<EditText>(R.id.new_pwd).setText("newpass12")
        activity.findViewById<EditText>(R.id.new_pwd_confirm).setText("newpass13")
        tap(activity.findViewById<TextView>(R.id.confirm))
        assertEquals("两次密码输入不一样", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.new_pwd_confirm).setText("newpass12")
        tap(activity.findViewById<TextView>(R.id.confirm))
        waitFor(15000) { activity.isFinishing }
        assertEquals("newpass12".encodeText(), user.password)
    }
}
