package com.draneria.xxw.snas

import android.os.Looper
import app.net.UrlStore
import com.snas.backend.StubBackend
import com.snas.backend.User
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests that run the app against the stand-in backend: before each test it starts the
 * stand-in on free loopback ports and points the app's server setting (UrlStore) at it; after the
 * test it stops it. [logIn] makes a user with a valid token and signs the app in as a login does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTestBase {
    lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend.start()
        UrlStore.saveUrls(backend.serverUrl, backend.socketUrl)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** A user in the stand-in with a valid token. */
    fun logIn(phone: String = "13800000000", nickname: String = "tester"): User =
        backend.state.addUser(phone, "123456", nickname)

    /** Runs the main looper until [done] holds (requests, clicks and timers finish on other threads); fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
