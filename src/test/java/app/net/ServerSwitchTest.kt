/*
 * Starts a second backend, tells the app through the first backend's IM channel to move to it, and
 * runs StartActivity so the app handles the move. It then checks the stored urls, that a new
 * request reaches the second backend, and that LoginActivity was among the started activities. The
 * finally block stops the second backend even when an assert fails.
 */
package app.net

import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.start.StartActivity
import com.snas.backend.StubBackend
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The backend moves the app to another server: the app stores the new addresses, rebuilds its client on them and logs the user out. */
class ServerSwitchTest : BackendTestBase() {

    @Test
    fun aMoveRebuildsTheClientOnTheNewServerAndLogsOut() {
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        logIn()
        val moved = StubBackend.start()
        try {
            backend.im.moveTo(moved)

            Robolectric.buildActivity(StartActivity::class.java).setup()

            // The logout happens asynchronously, so the test waits for the login flag to clear.
            waitFor { !UserCache.getInstanceLazy().user.isLogin }
            // The stored server url is kept without the trailing slash.
            assertEquals(moved.serverUrl.trimEnd('/'), UrlStore.getServerUrl())
            assertEquals(moved.socketUrl, UrlStore.getSocketUrl())
            UserRepository.getVersion().blockingGet()
            // Only a request from the rebuilt client can show up in the second backend's log.
            assertTrue(moved.log.any { it.startsWith("POST version/getVersion 1") })
            // Drains every started activity, since others may start before the log-in screen.
            val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
            assertTrue(started.any { it.component?.className == LoginActivity::class.java.name })
        } finally {
            moved.stop()
        }
    }
}
