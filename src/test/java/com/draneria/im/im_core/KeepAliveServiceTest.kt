package com.draneria.im.im_core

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

/** The main screen starts and binds the keep-alive IM service; started while the app is in the background, it runs in the foreground on its own channel and holds a wake lock until it is destroyed. */
class KeepAliveServiceTest : AccountTestBase() {

    @Test
    fun theMainScreenStartsTheServiceWhichRunsInTheForegroundFromTheBackground() {
        // Signed out: the service's worker sends heartbeats for as long as a user is signed in.
        UserCache.getInstanceLazy().clearUser()
        val status = AppStatusManager.getInstance()
        val before = status.backgroundStatus
        status.backgroundStatus = BackgroundStatus.BACKGROUND
        try {
            Robolectric.buildActivity(MainActivity::class.java).create()
        } finally {
            status.backgroundStatus = before
        }
        val started = shadowOf(app).nextStartedService
        assertEquals(IMIntentService::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("type", 0))
        assertEquals(1, shadowOf(app).boundServiceConnections.size)

        val service = Robolectric.buildService(IMIntentService::class.java, started).create().startCommand(0, 1)
        assertEquals(IMIntentService.channelId, shadowOf(service.get()).lastForegroundNotification.channelId)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)

        service.destroy()
        assertFalse(wakeLock.isHeld)
    }
}
