package com.draneria.im.im_core

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.draneria.im.im_core.socket.IMIntentService
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.manager.AppStatusManager
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

/** The main screen starts and binds the keep-alive IM service; started while the app is in the background, it runs in the foreground on its own channel and holds a wake lock until it is destroyed; once the app is back, the main screen takes it out of the foreground. */
class KeepAliveServiceTest : AccountTestBase() {

    @Test
    fun theMainScreenStartsTheServiceWhichRunsInTheForegroundFromTheBackground() {
        // Signed out: the service's worker sends heartbeats for as long as a user is signed in.
        UserCache.getInstanceLazy().clearUser()
        val service = Robolectric.buildService(IMIntentService::class.java, Intent(app, IMIntentService::class.java).putExtra("type", 1)).create()
        // the main screen's bind hands it this service's binder
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, IMIntentService::class.java), service.get().binder)
        val status = AppStatusManager.getInstance()
        val before = status.backgroundStatus
        status.backgroundStatus = BackgroundStatus.BACKGROUND
        val main = try {
            val main = Robolectric.buildActivity(MainActivity::class.java).create()
            val started = shadowOf(app).nextStartedService
            assertEquals(IMIntentService::class.java.name, started.component?.className)
            assertEquals(1, started.getIntExtra("type", 0))
            assertEquals(1, shadowOf(app).boundServiceConnections.size)
            service.startCommand(0, 1)
            shadowOf(Looper.getMainLooper()).idle()
            main
        } finally {
            status.backgroundStatus = before
        }
        assertEquals(IMIntentService.channelId, shadowOf(service.get()).lastForegroundNotification.channelId)
        assertFalse(shadowOf(service.get()).isForegroundStopped)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)

        // back in the foreground, the main screen resumes and the service leaves the foreground
        main.start().resume()
        assertTrue(shadowOf(service.get()).isForegroundStopped)

        service.destroy()
        assertFalse(wakeLock.isHeld)
    }
}
