package com.draneria.xxw.snas.util

import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.start.StartActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A token the backend no longer takes ends the session once, at the log-in screen, without starting the app again. */
class SessionExpiryTest : BackendTestBase() {

    @Test
    fun anExpiredTokenEndsTheSessionAtTheLogIn() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        val user = logIn()
        user.token = "issued-elsewhere"
        closeSocket()

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()

        // the start goes on (and finishes) within this test, so that no late navigation reaches the next one
        waitFor { start.isFinishing }
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(StartActivity::class.java.name in started)
        assertEquals(LoginActivity::class.java.name, started.first())
        assertFalse(UserCache.getInstanceLazy().user.isLogin)
        closeSocket()
    }
}
