package com.draneria.xxw.snas.util

import android.content.Intent
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.start.StartActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A token the backend no longer takes sends the app back to its start, in a new task. (Where the
 * first start then goes depends on real time: to log-in within the splash's 2 s, to the main screen past
 * them, as on a slow machine; so the test waits for the restart, then for the first start to end.)
 */
class SessionExpiryTest : BackendTestBase() {

    @Test
    fun anExpiredTokenRestartsTheAppInANewTask() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        val user = logIn()
        user.token = "issued-elsewhere"

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()

        var restart: Intent? = null
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { if (it.component?.className == StartActivity::class.java.name) restart = it }
            restart != null }
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // the first start goes on (and finishes) within this test, so that no late navigation reaches the next one
        waitFor { start.isFinishing }
    }
}
