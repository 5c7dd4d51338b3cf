package com.draneria.im.xxcore

import app.net.AppContext
import app.net.UrlStore
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import com.snas.backend.OssBucket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.URLDecoder

/** Job 6.10: a chat file goes up through the app's OSS client, with the upload token the backend gives the signed-in user, to the bucket the app's OSS endpoint setting names. */
@Config(application = MmkvApp::class)
class OssUploadTest : BackendTestBase() {

    @Test
    fun aFileIsUploadedWithTheBackendsTokenUnderItsContentName() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, UrlStore.getBaseUrl(), "xianxiaowu", OssBucket.endpoint, Gson(), app.filesDir.path + "/download/", 1)
        val user = logIn()
        val file = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, 0, 1, 2, 3)) }

        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", OssBucket.port.toString())
        val url = try {
            XOSSClient.getInstance().uploadFile(XOSSClient.prefix_CHAT_File, file.path)
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }

        val key = URLDecoder.decode(url.removePrefix(OssBucket.endpoint + "/"), "UTF-8")
        assertTrue(key, key.startsWith("chat/") && key.endsWith(".jpg"))
        assertArrayEquals(file.readBytes(), OssBucket.objects[key])
    }
}
