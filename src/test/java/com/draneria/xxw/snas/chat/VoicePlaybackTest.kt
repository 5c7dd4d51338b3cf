package com.draneria.xxw.snas.chat

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import app.net.AppContext
import app.net.AudioPlayer2
import app.net.UrlStore
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** A received voice message's file plays to its end through the chat's audio player; one with no file reports an error. */
@Config(application = MmkvApp::class)
class VoicePlaybackTest : BackendTestBase() {

    private val events = mutableListOf<String>()
    private val listener = object : AudioPlayer2.AudioListener {
        override fun onStart() { events += "start" }
        override fun onProgress(position: Long) {}
        override fun onPause() { events += "pause" }
        override fun onCompletion() { events += "done" }
        override fun onError(err: String) { events += "error" }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The app core on the stand-in, and a 2 s voice file played through the chat's audio player to its end. */
    private fun playVoice() {
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), app.filesDir.path, 1)
        val voice = File(app.filesDir, "voice_1.amr").apply { writeBytes(ByteArray(64)) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.path), ShadowMediaPlayer.MediaInfo(2000, 0))

        val player = AudioPlayer2<String>(listener)
        player.setDataSource(voice.path)
        player.initialize(false, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
    }

    @Test
    fun playsAVoiceFileToItsEndAndReportsAMissingOne() {
        playVoice()
        assertEquals(listOf("start", "done"), events)

        events.clear()
        AudioPlayer2<String>(listener).initialize(false, false)
        assertEquals(listOf("error"), events)
    }

    /** Music plays and no media button receiver is set: the music app hears pause as the voice starts, and play at its end. */
    @Test
    fun musicIsPausedForAVoiceAndPlaysAgainAfterIt() {
        shadowOf(app.getSystemService(AudioManager::class.java)).setIsMusicActive(true)
        playVoice()
        val keys = shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_BUTTON && it.`package` == null }
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY),
            keys.map { it.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)!!.keyCode })
    }
}
