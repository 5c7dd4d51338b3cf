/*
 * Sets a password for the privacy-friends space and checks that the backend profile stores it. It
 * then opens the check screen and types a wrong password, then the right one. Only the right one
 * starts the conversation screen, and merely setting the field's text is enough to trigger the
 * check.
 */
package com.draneria.xxw.snas.privacyf

import android.widget.EditText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The privacy-friends space gets a password (a mismatched confirmation is refused); then it opens only with that password. */
class PrivacyFriendTest : AccountTestBase() {

    @Test
    fun theSpaceOpensOnlyWithThePasswordSetForIt() {
        val user = logIn()
        val set = Robolectric.buildActivity(PrivacyFriendSetPwdActivity::class.java).setup().get()
        // The helper gets the password 1234, the mismatched confirmation 1235 and the message that
        // refusing the mismatch must show.
        confirmPassword(set, "1234", "1235", "两次口令输入不一样")
        assertEquals("1234", backend.account.profiles[user.id]!!["privacyPassword"])

        PrivacyFriendCheckPwdActivity.launch(set)
        val intent = shadowOf(set).nextStartedActivity
        assertEquals(PrivacyFriendCheckPwdActivity::class.java.name, intent.component!!.className)
        val check = Robolectric.buildActivity(PrivacyFriendCheckPwdActivity::class.java, intent).setup().get()
        check.findViewById<EditText>(R.id.et_pwd).setText("1239")
        // A wrong password starts no activity at all.
        assertNull(shadowOf(check).nextStartedActivity)
        check.findViewById<EditText>(R.id.et_pwd).setText("1234")
        assertEquals(PrivacyFriendConversationActivity::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
    }
}
