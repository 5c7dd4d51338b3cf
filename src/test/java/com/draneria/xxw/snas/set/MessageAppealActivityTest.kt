/*
 * Opens the message appeal screen as a signed-in user and checks that the phone field is filled
 * from that user. Submitting a reason then stores exactly one appeal of type 2 with that phone,
 * and the screen finishing marks the end of the submit.
 */
package com.draneria.xxw.snas.set

import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The signed-in user appeals a ban on sending messages, from their own phone. */
class MessageAppealActivityTest : AccountTestBase() {

    @Test
    fun theSignedInUserAppealsAMessageBan() {
        logIn("13800000002")
        val activity = Robolectric.buildActivity(MessageAppealActivity::class.java).setup().get()
        assertEquals("13800000002", activity.findViewById<EditText>(R.id.etAppealPhone).text.toString())

        activity.findViewById<EditText>(R.id.etAppealReason).setText("没有发过广告")
        tap(activity.findViewById<TextView>(R.id.tvAppealSubmit))
        waitFor { activity.isFinishing }
        val appeal = backend.account.appeals.single()
        assertEquals(2, appeal["type"])
        assertEquals("13800000002", appeal["phoneNo"])
    }
}
