package com.draneria.im.im_core

import app.net.AppContext
import app.net.UrlStore
import com.draneria.im.db.DBClient
import com.draneria.im.im_core.util.MessagePareStatus
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A downloaded offline-message file (one message a line) is parsed into the user's database, then deleted. */
@Config(application = MmkvApp::class)
class OfflineMessageParseTest : BackendTestBase() {

    @Test
    fun theFilesMessagesAreStoredAndTheFileDeleted() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), app.filesDir.path + "/download/", 1)
        val me = logIn()
        val line = { id: String, text: String ->
            """{"msgId":"$id","targetId":"${me.id}","targetType":1,"messageType":101001,"sendId":"20001","receiveId":"${me.id}",""" +
                """"sendTime":${System.currentTimeMillis()},"body":"{\"content\":\"$text\"}"}"""
        }
        val file = File(app.filesDir, "offMsg/${me.id}/1").apply {
            parentFile!!.mkdirs()
            writeText(line("off-1", "one") + "\nnot a message\n" + line("off-2", "two") + "\n")
        }
        val parse = OffLineMessageParse.getInstance()
        parse.resetDisposable()

        parse.parseFilePath(file.path, me.id)

        waitFor { !file.exists() }
        val dao = DBClient.getInstance().getDatabase(me.id).messageDao()
        assertNotNull(dao.getMessageById("off-1"))
        assertEquals("20001", dao.getMessageById("off-2")!!.sendId)
        assertEquals(MessagePareStatus.PARSED, parse.getOverallStatus())
    }
}
