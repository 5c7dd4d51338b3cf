/*
 * Opens ComplainActivity through its start helper for target u42 of type 1. An empty complaint
 * records nothing. A complaint with content and a phone number is stored on the backend with the
 * same target and content, and the screen finishes.
 */
package com.draneria.xxw.snas.report

import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A complaint about a user (from their detail screen) goes to the backend with its text and phone; an empty one is refused. */
class ComplainActivityTest : AccountTestBase() {

    @Test
    fun aComplaintAboutAUserIsSentAndAnEmptyOneIsNot() {
        logIn()
        // A bare activity serves only as the context that ComplainActivity.start launches from.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ComplainActivity.start(host, "u42", 1)
        val activity = Robolectric.buildActivity(ComplainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        tap(activity.findViewById<TextView>(R.id.tvSubmit))
        // Submitting with no text records no complaint.
        assertTrue(backend.account.complaints.isEmpty())

        activity.findViewById<EditText>(R.id.etContent).setText("发广告")
        activity.findViewById<EditText>(R.id.etPhone).setText("13800000009")
        tap(activity.findViewById<TextView>(R.id.tvSubmit))
        waitFor { activity.isFinishing }
        val complaint = backend.account.complaints.single()
        assertEquals("u42", complaint["targetId"])
        // The target type is the 1 that was passed to start.
        assertEquals(1, complaint["targetType"])
        assertEquals("发广告", complaint["content"])
    }
}
