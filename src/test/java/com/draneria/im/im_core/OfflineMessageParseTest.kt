/*
 * Checks that OffLineMessageParse reads an offline-message file under offMsg/<userId>/ into that
 * user's message and conversation tables and deletes the file once it is read. It also checks that
 * a chat the backend holds for a user who is not connected reaches the database after the next
 * socket connect. Each test first initialises AppContext with start(), then signs in with logIn,
 * which needs AppContext and empties the user's database, and calls resetDisposable on the parser
 * singleton before any parse. Results are polled with waitFor, which keeps running the main
 * looper, because parsing and deleting finish off the test thread.
 */
package com.draneria.im.im_core

import app.net.AppContext
import app.net.UrlStore
import com.draneria.im.db.DBClient
import com.draneria.im.im_core.listener.MsgFileDownLoadListener
import com.draneria.im.im_core.util.MessagePareStatus
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.MmkvApp
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A downloaded offline-message file (one message a line) is parsed into the user's database, then deleted; the server's offline notice brings such files at the connect after messages were sent to the user. */
@Config(application = MmkvApp::class)
class OfflineMessageParseTest : BackendTestBase() {

    /**
     * The Robolectric application; its filesDir holds both the download folder given to AppContext
     * and the offMsg folders the tests write.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Points AppContext at the backend's server URL, with downloads under filesDir/download/;
     * logIn relies on this having run first.
     */
    private fun start() = AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), app.filesDir.path + "/download/", 1)

    @Test
    fun theFilesMessagesAreStoredAndTheFileDeleted() {
        start()
        val me = logIn()
        // One JSON line per message, with the signed-in user as target and receiver and 20001 as
        // sender; the body is itself a JSON string, so its quotes are escaped.
        val line = { id: String, text: String ->
            """{"msgId":"$id","targetId":"${me.id}","targetType":1,"messageType":101001,"sendId":"20001","receiveId":"${me.id}",""" +
                """"sendTime":${System.currentTimeMillis()},"body":"{\"content\":\"$text\"}"}"""
        }
        val file = File(app.filesDir, "offMsg/${me.id}/1").apply {
            parentFile!!.mkdirs()
            // The middle line is not JSON, so the assertion on off-2 also shows that a bad line
            // does not stop the lines after it from being stored.
            writeText(line("off-1", "one") + "\nnot a message\n" + line("off-2", "two") + "\n")
        }
        val parse = OffLineMessageParse.getInstance()
        parse.resetDisposable()

        parse.parseFilePath(file.path, me.id)

        // Deletion of the file marks the end of its parse; the rows are checked only after it.
        waitFor { !file.exists() }
        val dao = DBClient.getInstance().getDatabase(me.id).messageDao()
        assertNotNull(dao.getMessageById("off-1"))
        assertEquals("20001", dao.getMessageById("off-2")!!.sendId)
        assertEquals(MessagePareStatus.PARSED, parse.getOverallStatus())
    }

    /** The downloaded file's parse (MsgFileDownLoadListener) and the ready data's parse of the offMsg folder meet at a start. */
    @Test
    fun twoSendersMessagesKeptWhileAwayAreCountedOnce() {
        // Three users' messages are not mixed here: every line has the signed-in user as receiver
        // and its sender as target.
        start()
        val me = logIn()
        val line = { i: Int, sender: String ->
            """{"msgId":"away-$i","targetId":"$sender","targetType":1,"messageType":101001,"sendId":"$sender","receiveId":"${me.id}",""" +
                """"sendTime":${System.currentTimeMillis()},"body":"{\"content\":\"away $i\"}"}"""
        }
        val dir = File(app.filesDir, "offMsg/${me.id}")
        val parse = OffLineMessageParse.getInstance()
        parse.resetDisposable()
        // an earlier ready data's parse of the user's folder, still empty
        parse.startParsing(dir.path, me.id)
        val file = File(dir, "1").apply {
            parentFile!!.mkdirs()
            // Five lines with ids away-0 to away-4, two from 20001 and three from 20002, and no
            // newline after the last.
            writeText(listOf("20001", "20001", "20002", "20002", "20002").mapIndexed { i, s -> line(i, s) }.joinToString("\n"))
        }

        parse.parseFilePath(file.path, me.id)
        // A second folder parse while the file's own parse may still be running; the expected
        // counts hold only if no line is counted twice.
        parse.startParsing(dir.path, me.id)

        // Both are awaited, because the folder parse can still be running after the file is gone.
        waitFor { !file.exists() && parse.getOverallStatus() == MessagePareStatus.PARSED }
        val counts = DBClient.getInstance().getDatabase(me.id).conversationDao2().getAll()!!.associate { it.targetId to it.unreadCount }
        // Unread counts keyed by conversation target; since each line's target is its sender,
        // 20001 has 2 and 20002 has 3.
        assertEquals(mapOf("20001" to 2, "20002" to 3), counts)
    }

    @Test
    fun aMessageSentWhileOfflineArrivesAtTheNextConnect() {
        start()
        // as ImManager.init at the app's start
        DownLoader.getInstance().addListener(MsgFileDownLoadListener.getInstance())
        OffLineMessageParse.getInstance().resetDisposable()
        val me = logIn()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        backend.state.makeFriends(me.id, friend.id)
        // Sent before the app's socket connects, so the backend keeps it for the user; no sendId
        // is given, and the assertion below expects the friend's id, taken from the chat's sender.
        backend.socket.chat(friend.id, """{"msgId":"off-3","targetId":"${me.id}","targetType":1,"messageType":101001,""" +
            """"receiveId":"${me.id}","body":"{\"content\":\"while away\"}"}""")

        // Connecting is what brings the offline file; the listener added above lets the downloaded
        // file be handed to the parser.
        connectSocket(me)

        val dao = DBClient.getInstance().getDatabase(me.id).messageDao()
        waitFor { dao.getMessageById("off-3") != null }
        assertEquals(friend.id, dao.getMessageById("off-3")!!.sendId)
    }
}
