/*
 * Keeps one socket.io connection to the chat server and carries chat messages in and out of it.
 * Each connection attempt reads the address, token and push id from a ConnectProvider and tears
 * down any earlier socket. Reconnection is driven by this class's own timers, not by the library.
 * Connect errors, timeouts and disconnects schedule a delayed retry, and a 20 s timer restarted by
 * every server heart event reconnects when it runs out. Incoming chat events go through a Flowable
 * to onMessageListeners on the main thread. Outgoing messages are stored, marked SENDIND and
 * emitted with an ack, and their final status is written to the database and reported to
 * onMessageSendStatusListeners.
 */
package com.draneria.im.im_core.socket

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.net.ActiveUser
import app.net.AppContext
import app.net.BackgroundListener
import app.net.ConversationHandler
import app.net.ConversationUtil
import app.net.LogUtil
import app.net.MessageListener
import app.net.MessageListener2
import app.net.NetworkListener
import app.net.SendResponse
import app.net.SocketConnectListener
import app.net.ToastUtil
import app.net.UuidUtil
import app.net.isStoredType
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.BaseFileMessage
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.constant.SocketConnectEvent
import com.draneria.im.im_core.message.GroupNotifyMessage
import com.draneria.im.im_core.message.MessageUtil
import com.draneria.im.im_core.message.SingleNotifyMessage
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.constant.NetWorkType
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.manager.AppStatusManager
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs
import org.json.JSONObject
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The class is also the source of its own message Flowable, which is why it implements
 * FlowableOnSubscribe. It registers itself for network and foreground/background changes, and
 * those changes decide whether the socket is closed or reopened.
 */
class SocketManager : NetworkListener, BackgroundListener, FlowableOnSubscribe<Pair<String, ActiveUser>> {
    var socket: Socket? = null
        private set
    private var connectProvider: ConnectProvider? = null
    private var uuid: String = ""
    private var inBackground: Boolean = false
    /**
     * Drives the reconnect backoff in scheduleDelayedReconnect. It is incremented only by
     * connectSocket calls made with isReConnect set, and it is reset to 0 on a successful connect
     * or on a normal connect.
     */
    private val reconnectCount: AtomicInteger = AtomicInteger(0)
    /**
     * Holds 1 after a connect event and 0 after an error, timeout, disconnect or library reconnect
     * event. reconnectIfNeeded only acts while it is 0.
     */
    private val connectState: AtomicInteger = AtomicInteger(0)
    /**
     * This one slot holds either the 20 s heart-timeout subscription or the pending
     * delayed-reconnect subscription. Because of that, scheduleDelayedReconnect does nothing while
     * either is still active.
     */
    private var heartDisposable: Disposable? = null
    private var connectDisposable: Disposable? = null
    private var delayTimer: Flowable<Long>? = null
    var connectListener: SocketConnectListener? = null
    var statusListener: ConversationHandler? = null
    /**
     * Time of the last throttled connect attempt, used by connectIfNeeded. destroySocket resets it
     * to 0 so that the next time check passes.
     */
    private var lastConnectTime: Long = 0L
    /**
     * A one-shot timer that fires 20 s after each subscription and is observed on the main thread.
     * handleHeartEvent subscribes to it again on every server heart.
     */
    private val heartTimer = Flowable.timer(20 * 1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
    private val heartConsumer: Consumer<Long> = Consumer<Long> { onHeartTimer(it) }
    private val gson: Gson by lazy { Gson() }
    private val reconnectConsumer = Consumer<Long> { onReconnectTimer(it) }
    val onMessageListeners: MutableList<MessageListener> by lazy { ArrayList() }
    val onMessageSendStatusListeners: MutableList<MessageListener2> by lazy { ArrayList() }
    private val onConnect = Emitter.Listener { handleConnectEvent(it) }
    private val onReconnect = Emitter.Listener { handleReconnectEvent(it) }
    private val onConnectError = Emitter.Listener { handleConnectError(it) }
    private val onConnectTimeout = Emitter.Listener { handleConnectTimeout(it) }
    private val onDisconnect = Emitter.Listener { handleDisconnectEvent(it) }
    private val onEcho = Emitter.Listener { handleEchoEvent(it) }
    private val onChat = Emitter.Listener { onChatEvent(it) }
    private val onHeart = Emitter.Listener { handleHeartEvent(it) }
    /**
     * Set while an old socket is still being disconnected. connectSocket gives up the current
     * attempt if this is still set after destroySocket returns.
     */
    private val isDestroying: AtomicBoolean = AtomicBoolean(false)
    private var messageDisposable: Disposable? = null
    /**
     * Assigned only when the Flowable built in subscribeMessages subscribes to this class.
     * pushRawMessage depends on that subscription having happened.
     */
    private lateinit var flowableEmitter: FlowableEmitter<Pair<String, ActiveUser>>

    /**
     * Because the instance is a lazy singleton, these listener registrations and the message
     * subscription happen once per process.
     */
    init {
        AppStatusManager.getInstance().addNetworkListener(this)
        AppStatusManager.getInstance().addStatusListener(this)
        subscribeMessages()
    }

    private fun subscribeMessages() {
        // A new pipeline is built only when none exists or the old one was disposed, so repeated
        // calls do not stack subscribers.
        if (messageDisposable == null || messageDisposable?.isDisposed == true) {
            // The BUFFER strategy keeps every pushed message when the main thread falls behind.
            // observeOn moves both conversion results and errors to the main thread before
            // dispatch.
            messageDisposable = Flowable.create(this, BackpressureStrategy.BUFFER)
                .map { buildXMMessage(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dispatchMessage(it) }, { logError(it) })
        }
    }

    private fun buildXMMessage(pair: Pair<String, ActiveUser>): XMMessage {
        val msgJson = pair.first
        val msgUser = pair.second
        return MessageUtil.distributeMessage(msgJson, msgUser)
    }

    private fun logError(e: Throwable) {
        LogUtil.logDebug(TAG, e.message)
        e.printStackTrace()
    }

    /**
     * A message is delivered when it has no receiveId or its receiveId equals the cached user's
     * id. Messages addressed to anyone else are dropped silently.
     */
    private fun dispatchMessage(msg: XMMessage) {
        if (msg.receiveId.isNullOrEmpty() || msg.receiveId == UserCache.instance.user.userId) {
            for (listener in onMessageListeners) {
                listener.onMessage(msg)
            }
        }
    }

    /**
     * The server's ack callback is the last argument. After the raw JSON is queued, the ack is
     * answered with the user id and args[1] and args[2]. If the arguments are missing or
     * malformed, the exception is caught and no ack is sent.
     */
    private fun onChatEvent(args: Array<out Any?>) {
        try {
            val ack = args[args.size - 1] as Ack
            val msgJson = args[0].toString()
            LogUtil.logDebug(TAG, "新消息:$msgJson")
            val user = UserCache.instance.user
            pushRawMessage(msgJson, user)
            ack.call(user.userId, args[1], args[2])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A connect error marks the state as disconnected, tells the listener, and then goes into the
     * same delayed-reconnect path as timeouts and disconnects.
     */
    private fun handleConnectError(args: Array<out Any?>) {
        val gsonResult = Gson().toJson(args)
        LogUtil.logDebug(TAG, "connectErrorEvent :$gsonResult")
        connectState.set(0)
        connectListener?.onSocketConnectEvent(SocketConnectEvent.CONNECT_ERROR)
        scheduleDelayedReconnect()
    }

    /**
     * If the socket still reports connected, it is disconnected again and checked once more 100 ms
     * later on the main looper, with isDestroying staying set in the meantime. Once it reports
     * disconnected, or is null, isDestroying is cleared and the socket is closed.
     */
    private fun scheduleDisconnect(socket: Socket?) {
        try {
            val handler = Handler(Looper.getMainLooper(), null)
            if (socket != null && socket.connected()) {
                val disconnect = socket.disconnect()
                handler.postDelayed({ runScheduledDisconnect(disconnect) }, 100)
            } else {
                isDestroying.set(false)
                socket?.close()
            }
        } catch (e: Exception) {
            isDestroying.set(false)
        }
    }

    private fun runScheduledDisconnect(it: Socket?) {
        scheduleDisconnect(it)
    }

    /**
     * Cancels any connect subscription still pending and resets the backoff count to 0. It then
     * marks the socket as connected before notifying the listener.
     */
    private fun handleConnectEvent(args: Array<out Any?>) {
        LogUtil.logDebug(TAG, "connectEvent ")
        connectDisposable?.let { dispose ->
            if (!dispose.isDisposed) {
                dispose.dispose()
            }
            connectDisposable = null
        }
        reconnectCount.set(0)
        connectState.set(1)
        connectListener?.onSocketConnectEvent(SocketConnectEvent.CONNECT)
    }

    /**
     * With force false, any call made more than 1 s after the last attempt reconnects, whatever
     * the connection state. With force true, the default, it connects only when there is no
     * connected socket and more than 2 s have passed. The state is checked again under the lock so
     * that concurrent callers create only one socket.
     */
    fun connectIfNeeded(force: Boolean = true) {
        if (!force && abs(System.currentTimeMillis() - lastConnectTime) > 1000) {
            lastConnectTime = System.currentTimeMillis()
            connectWithProvider()
        } else if ((socket == null || socket?.connected() != true) && abs(System.currentTimeMillis() - lastConnectTime) > 2000) {
            synchronized(this) {
                if (socket == null || socket?.connected() != true) {
                    lastConnectTime = System.currentTimeMillis()
                    connectWithProvider()
                }
            }
        }
    }

    /**
     * Reads the three connection values from the provider at call time. If no provider is set they
     * are null, and connectSocket returns early on the null push id.
     */
    private fun connectWithProvider(isReConnect: Boolean = false) {
        val address = connectProvider?.getAddress()
        val token = connectProvider?.getToken()
        val jpushId = connectProvider?.getJpushId()
        connectSocket(address, token, jpushId, isReConnect)
    }

    private fun handleConnectTimeout(args: Array<out Any?>) {
        LogUtil.logDebug(TAG, "connectTimeOutEvent ")
        connectState.set(0)
        connectListener?.onSocketConnectEvent(SocketConnectEvent.CONNECT_TIMEOUT)
        scheduleDelayedReconnect()
    }

    /**
     * Runs when 20 s pass without a server heart event. It forces a fresh connection, but only for
     * an enabled user while the app is in the foreground.
     */
    private fun onHeartTimer(it: Long?) {
        if (UserCache.instance.user.isEnabled && !inBackground) {
            connectWithProvider()
        }
    }

    /**
     * Acknowledges the server's echo with the current user id and reports ECHO to the listener. A
     * body that fails to parse is ignored.
     */
    private fun handleEchoEvent(args: Array<out Any?>) {
        LogUtil.logDebug(TAG, "echoEvent ")
        val ack = args[args.size - 1] as Ack
        val jsonString = args[0].toString()
        var msgId: String? = null
        try {
            val json = JSONObject(jsonString)
            msgId = json.getString("msgId")
        } catch (e: Exception) {
        }
        ack.call(UserCache.instance.user.userId)
        connectListener?.onSocketConnectEvent(SocketConnectEvent.ECHO)
    }


    /**
     * Built-in reconnection is turned off and forceNew is set, so each call yields an independent
     * manager. Retries come only from this class's timers.
     */
    private fun createSocket(token: String?, address: String?, jpushId: String): Socket {
        val options = IO.Options()
        options.reconnection = false
        options.forceNew = true
        // The device uuid is computed once and cached. If it comes back empty, the uuid parameter
        // is left out of the URL and computed again on the next call.
        if (uuid.isEmpty()) {
            uuid = getDeviceUuid()
        }
        var uuidString = ""
        if (uuid.isNotEmpty()) {
            uuidString += "&uuid=$uuid"
        }
        val urlString = "$address?accessToken=$token&osType=${AppContext.osType}$uuidString&jpushId=$jpushId"
        // the access token is masked before logging
        LogUtil.logDebug(TAG, urlString.replace("accessToken=$token", "accessToken=***"))
        val sk = IO.socket(urlString, options)
        // The listeners are the fixed field instances, not new lambdas, which lets destroySocket
        // remove exactly these handlers with off().
        sk.on("connect", onConnect)
            .on("reconnect", onReconnect)
            .on("connect_error", onConnectError)
            .on("connect_timeout", onConnectTimeout)
            .on("echo", onEcho)
            .on("chat", onChat)
            .on("disconnect", onDisconnect)
            .on("heart", onHeart)
        return sk
    }

    /**
     * Cancels the heart or reconnect timer first, so a pending timer cannot open a new connection
     * during teardown. It then detaches every event handler so the old socket's late events are
     * not handled.
     */
    private fun destroySocket() {
        Log.e(TAG, "destroySocket")
        heartDisposable?.let { dispose ->
            if (!dispose.isDisposed) {
                dispose.dispose()
            }
            heartDisposable = null
        }
        socket?.let {
            isDestroying.set(true)
            if (it.hasListeners("connect")) {
                it.off("connect", onConnect)
            }
            if (it.hasListeners("reconnect")) {
                it.off("reconnect", onReconnect)
            }
            if (it.hasListeners("connect_error")) {
                it.off("connect_error", onConnectError)
            }
            if (it.hasListeners("connect_timeout")) {
                it.off("connect_timeout", onConnectTimeout)
            }
            if (it.hasListeners("echo")) {
                it.off("echo", onEcho)
            }
            if (it.hasListeners("chat")) {
                it.off("chat", onChat)
            }
            if (it.hasListeners("disconnect")) {
                it.off("disconnect", onDisconnect)
            }
            if (it.hasListeners("heart")) {
                it.off("heart", onHeart)
            }
            if (it.connected()) {
                it.disconnect()
            }
            // The socket reference is passed to scheduleDisconnect before the field is cleared.
            // The old instance is still closed even though socket becomes null straight away.
            lastConnectTime = 0
            scheduleDisconnect(socket)
            socket = null
        }
    }

    private fun handleDisconnectEvent(args: Array<out Any?>) {
        LogUtil.logDebug(TAG, "disconnectEvent ")
        connectState.set(0)
        connectListener?.onSocketConnectEvent(SocketConnectEvent.DISCONNECT)
        scheduleDelayedReconnect()
    }

    /**
     * Returns an empty string when the id cannot be converted or the conversion throws.
     * createSocket treats that as having no uuid.
     */
    private fun getDeviceUuid(): String {
        var uuid: String?
        try {
            uuid = UuidUtil.toUuid(AppContext.deviceId)
            if (uuid != null) {
                return uuid
            }
        } catch (e: Exception) {
            LogUtil.logDebug(TAG, "getDeviceUUID() Exception")
        }
        return ""
    }

    /**
     * Triggered by network recovery. It acts only when the state is disconnected, the user is
     * enabled and the app is in the foreground. connectWithProvider is called with isReConnect
     * false, so connectSocket resets the count to 0 once it creates a socket.
     */
    private fun reconnectIfNeeded() {
        if (connectState.get() == 0 && UserCache.instance.user.isEnabled && !inBackground) {
            reconnectCount.set(1)
            connectWithProvider()
            LogUtil.logDebug(TAG, "reconnect ")
        }
    }

    /**
     * Each heart event cancels the running 20 s timer and starts a new one, so onHeartTimer fires
     * only after 20 s with no heart. Note that it also cancels a pending delayed reconnect held in
     * the same slot. A heart event with no arguments is ignored.
     */
    private fun handleHeartEvent(args: Array<out Any?>) {
        LogUtil.logDebug(TAG, "heartEvent ")
        if (args.isEmpty()) {
            LogUtil.logDebug("info", "heart callback error")
            return
        }
        try {
            if (heartDisposable != null) {
                if (heartDisposable?.isDisposed == false) {
                    heartDisposable?.dispose()
                }
                heartDisposable = null
            }
            heartDisposable = heartTimer.subscribe(heartConsumer)
        } catch (e: Exception) {
            LogUtil.logDebug("info", "heart callback error[2]")
        }
    }

    /**
     * Sending to an id in SysTargetIdEnum fails at once, unless the message is an MSG_READ
     * receipt. The message is marked SEND_ERROR and a local official-account notice is added. The
     * return value true tells the caller to stop before emitting anything.
     */
    private fun rejectSysTargetMessage(msg: Message, user: ActiveUser): Boolean {
        if (SysTargetIdEnum.isTargetIdExisting(msg.targetId) && msg.messageType != MessageTypeEnum.MSG_READ) {
            val sendType = MessageSendTypeEnum.SEND_ERROR
            msg.sendStatus = sendType
            if (msg.messageType.isStoredType) {
                DBClient.getInstance().getDatabase(user.userId)
                        .messageDao().updateSendStatus(msg.msgId, sendType)
            }
            onMessageSendStatusListeners.forEach {
                it.onSendStatusChanged(sendType, msg)
            }
            sendOfficialNotice(msg, user)
            return true
        }
        return false
    }

    /**
     * The library reconnect event resets the backoff and marks the state disconnected, but it does
     * not schedule a retry itself.
     */
    private fun handleReconnectEvent(args: Array<out Any?>) {
        LogUtil.logDebug(TAG, "reconnectEvent ")
        reconnectCount.set(0)
        connectState.set(0)
        connectListener?.onSocketConnectEvent(SocketConnectEvent.RECONNECT)
    }

    /**
     * Returns without doing anything while the heart timer or an earlier delayed reconnect is
     * still pending. That keeps only one retry queued at a time.
     */
    private fun scheduleDelayedReconnect() {
        if (heartDisposable != null) {
            if (heartDisposable?.isDisposed == false) {
                return
            }
            heartDisposable?.dispose()
        }
        heartDisposable = null
        val delTime: Long
        // The delay is reconnectCount seconds, capped at 60 s. For example, a count of 5 gives
        // 5000 ms, a count of 61 gives 60000 ms, and a count of 0 gives an immediate retry.
        if (reconnectCount.get() * 1000 > 60 * 1000) {
            delTime = (60 * 1000).toLong()
        } else {
            delTime = (reconnectCount.get() * 1000).toLong()
        }
        LogUtil.logDebug("delTime", "delTime=$delTime")
        delayTimer = Flowable.timer(delTime, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        // Errors from the timer are swallowed so that a failing timer does not crash the app.
        heartDisposable = delayTimer?.subscribe(reconnectConsumer, Consumer<Throwable> {
        })
    }

    /**
     * Reconnects with isReConnect true, which raises reconnectCount and so lengthens the next
     * backoff delay.
     */
    private fun onReconnectTimer(it: Long?) {
        if (UserCache.instance.user.isEnabled && !inBackground) {
            connectWithProvider(true)
        }
    }

    /**
     * While no socket is connected, it asks for a connection, blocks the current thread for 3 s
     * and calls itself with retryCount plus 1. Retry counts 0 to 7 each sleep, so failure is
     * reached after 8 sleeps, about 24 s. Callers that wrap this in an 8 s timeout get the timeout
     * error before that point.
     */
    private fun <T : Message> sendChatWithRetry(msgJson: String, msg: T, emitter: SingleEmitter<T>, user: ActiveUser, retryCount: Int, isTipError: Boolean) {
        if (socket != null && socket?.connected() == true) {
            socket?.emit("chat", msgJson, Ack { handleChatAck(msg, user, emitter, isTipError, it) })
        } else {
            // On giving up, the message is still delivered through onSuccess with sendStatus
            // SEND_ERROR. A local failure notice and a toast follow.
            if (retryCount >= 8) {
                val sendType = MessageSendTypeEnum.SEND_ERROR
                msg.sendStatus = sendType
                if (msg.messageType.isStoredType) {
                    DBClient.getInstance().getDatabase(user.userId)
                            .messageDao().updateSendStatus(msg.msgId, sendType)
                }
                onMessageSendStatusListeners.forEach {
                    it.onSendStatusChanged(sendType, msg)
                }
                emitter.onSuccess(msg)
                sendFailedNotice(msg, user)
                ToastUtil.showToast("网络异常,请检查网络连接")
            } else {
                connectIfNeeded()
                Thread.sleep(3000)
                sendChatWithRetry(msgJson, msg, emitter, user, retryCount + 1, isTipError)
            }
        }
    }

    /**
     * Follows the same steps as sendMessageAndEmit, except that it inserts nothing. It expects the
     * message to already have its database id.
     */
    private fun <T : Message> sendSocketMessage(msg: T, emitter: SingleEmitter<T>, user: ActiveUser, isCacheMessage: Boolean = true, isTipError: Boolean = true) {
        val msgJson = msg.xmMessage.toSocketJson()
        // The socket JSON has already been taken from the uploaded state. After that, file
        // messages have their stored body rebuilt, for example with the uploaded URLs, and saved.
        if (msg.isFileMessage() && msg.messageType.isStoredType) {
            msg.xmMessage.body = msg.buildSaveBody()
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateMessageContent(msg.msgId, msg.xmMessage.body)
        }
        LogUtil.logDebug(TAG, "发送：$msgJson")
        if (isCacheMessage) {
            ConversationUtil.saveConversation(msgJson, msg.xmMessage, user, true)
        }
        if (rejectSysTargetMessage(msg, user)) {
            return
        }
        val sendType = MessageSendTypeEnum.SENDIND
        msg.sendStatus = sendType
        if (msg.messageType.isStoredType) {
            DBClient.getInstance().getDatabase(user.userId)
                    .messageDao().updateSendStatus(msg.msgId, sendType)
        }
        onMessageSendStatusListeners.forEach {
            it.onSendStatusChanged(sendType, msg)
        }
        sendChatWithRetry(msgJson, msg, emitter, user, 0, isTipError)
    }

    /**
     * Upload failures error the stream after uploadFileAndSend marks SEND_ERROR_FILE, so no
     * socket send is tried and that status is kept.
     */
    private fun <T : BaseFileMessage> sendFileMessage(msg: T, callback: Consumer<T>?, user: ActiveUser) {
        // Has two stages: first the upload, then the socket send with an 8 s timeout. Any error in
        // either stage goes to onFileSendError. The observer is empty because all results are
        // reported through status listeners.
        Single.create { it: SingleEmitter<T> ->
            uploadFileAndSend(callback, msg, user, this, it)
        }.flatMap {
            sendFileWithTimeout(msg, user, it)
        }.doOnError {
            onFileSendError(msg, user, it)
        }.subscribeOn(Schedulers.io())
            .subscribe(object : io.reactivex.SingleObserver<T> {
                override fun onSuccess(t: T) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Runs on the io thread. It hands the message to the caller's callback before inserting it, so
     * the callback sees the message before it has a database id. It then marks the message
     * SENDING_FILE and uploads its files.
     */
    private fun <T : BaseFileMessage> uploadFileAndSend(callback: Consumer<T>?, msg: T,
                                                       user: ActiveUser, socketManager: SocketManager,
                                                       it: SingleEmitter<T>) {
        callback?.accept(msg)
        if (msg.messageType.isStoredType) {
            msg.setId(DBClient.getInstance().getDatabase(user.userId).messageDao()
                    .insertMessage(msg.xmMessage))
        }
        val sendType = MessageSendTypeEnum.SENDING_FILE
        msg.sendStatus = sendType
        if (msg.messageType.isStoredType) {
            DBClient.getInstance().getDatabase(user.userId)
                    .messageDao().updateSendStatus(msg.msgId, sendType)
        }
        socketManager.onMessageSendStatusListeners.forEach {
            it.onSendStatusChanged(sendType, msg)
        }
        // The local file and the cover are uploaded one after the other under the "chat/" prefix.
        // A null path skips that upload, and if both are null the stage succeeds at once with no
        // URLs set.
        try {
            val localPath = msg.localPath
            if (localPath != null) {
                val url = XOSSClient.getInstance().uploadFile("chat/", localPath)
                msg.netUrl = url
            }
            val coverPath = msg.coverPath
            if (coverPath != null) {
                val url = XOSSClient.getInstance().uploadFile("chat/", coverPath)
                msg.coverUrl = url
            }
            it.onSuccess(msg)
        } catch (e: Exception) {
            val sendType = MessageSendTypeEnum.SEND_ERROR_FILE
            msg.sendStatus = sendType
            if (msg.messageType.isStoredType) {
                DBClient.getInstance().getDatabase(user.userId)
                        .messageDao().updateSendStatus(msg.msgId, sendType)
            }
            socketManager.onMessageSendStatusListeners.forEach {
                it.onSendStatusChanged(sendType, msg)
            }
            it.onError(e)
        }
    }

    /**
     * The argument it is the message produced by the upload stage. The send uses msg, captured
     * from the caller, instead.
     */
    private fun <T : BaseFileMessage> sendFileWithTimeout(msg: T, user: ActiveUser, it: T): Single<T> {
        return Single.create { emitter: SingleEmitter<T> ->
            emitFileMessage(msg, user, emitter)
        }.timeout(8000, TimeUnit.MILLISECONDS)
    }

    /**
     * Saves the conversation without conditions and always shows error notices, because file
     * messages take no caching or tip flags.
     */
    private fun <T : BaseFileMessage> emitFileMessage(msg: T, user: ActiveUser, it: SingleEmitter<T>) {
        val msgJson = msg.xmMessage.toSocketJson()
        if (msg.isFileMessage() && msg.messageType.isStoredType) {
            msg.xmMessage.body = msg.buildSaveBody()
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateMessageContent(msg.msgId, msg.xmMessage.body)
        }
        LogUtil.logDebug(TAG, "发送：$msgJson")
        ConversationUtil.saveConversation(msgJson, msg.xmMessage, user, true)
        if (rejectSysTargetMessage(msg, user)) {
            return
        }
        val sendType = MessageSendTypeEnum.SENDIND
        msg.sendStatus = sendType
        if (msg.messageType.isStoredType) {
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
        }
        onMessageSendStatusListeners.forEach {
            it.onSendStatusChanged(sendType, msg)
        }
        sendChatWithRetry(msgJson, msg, it, user, 0, true)
    }

    /**
     * An upload failure has already been recorded as SEND_ERROR_FILE, so this returns early and
     * keeps that more specific status. Other errors, including the 8 s timeout, become SEND_ERROR.
     */
    private fun <T : BaseFileMessage> onFileSendError(msg: T, user: ActiveUser, it: Throwable) {
        if (msg.sendStatus == MessageSendTypeEnum.SEND_ERROR_FILE) {
            return
        }
        val sendType = MessageSendTypeEnum.SEND_ERROR
        msg.sendStatus = sendType
        if (msg.messageType.isStoredType) {
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
        }
        onMessageSendStatusListeners.forEach {
            it.onSendStatusChanged(sendType, msg)
        }
    }

    /**
     * The whole store-and-send chain runs on the io thread under an 8 s timeout. A timeout or
     * other error marks the message SEND_ERROR through sendMessageError.
     */
    private fun <T : Message> sendMessageWithTimeout(msg: T, callback: Consumer<T>?, user: ActiveUser, isCacheMessage: Boolean = true, isTipError: Boolean = true) {
        Single.create { it: SingleEmitter<T> ->
            sendMessageAndEmit(callback, msg, isCacheMessage, user, this, isTipError, it)
        }.timeout(8000, TimeUnit.MILLISECONDS)
                .doOnError {
                    sendMessageError(this, msg, user, it)
                }.subscribeOn(Schedulers.io())
                .subscribe(object : io.reactivex.SingleObserver<T> {
                    override fun onSuccess(t: T) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    private fun <T : Message> sendMessageAndEmit(callback: Consumer<T>?, msg: T, isCacheMessage: Boolean,
                                                 user: ActiveUser, socketManager: SocketManager,
                                                 isTipError: Boolean, it: SingleEmitter<T>) {
        // The callback runs before the database insert, so the message it sees has no id assigned
        // yet.
        callback?.accept(msg)
        // The message is inserted only when it is a stored type and isCacheMessage is set.
        // Otherwise the later status updates use whatever msgId the message already has.
        if (msg.messageType.isStoredType && isCacheMessage) {
            msg.setId(DBClient.getInstance().getDatabase(user.userId).messageDao().insertMessage(msg.xmMessage))
        }
        val msgJson = msg.xmMessage.toSocketJson()
        if (msg.isFileMessage() && msg.messageType.isStoredType) {
            msg.xmMessage.body = msg.buildSaveBody()
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateMessageContent(msg.msgId, msg.xmMessage.body)
        }
        LogUtil.logDebug(TAG, "发送：$msgJson")
        if (isCacheMessage) {
            ConversationUtil.saveConversation(msgJson, msg.xmMessage, user, true)
        }
        if (rejectSysTargetMessage(msg, user)) {
            return
        }
        val sendType = MessageSendTypeEnum.SENDIND
        msg.sendStatus = sendType
        if (msg.messageType.isStoredType) {
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
        }
        socketManager.onMessageSendStatusListeners.forEach {
            it.onSendStatusChanged(sendType, msg)
        }
        socketManager.sendChatWithRetry(msgJson, msg, it, user, 0, isTipError)
    }

    private fun <T : Message> sendMessageError(socketManager: SocketManager, msg: T, user: ActiveUser, it: Throwable) {
        val sendType = MessageSendTypeEnum.SEND_ERROR
        msg.sendStatus = sendType
        if (msg.messageType.isStoredType) {
            DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
        }
        socketManager.onMessageSendStatusListeners.forEach {
            it.onSendStatusChanged(sendType, msg)
        }
    }

    /**
     * Every outcome calls emitter.onSuccess, so the Single never fails because of the ack. Success
     * or failure is carried only in msg.sendStatus and in the status listeners.
     */
    private fun <T : Message> handleChatAck(msg: T, user: ActiveUser,
                                            emitter: SingleEmitter<T>, isTipError: Boolean, args: Array<out Any?>) {
        val ack = Gson().toJson(args)
        LogUtil.logDebug(TAG, ack)

        // An ack with no arguments counts as a failed send, with no notice or toast.
        if (args.isEmpty()) {
            val sendType = MessageSendTypeEnum.SEND_ERROR
            msg.sendStatus = sendType
            if (msg.messageType.isStoredType) {
                DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
            }
            onMessageSendStatusListeners.forEach {
                it.onSendStatusChanged(sendType, msg)
            }
            emitter.onSuccess(msg)
        } else {
            val response = try {
                gson.fromJson(args[0].toString(), SendResponse::class.java)
            } catch (e: Exception) {
                null
            }
            when {
                // The branches are checked in order, so code 1 means SENDED even when the response
                // message is empty.
                response != null && response.code == 1 -> {
                    val sendType = MessageSendTypeEnum.SENDED
                    msg.sendStatus = sendType
                    if (msg.messageType.isStoredType) {
                        DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
                    }
                    onMessageSendStatusListeners.forEach {
                        it.onSendStatusChanged(sendType, msg)
                    }
                    emitter.onSuccess(msg)
                }
                // For this particular code, the server's own text is shown as a toast, and a local
                // failure notice is added when isTipError is set.
                response != null && response.code == 90040008 -> {
                    val sendType = MessageSendTypeEnum.SEND_ERROR
                    msg.sendStatus = sendType
                    if (msg.messageType.isStoredType) {
                        DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
                    }
                    onMessageSendStatusListeners.forEach {
                        it.onSendStatusChanged(sendType, msg)
                    }
                    emitter.onSuccess(msg)
                    if (isTipError) {
                        sendFailedNotice(msg, user)
                    }
                    ToastUtil.showToast(response.msg)
                }
                // An unparseable ack, or a response with no message text, shows a toast with the
                // response code, or -1 when nothing could be parsed.
                response == null || response.msg.isNullOrEmpty() -> {
                    val sendType = MessageSendTypeEnum.SEND_ERROR
                    msg.sendStatus = sendType
                    if (msg.messageType.isStoredType) {
                        DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
                    }
                    onMessageSendStatusListeners.forEach {
                        it.onSendStatusChanged(sendType, msg)
                    }
                    emitter.onSuccess(msg)
                    if (isTipError) {
                        sendFailedNotice(msg, user)
                    }
                    ToastUtil.showToast("服务器异常[${response?.code ?: -1}]")
                }
                else -> {
                    val sendType = MessageSendTypeEnum.SEND_ERROR
                    msg.sendStatus = sendType
                    if (msg.messageType.isStoredType) {
                        DBClient.getInstance().getDatabase(user.userId).messageDao().updateSendStatus(msg.msgId, sendType)
                    }
                    onMessageSendStatusListeners.forEach {
                        it.onSendStatusChanged(sendType, msg)
                    }
                    emitter.onSuccess(msg)
                }
            }
        }
    }
    /**
     * Stores the message locally and, optionally, in the conversation, but never emits it on the
     * socket. The notice helpers use it to add local system lines. When isTipSuccess is set,
     * listeners get onMessageSend on the main thread.
     */
    fun <T : Message> sendMessage(msg: T, isCacheMessage: Boolean = false, isTipSuccess: Boolean = false) {
        val user = UserCache.instance.user
        Single.create { it: SingleEmitter<Message> ->
            saveLocalAndEmit(msg, user, isCacheMessage, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.SingleObserver<Message> {
                override fun onSuccess(t: Message) {
                    if (isTipSuccess) {
                        onMessageSendStatusListeners.forEach {
                            it.onMessageSend(t)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }
    /**
     * Messages that report isFileMessage and are BaseFileMessage go through upload first. All
     * others go straight to the timed socket send. The unchecked cast depends on that type check.
     */
    fun <T : Message> sendMessageWithCallback(msg: T, callback: Consumer<T>?, isCacheMessage: Boolean = true, isTipError: Boolean = true) {
        val user = UserCache.instance.user
        if (msg.isFileMessage() && msg is BaseFileMessage) {
            sendFileMessage(msg, callback as Consumer<BaseFileMessage>?, user)
        } else {
            sendMessageWithTimeout(msg, callback, user, isCacheMessage, isTipError)
        }
    }
    /**
     * connectWithProvider needs a provider to get connection values, so callers can check for one
     * before connecting.
     */
    fun isSocketConnectProviderSet(): Boolean {
        return connectProvider != null
    }

    /**
     * Only a change to CONNECT triggers a reconnect. Losing the network is handled through the
     * socket's own disconnect event.
     */
    override fun onNetworkTypeChanged(netWorkType: NetWorkType) {
        when (netWorkType) {
            NetWorkType.CONNECT -> reconnectIfNeeded()
            else -> {
            }
        }
    }

    override fun onBackgroundStatusChanged(state: BackgroundStatus) {
        LogUtil.logDebug(TAG, "onAppBackgroundStatusChange : $state")
        when (state) {
            // Going to the background destroys the socket. The inBackground flag also stops the
            // heart timer and the reconnect timers from reopening it.
            BackgroundStatus.BACKGROUND -> {
                inBackground = true
                closeSocket()
            }
            // Returning to the foreground forces a connection check for an enabled user. APP_START
            // only clears the flag.
            BackgroundStatus.BACK_TO_FOREGROUND -> {
                inBackground = false
                if (UserCache.instance.user.isEnabled) {
                    Log.e("SocketManager", "checkAndConnectSocket")
                    connectIfNeeded(true)
                }
            }
            BackgroundStatus.APP_START -> {
                inBackground = false
            }
            else -> {
            }
        }
    }

    /**
     * 发送违规用语警告通知
     */
    fun sendViolationWarning(groupId: String, msgTargetTypeEnum: MsgTargetTypeEnum, user: ActiveUser) {
        // Builds a group notice from the given group id and target type, addressed from the
        // current user. It is added locally with a success callback and is not sent to the server.
        val groupNotifyMessage = GroupNotifyMessage()
        groupNotifyMessage.msgString = "请勿发送违规用语，多次发送系统将自动禁言，如检测到严重违规将进行封号处理"
        MessageUtil.buildBaseMsg(groupNotifyMessage, msgTargetTypeEnum, groupId, "", "", user.id, MessageTypeEnum.MIN_NOTICE_TEXT)
        sendMessage(groupNotifyMessage, false, true)
    }

    fun sendGroupRuleNotice(groupId: String, user: ActiveUser) {
        val groupNotifyMessage = GroupNotifyMessage()
        groupNotifyMessage.msgString = "请规范使用群聊及单聊功能，禁止用于一切违规途径，系统检测到违规内容将自动封禁相关账号"
        MessageUtil.buildBaseMsg(groupNotifyMessage, MsgTargetTypeEnum.GROUP, groupId, "", "", user.id, MessageTypeEnum.MIN_NOTICE_TEXT)
        sendMessage(groupNotifyMessage, false, true)
    }

    /**
     * The notice is placed in the failed message's own conversation. Missing target fields fall
     * back to SYS and empty strings.
     */
    fun sendFailedNotice(msg: Message, user: ActiveUser) {
        val groupNotifyMessage = GroupNotifyMessage()
        groupNotifyMessage.msgString = "发送失败，请重新发送"
        MessageUtil.buildBaseMsg(groupNotifyMessage, msg.targetType ?: MsgTargetTypeEnum.SYS, msg.targetId ?: "", msg.targetName ?: "", msg.targetHeadUrl ?: "", user.id, MessageTypeEnum.MIN_NOTICE_TEXT)
        sendMessage(groupNotifyMessage, false, true)
    }
    /**
     * Added locally to the same conversation as the rejected message, to explain why a system
     * target cannot receive messages.
     */
    fun sendOfficialNotice(msg: Message, user: ActiveUser) {
        val singleNotifyMessage = SingleNotifyMessage()
        singleNotifyMessage.msgString = "该账号为功能介绍官方号，无法收取您的消息，若您有任何问题或反馈，请联系在线客服"
        MessageUtil.buildBaseMsg(singleNotifyMessage, msg.targetType ?: MsgTargetTypeEnum.SYS, msg.targetId ?: "", msg.targetName ?: "", msg.targetHeadUrl ?: "", user.id, MessageTypeEnum.MIN_NOTICE_TEXT)
        sendMessage(singleNotifyMessage, false, true)
    }
    /**
     * Closing tears the socket down without clearing connectProvider, so a later connectIfNeeded
     * can reconnect.
     */
    fun closeSocket() {
        destroySocket()
    }

    /**
     * An empty push id ends the attempt silently. A missing token or address sends the user to
     * login. Otherwise the socket is rebuilt under the lock, but only for an enabled user.
     */
    fun connectSocket(address: String?, token: String?, jpushId: String?, isReConnect: Boolean = false) {
        LogUtil.logDebug(TAG, "connectSocket " + "isReConnect:" + isReConnect + "  ")

        if (jpushId.isNullOrEmpty()) {
            LogUtil.logDebug(TAG, "connectSocket 极光推送id还没有获取到")
            return
        }
        if (token.isNullOrEmpty() || address.isNullOrEmpty()) {
            LogUtil.logDebug(TAG, "connectSocket " + "token:" + token + "," + "address=" + address + "," + "error ")
            Net.instance.netCallback?.navigateToLogin(null)
        } else {
            synchronized(this) {
                if (UserCache.instance.user.isEnabled) {
                    // The old socket is torn down first; if it is still disconnecting,
                    // isDestroying is set and this attempt is abandoned, with a delayed reconnect
                    // scheduled in its place.
                    destroySocket()
                    // The old socket is still disconnecting, so this attempt is abandoned and a
                    // delayed reconnect takes its place.
                    if (isDestroying.get()) {
                        connectState.set(0)
                        scheduleDelayedReconnect()
                        return
                    }
                    LogUtil.logDebug(TAG, "【*】connectSocket " + "isReConnect:" + isReConnect + "  ")
                    this.socket = createSocket(token, address, jpushId)
                    // The local value shadows the field. A reconnect adds 1 to the stored count,
                    // which feeds the backoff delay, and any other connect resets it to 0.
                    val reconnectCount = reconnectCount.get()
                    if (isReConnect) {
                        this.reconnectCount.set(reconnectCount + 1)
                    } else {
                        this.reconnectCount.set(0)
                    }
                    this.socket?.connect()
                }
            }
        }
    }

    /**
     * Emits the heart payload with the current user id only while connected. When disconnected it
     * does nothing and does not queue anything.
     */
    fun sendHeartbeat() {
        if (socket?.connected() == true) {
            val heartBeatStr = "{\"devType\":1,\"messageType\":31,\"fromId\":\"" + UserCache.instance.user.userId + "\"}"
            socket?.emit("heart", heartBeatStr)
            LogUtil.logDebug(TAG, "send heart")
        }
    }


    /**
     * Feeds the Flowable built in subscribeMessages. That needs flowableEmitter to have been
     * assigned by that Flowable's subscription.
     */
    fun pushRawMessage(msgJson: String, user: ActiveUser) {
        flowableEmitter.onNext(msgJson to user)
    }
    fun setSocketConnectProvider(socketConnectProvider: ConnectProvider) {
        this.connectProvider = socketConnectProvider
    }

    override fun subscribe(emitter: FlowableEmitter<Pair<String, ActiveUser>>) {
        flowableEmitter = emitter
    }
    /**
     * Supplies connection values. They are read again on every connect attempt, so a refreshed
     * token is picked up by the next retry.
     */
    interface ConnectProvider {
        fun getToken(): String

        fun getAddress(): String

        fun getJpushId(): String
    }

    companion object {
        const val TAG = "SocketManager"

        /**
         * Created on first access under a lock, so every caller shares one instance, along with
         * its listeners and its registrations made in init.
         */
        private val singleton: SocketManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SocketManager() }

        @JvmStatic
        fun getInstance(): SocketManager = singleton

        fun getInstanceLazy(): SocketManager = singleton
    }

    /**
     * Inserts stored-type messages to get their id and optionally updates the conversation. It
     * always completes with the message and never throws through the emitter.
     */
    private fun saveLocalAndEmit(msg: Message, user: ActiveUser, isCacheMessage: Boolean, it: SingleEmitter<Message>) {
        if (msg.messageType.isStoredType) {
            msg.setId(DBClient.getInstance().getDatabase(user.userId).messageDao()
                    .insertMessage(msg.xmMessage))
        }
        val msgJson = msg.xmMessage.toSocketJson()
        LogUtil.logDebug(TAG, "本地存入：${msgJson}")
        if (isCacheMessage) {
            ConversationUtil.saveConversation(msgJson, msg.xmMessage, user, true)
        }
        it.onSuccess(msg)
    }
}
