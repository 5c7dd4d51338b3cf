package com.draneria.xxw.snas.util

import android.content.Intent
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.start.StartActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 6.12: a token the backend no longer takes sends the app back to its start, in a new task, and on to the log-in screen. */
class SessionExpiryTest : BackendTestBase() {

    @Test
    fun anExpiredTokenLeadsToTheLogInScreen() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        val user = logIn()
        user.token = "issued-elsewhere"

        Robolectric.buildActivity(StartActivity::class.java).setup()

        val started = mutableListOf<Intent>()
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { started += it }
            started.any { it.component?.className == LoginActivity::class.java.name } }
        val restart = started.first()
        assertEquals(StartActivity::class.java.name, restart.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
