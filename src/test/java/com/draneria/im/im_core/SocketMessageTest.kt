/*
 * Runs SocketManager against the backend's socket.io server. An incoming chat is acknowledged,
 * stored and passed to onMessageListeners; sends through CoreChatModel end as SENDED or
 * SEND_ERROR, both in the status listeners and in the database; a connection the server closes is
 * made again by the app. Every test begins with connect(), which initialises AppContext, reports
 * the app started, signs in and returns only once both sides see the connection.
 */
package com.draneria.im.im_core

import app.net.AppContext
import app.net.MessageListener
import app.net.MessageListener2
import app.net.SocketConnectListener
import app.net.UrlStore
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.constant.SocketConnectEvent
import com.draneria.im.im_core.message.MessageUtil
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.model.CoreChatModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.MmkvApp
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import com.snas.backend.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's socket against the stand-in's socket.io server, through SocketManager; a socket the stand-in drops is connected again. */
@Config(application = MmkvApp::class)
class SocketMessageTest : BackendTestBase() {
    /**
     * Read through a getter, so every use goes to the process-wide SocketManager instance.
     */
    private val socket get() = SocketManager.getInstance()

    /** Signs in [me] and connects the app's socket with the signed-in user's token, as the start does. */
    private fun connect(): User {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", backend.serverUrl, Gson(), app.filesDir.path + "/download/", 1)
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        val me = logIn()
        connectSocket(me)
        return me
    }

    @Test
    fun aMessageToTheUserIsAckedStoredAndHandedToTheListeners() {
        val me = connect()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        backend.state.makeFriends(me.id, friend.id)
        val received = mutableListOf<XMMessage>()
        socket.onMessageListeners += object : MessageListener {
            override fun onMessages(messages: List<XMMessage>) {}
            // Only single-message callbacks are collected; the batch callback is ignored, so
            // single() below expects exactly one message through onMessage.
            override fun onMessage(message: XMMessage) { received += message }
        }

        backend.socket.chat(friend.id, """{"msgId":"m-1","targetId":"${me.id}","targetType":1,"messageType":101001,""" +
            """"receiveId":"${me.id}","sendName":"friend","body":"{\"content\":\"hello\"}"}""")

        // The backend recording m-1 as delivered to the user is the acknowledgement; the listener
        // alone does not prove it.
        waitFor { received.isNotEmpty() && backend.socket.delivered[me.id]?.contains("m-1") == true }
        assertEquals("m-1", received.single().msgId)
        val stored = DBClient.getInstance().getDatabase(me.id).messageDao().getMessageById("m-1")
        assertNotNull(stored)
        // The payload carries no sendId; the stored value matching friend.id shows it is taken
        // from the chat's sender.
        assertEquals(friend.id, stored!!.sendId)
    }

    @Test
    fun theAppsOwnSendIsAckedAndARefusedOneFails() {
        val me = connect()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        val stranger = backend.state.addUser("13700000000", "123456", "stranger")
        backend.state.makeFriends(me.id, friend.id)
        val states = mutableMapOf<String, MessageSendTypeEnum>()
        socket.onMessageSendStatusListeners += object : MessageListener2 {
            override fun onMessageSend(message: Message) {}
            // Each status overwrites the earlier one for the same msgId, so the wait below sees
            // the last reported state of each send.
            override fun onSendStatusChanged(type: MessageSendTypeEnum, message: Message) { states[message.msgId] = type }
        }
        val toFriend = MessageUtil.buildBaseMsg(TextMessage("hi"), MsgTargetTypeEnum.MAM, friend.id, "friend", "", friend.id)
        val toStranger = MessageUtil.buildBaseMsg(TextMessage("hi"), MsgTargetTypeEnum.MAM, stranger.id, "stranger", "", stranger.id)

        CoreChatModel.instance.sendMessageWithCallback(toFriend)
        // The stranger is not a friend of the user, so the backend refuses this send while
        // accepting the first; both are in flight at once.
        CoreChatModel.instance.sendMessageWithCallback(toStranger)

        waitFor { states[toFriend.msgId] == MessageSendTypeEnum.SENDED && states[toStranger.msgId] == MessageSendTypeEnum.SEND_ERROR }
        // Only an accepted send is kept in the backend's message list.
        assertTrue(backend.state.messages.any { it.get("msgId").asString == toFriend.msgId })
        val dao = DBClient.getInstance().getDatabase(me.id).messageDao()
        assertEquals(MessageSendTypeEnum.SENDED, dao.getMessageById(toFriend.msgId)!!.sendStatus)
        assertEquals(MessageSendTypeEnum.SEND_ERROR, dao.getMessageById(toStranger.msgId)!!.sendStatus)
    }

    @Test
    fun aSocketTheStandInDropsIsConnectedAgain() {
        val me = connect()
        // Gives SocketManager the same token, socket URL and push id that connect() used, for the
        // connection it makes on its own after the drop.
        socket.setSocketConnectProvider(object : SocketManager.ConnectProvider {
            override fun getToken() = me.token
            override fun getAddress() = UrlStore.getSocketUrl()
            override fun getJpushId() = "jpush-1"
        })
        val events = mutableListOf<SocketConnectEvent>()
        socket.connectListener = object : SocketConnectListener {
            override fun onSocketConnectEvent(socketEvent: SocketConnectEvent) { events += socketEvent }
        }
        // After connect() the user has exactly one server-side connection; single() fails
        // otherwise.
        val dropped = backend.socket.online[me.id]!!.single()

        dropped.disconnect()

        // the app hears the drop, then connects again by itself on a new connection
        waitFor(10_000) {
            val drop = events.indexOf(SocketConnectEvent.DISCONNECT)
            // A CONNECT must come after the first DISCONNECT, and the backend must list a
            // connection other than the dropped one, so an event about the old one does not pass.
            drop >= 0 && SocketConnectEvent.CONNECT in events.drop(drop) && backend.socket.online[me.id]?.any { it != dropped } == true
        }
        // Cleared so later tests using this SocketManager do not add events to this list.
        socket.connectListener = null
    }
}
