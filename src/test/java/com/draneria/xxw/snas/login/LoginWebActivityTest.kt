package com.draneria.xxw.snas.login

import android.content.Intent
import android.view.View
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The web page's log-in, scanned on the phone: confirming it tells the backend and closes the screen. */
class LoginWebActivityTest : AccountTestBase() {

    @Test
    fun confirmingTheWebLogInSendsItsStatusAndCloses() {
        logIn()
        // As RouterActivity opens it for a scanned "web_k1".
        val intent = Intent(app, LoginWebActivity::class.java).putExtra("uniqueKey", "k1")
        val activity = Robolectric.buildActivity(LoginWebActivity::class.java, intent).setup().get()

        tap(activity.findViewById<View>(R.id.login))
        waitFor { activity.isFinishing }
        assertEquals(2, backend.account.webLogins["k1"])
    }
}
