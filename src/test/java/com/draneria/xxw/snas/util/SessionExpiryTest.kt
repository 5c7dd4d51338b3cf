package com.draneria.xxw.snas.util

import android.content.Intent
import android.os.Looper
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.start.StartActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

        val start = Robolectric.buildActivity(StartActivity::class.java).setup()

        var login: Intent? = null
        waitFor { login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; login != null }
        assertEquals(LoginActivity::class.java.name, login!!.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // the log-in clears the task, which destroys the start screen (Robolectric leaves that to the test); its splash wait then
        // opens nothing, and what else starts the log-in (the socket's refused token) clears the task too: one log-in screen stays
        start.pause().stop().destroy()
        Thread.sleep(2200)
        shadowOf(Looper.getMainLooper()).idle()
        val later = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertTrue(later.all { it.component?.className == LoginActivity::class.java.name && it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 })
        assertFalse(UserCache.getInstanceLazy().user.isLogin)
        closeSocket()
    }
}
