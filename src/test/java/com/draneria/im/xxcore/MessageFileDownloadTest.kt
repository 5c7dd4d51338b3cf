package com.draneria.im.xxcore

import android.app.Application
import app.net.AppContext
import app.net.DownInfo
import app.net.UrlStore
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** App.kt is not in the build yet: its first step, MMKV, is all these tests need from it. */
class MmkvApp : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
    }
}

/** A message's file is fetched by the app's DownLoader into the user's chat folder. */
@Config(application = MmkvApp::class)
class MessageFileDownloadTest : BackendTestBase() {

    @Test
    fun downloadsTheFileIntoItsFolderAndReportsItDone() {
        val app = RuntimeEnvironment.getApplication()
        val downloads = app.filesDir.absolutePath + "/download/"
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), downloads, 1)
        val url = backend.im.publish("voice.amr", mapOf("voice" to "hello"))
        val reports = mutableListOf<DownInfo>()
        DownLoader.getInstance().addListener { reports += it }

        DownLoader.getInstance().download(url, "msg-1", "chatFile", "10001")

        waitFor { reports.any { it.state == 4 } }
        val done = reports.first { it.state == 4 }
        assertTrue(done.keyObjects.contains("msg-1"))
        val file = File(done.tag!!)
        assertTrue(file.path.startsWith(downloads + "chatFile/"))
        assertEquals("{\"voice\":\"hello\"}", file.readText())
    }

    /** A part left in the folder by an earlier download that broke off is replaced by the whole file, not added to. */
    @Test
    fun aPartLeftByABrokenDownloadIsReplacedByTheWholeFile() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), app.filesDir.absolutePath + "/download/", 1)
        val url = backend.im.publish("voice.amr", mapOf("voice" to "again"))
        val reports = mutableListOf<DownInfo>()
        DownLoader.getInstance().addListener { reports += it }
        DownLoader.getInstance().download(url, "msg-2", "chatFile", "10001")
        waitFor { reports.any { it.state == 4 } }
        val file = File(reports.first { it.state == 4 }.tag!!)
        file.writeText("{\"voi")
        reports.clear()

        DownLoader.getInstance().download(url, "msg-2", "chatFile", "10001")

        waitFor { reports.any { it.state == 4 } }
        assertEquals("{\"voice\":\"again\"}", file.readText())
    }
}
