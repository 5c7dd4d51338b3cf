package com.draneria.xxw.snas.privacyf

import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** 1.34: the privacy-friends space gets a password (a mismatched confirmation is refused); then it opens only with that password. */
class PrivacyFriendTest : AccountTestBase() {

    @Test
    fun theSpaceOpensOnlyWithThePasswordSetForIt() {
        val user = logIn()
        val set = Robolectric.buildActivity(PrivacyFriendSetPwdActivity::class.java).setup().get()
        set.findViewById<EditText>(R.id.new_pwd).setText("1234")
        set.findViewById<EditText>(R.id.new_pwd_confirm).setText("1235")
        tap(set.findViewById<TextView>(R.id.confirm))
        assertEquals("两次口令输入不一样", ShadowToast.getTextOfLatestToast())
        set.findViewById<EditText>(R.id.new_pwd_confirm).setText("1234")
        tap(set.findViewById<TextView>(R.id.confirm))
        waitFor(15000) { set.isFinishing }
        assertEquals("1234", backend.account.profiles[user.id]!!["privacyPassword"])

        PrivacyFriendCheckPwdActivity.launch(set)
        val intent = shadowOf(set).nextStartedActivity
        assertEquals(PrivacyFriendCheckPwdActivity::class.java.name, intent.component!!.className)
        val check = Robolectric.buildActivity(PrivacyFriendCheckPwdActivity::class.java, intent).setup().get()
        check.findViewById<EditText>(R.id.et_pwd).setText("1239")
        assertNull(shadowOf(check).nextStartedActivity)
        check.findViewById<EditText>(R.id.et_pwd).setText("1234")
        assertEquals(PrivacyFriendConversationActivity::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
    }
}
