package com.draneria.im.xxcore

import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.xxw.snas.BackendTestBase
import com.snas.backend.OssBucket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A chat file goes up through the app's OSS client, with the upload token the backend gives the signed-in user, to the bucket the app's OSS endpoint setting names. */
@Config(application = MmkvApp::class)
class OssUploadTest : BackendTestBase() {

    @Test
    fun aFileIsUploadedWithTheBackendsTokenUnderItsContentName() {
        startCoreOnOssBucket()
        logIn()
        val file = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, 0, 1, 2, 3)) }

        val url = viaOssBucket { XOSSClient.getInstance().uploadFile(XOSSClient.prefix_CHAT_File, file.path) }

        assertTrue(url, url.startsWith(OssBucket.endpoint + "/chat") && url.endsWith(".jpg"))
        assertArrayEquals(file.readBytes(), ossObject(url))
    }

    /** A chat file whose name has no extension goes up too, under its content name alone. */
    @Test
    fun aFileWithoutAnExtensionIsUploaded() {
        startCoreOnOssBucket()
        logIn()
        val file = File(RuntimeEnvironment.getApplication().filesDir, "notes").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val url = viaOssBucket { XOSSClient.getInstance().uploadFile(XOSSClient.prefix_CHAT_File, file.path) }

        assertFalse(url, url.contains("notes"))
        assertArrayEquals(file.readBytes(), ossObject(url))
    }
}
