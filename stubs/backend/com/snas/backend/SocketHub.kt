// Stand-in for the app's socket.io server (served netty-socketio 1.7, which speaks the engine.io 3 /
// socket.io 2 protocol of the app's io.socket client 1.0.1). It takes the connection query
// (accessToken, osType, uuid, jpushId), answers "heart", stores each "chat" message and relays it to the
// receivers that are online, keeping it for the others until they connect, and sends "echo" once a connection is accepted.
package com.snas.backend

import com.corundumstudio.socketio.AckCallback
import com.corundumstudio.socketio.AuthorizationListener
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.MultiTypeAckCallback
import com.corundumstudio.socketio.MultiTypeArgs
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.channel.EventLoopGroup
import java.net.ServerSocket
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class SocketHub(private val backend: StubBackend, port: Int) {
    val port: Int = if (port != 0) port else ServerSocket(0).use { it.localPort }
    /** userId to that user's connected clients. */
    val online = ConcurrentHashMap<String, MutableSet<SocketIOClient>>()
    /** userId to the ids of the messages that user's app acknowledged. */
    val delivered = ConcurrentHashMap<String, MutableSet<String>>()
    /** userId to the chat messages sent while that user was not connected, handed over at the next connect. */
    val offline = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val server = SocketIOServer(Configuration().also {
        it.hostname = "127.0.0.1"
        it.port = this.port
        // HTTP long-polling only, so the app's client never moves to a websocket: now and then that move stalled until the
        // server's 10 s upgrade timeout dropped the connection, with the messages sent meanwhile
        it.setTransports(Transport.POLLING)
        // an unknown token is refused at the handshake (the app hears a connect error and backs off) rather than
        // connected and dropped, which the app answered with a new connect at once, again and again
        it.authorizationListener = AuthorizationListener { data -> backend.state.userByToken(data.getSingleUrlParam("accessToken")) != null }
    })

    init {
        server.addConnectListener { client -> connect(client) }
        server.addDisconnectListener { client ->
            client.get<String>(USER)?.let { online[it]?.remove(client) }
        }
        server.addEventListener("heart", String::class.java) { client, data, _ ->
            backend.log("socket heart ${client.get<String>(USER)}")
            client.sendEvent("heart", data)
        }
        server.addEventListener("chat", String::class.java) { client, data, ack ->
            val answer = chat(client.get<String>(USER), data)
            if (ack.isAckRequested) ack.sendAckData(answer)
        }
    }

    private fun connect(client: SocketIOClient) {
        val query = client.handshakeData
        val user = backend.state.userByToken(query.getSingleUrlParam("accessToken"))
        backend.log("socket connect ${user?.id} osType=${query.getSingleUrlParam("osType")} uuid=${query.getSingleUrlParam("uuid")} jpushId=${query.getSingleUrlParam("jpushId")}")
        if (user == null) {
            client.disconnect()
            return
        }
        client.set(USER, user.id)
        online.getOrPut(user.id) { ConcurrentHashMap.newKeySet() } += client
        client.sendEvent("echo", object : AckCallback<Any>(Any::class.java) {
            override fun onSuccess(result: Any?) = backend.log("socket echo ack $result")
        }, "{\"msgId\":\"${UUID.randomUUID()}\"}")
        // as the server's offline notice (OFF_LINE_MSG): the kept messages in a file, one a line, fetched from its URL
        offline.remove(user.id)?.let { kept ->
            val url = backend.im.publish("offMsg/${UUID.randomUUID()}.txt", kept.joinToString("\n").toByteArray())
            val id = UUID.randomUUID().toString()
            relay(user.id, JsonObject().apply {
                addProperty("msgId", id); addProperty("messageType", OFF_LINE_MSG)
                addProperty("receiveId", user.id); addProperty("sendTime", System.currentTimeMillis()); addProperty("body", "[\"$url\"]")
                addProperty("receiveTime", System.currentTimeMillis())
            }, id)
        }
    }

    /** Stores a message from [senderId] and relays it; the answer is the ack the app reads as SendResponse. */
    fun chat(senderId: String?, json: String): Map<String, Any?> {
        val state = backend.state
        val msg = JsonParser.parseString(json).asJsonObject
        val msgId = msg.get("msgId")?.asString ?: UUID.randomUUID().toString()
        val targetId = msg.get("targetId")?.asString ?: ""
        val sender = senderId?.let { state.users[it] }
        val receivers: List<String> = when {
            sender == null -> return refuse(msgId, "未登录")
            msg.get("targetType")?.asInt == GROUP -> {
                val group = state.groups[targetId]
                if (group == null || !group.members.containsKey(sender.id)) return refuse(msgId, "你不在该群中")
                // a member (the owner and admins are never muted) is silent under 全员禁言 (isSilence 2) and until its own mute ends
                val settings = backend.contacts.settings(group.id)
                if (group.members[sender.id] == 3) when {
                    settings.switches["isSilence"] == 2 -> return refuse(msgId, "全员禁言中")
                    (settings.mutes[sender.id] ?: 0) > System.currentTimeMillis() -> return refuse(msgId, "你已被禁言")
                }
                group.members.keys.filter { it != sender.id }
            }
            // a read receipt goes to a system account too (the app sends only those there: SocketManager.rejectSysTargetMessage)
            // the customer-service account chats with anyone (ChatRoutes.isService)
            targetId !in state.friendsOf(sender.id) && !(targetId in SYSTEM_IDS && msg.get("messageType")?.asInt == MSG_READ) &&
                !backend.chat.isService(sender.id) && !backend.chat.isService(targetId) ->
                return refuse(msgId, "对方不是你的好友")
            else -> listOf(targetId)
        }
        if (msg.get("sendTime")?.asLong ?: 0L == 0L) msg.addProperty("sendTime", System.currentTimeMillis())
        // the server's time of receipt, which the receivers' apps order the chat and its row by
        msg.addProperty("receiveTime", System.currentTimeMillis())
        msg.addProperty("sendId", sender.id)
        state.messages += msg
        state.conversations.getOrPut(sender.id) { ConcurrentHashMap() }[targetId] = msg
        for (receiver in receivers) {
            val key = if (msg.get("targetType")?.asInt == GROUP) targetId else sender.id
            // The receiver files a single chat under its sender, so its copy names the sender as the target.
            val copy = if (key == targetId) msg else msg.deepCopy().apply {
                addProperty("targetId", sender.id); addProperty("targetName", sender.nickname); addProperty("targetHeadUrl", sender.avatar)
            }
            state.conversations.getOrPut(receiver) { ConcurrentHashMap() }[key] = copy
            if (online[receiver].isNullOrEmpty()) offline.getOrPut(receiver) { Collections.synchronizedList(mutableListOf()) } += copy
            else relay(receiver, copy, msgId)
        }
        backend.log("socket chat $msgId from ${sender.id} to ${receivers.joinToString(",")}")
        return mapOf("code" to 1, "msg" to "success", "msgId" to msgId)
    }

    /**
     * Pushes a server notice (a friend request, a group event, …) to [userId]: stored like a chat message,
     * under the conversation of its targetId, and relayed if the user is online. msgId and sendTime are
     * filled in when missing, receiveTime is the server's time, and a group's name and avatar as its targetName and targetHeadUrl.
     */
    fun notify(userId: String, msg: JsonObject) {
        if (!msg.has("msgId")) msg.addProperty("msgId", UUID.randomUUID().toString())
        if (msg.get("sendTime")?.asLong ?: 0L == 0L) msg.addProperty("sendTime", System.currentTimeMillis())
        msg.addProperty("receiveTime", System.currentTimeMillis())
        // a group's notice names its group, as the group's chat does
        if (msg.get("targetType")?.asInt == GROUP) backend.state.groups[msg.get("targetId")?.asString]?.let {
            msg.addProperty("targetName", it.name); msg.addProperty("targetHeadUrl", it.avatar)
        }
        backend.state.messages += msg
        backend.state.conversations.getOrPut(userId) { ConcurrentHashMap() }[msg.get("targetId")?.asString ?: ""] = msg
        backend.log("socket notice ${msg.get("msgId").asString} to $userId")
        relay(userId, msg, msg.get("msgId").asString)
    }

    private fun relay(receiver: String, msg: JsonObject, msgId: String) {
        val text = msg.toString()
        online[receiver]?.forEach { client ->
            client.sendEvent("chat", object : MultiTypeAckCallback(String::class.java, String::class.java, String::class.java) {
                override fun onSuccess(result: MultiTypeArgs) {
                    delivered.getOrPut(receiver) { ConcurrentHashMap.newKeySet() } += msgId
                    backend.log("socket chat ack $msgId by $receiver")
                }
            }, text, msgId, msg.get("sendId")?.asString ?: "")
        }
    }

    private fun refuse(msgId: String, reason: String): Map<String, Any?> {
        backend.log("socket chat $msgId refused: $reason")
        return mapOf("code" to NOT_SENT, "msg" to reason, "msgId" to msgId)
    }

    fun start() = server.start()

    /**
     * Stops at once: the server's stop() shuts its two event-loop groups down with Netty's default quiet
     * period (2 s each), so they are shut down here first with none; its own shutdown of them then returns.
     */
    fun stop() {
        listOf("bossGroup", "workerGroup").map {
            val group = SocketIOServer::class.java.getDeclaredField(it).apply { isAccessible = true }.get(server)
            (group as EventLoopGroup).shutdownGracefully(0, 1, TimeUnit.SECONDS)
        }.forEach { it.syncUninterruptibly() }
        server.stop()
    }

    companion object {
        private const val USER = "userId"
        /** targetType of a group message (MsgTargetTypeEnum.GROUP). */
        const val GROUP = 2
        /** The ack code that the app's SocketManager treats as "not sent" (marks it failed and tells the user). */
        const val NOT_SENT = 90040008
        /** The system accounts (SysTargetIdEnum: the helper, the service, the robots) and the read receipt's type. */
        val SYSTEM_IDS = setOf("888", "1", "11", "12", "13", "14")
        const val MSG_READ = 101009
        /** The offline notice's type (MessageTypeEnum.OFF_LINE_MSG): its body lists the URLs of the files of kept messages. */
        const val OFF_LINE_MSG = 106003
    }
}
