package com.draneria.xxw.snas

import android.os.Looper
import androidx.lifecycle.LiveData
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ActiveUser
import app.net.AppContext
import app.net.ConversationUtil
import app.net.EventBus
import app.net.MessageTypeAdapter
import app.net.MsgTargetTypeAdapter
import app.net.UrlStore
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.AccountListCache
import com.draneria.im.xxcore.util.ToastCreator
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.snas.backend.OssBucket
import com.snas.backend.StubBackend
import com.snas.backend.User
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient

/**
 * Base of the tests that run the app against the stand-in backend: before each test it starts the
 * stand-in on free loopback ports and points the app's server setting (UrlStore) at it; after the
 * test it stops it. [logIn] makes a user with a valid token and signs the app in as a login does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTestBase {
    lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        // What an earlier test's answers posted after that test's looper was emptied runs now, not in this test's steps.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.reset()
        // A post that an earlier test's background work queued after that test's end was dropped with the looper's
        // queue: its LiveData keeps the pending value and never posts again. The app's process-wide ones are freed of it.
        freePendingPost(AccountListCache.instance, "accountListLV")
        freePendingPost(UserCache.getInstanceLazy(), "userLiveData")
        // Screens of earlier tests are never destroyed, so their listeners on the app's one EventBus (WeChat's answer to
        // WxAuthHelper among them) would act in this test too: a wallet's WeChat bind screen bound the account first.
        EventBus.getInstance().subscriptionMap?.run { values.forEach { it.dispose() }; clear() }
        toastGone()
        // a chat screen an earlier test left resumed still counts as on screen (no unread counted for it): none is
        ConversationUtil.setCurrentTarget(MsgTargetTypeEnum.SYS, null)
        // a load of an earlier test whose answer was dropped with that test's looper keeps its id marked as loading, and no later load of it runs
        listOf("loadingGroupIds", "loadingFriendIds", "loadingMemberTags").forEach {
            (CacheModel::class.java.getDeclaredField(it).apply { isAccessible = true }.get(CacheModel.instance) as MutableSet<*>).clear()
        }
        // the picture picker ignores an open within 600 ms of its last one, by a clock that starts again with each test
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        backend = StubBackend.start()
        UrlStore.saveUrls(backend.serverUrl, backend.socketUrl)
        // The app built its Retrofit from the setting at start; it is rebuilt as on a server change (UrlConfigurator).
        val gson = GsonBuilder().registerTypeAdapter(MsgTargetTypeEnum::class.java, MsgTargetTypeAdapter())
            .registerTypeAdapter(MessageTypeEnum::class.java, MessageTypeAdapter()).create()
        Net.getInstanceLazy().reinitRetrofit(UrlStore.getServerUrl(), gson)
        // App.onCreate gives the refresh layouts their default header (a static); tests run under another Application get it here.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
    }

    @After
    fun stopBackend() {
        // A request still running would answer (a toast, a screen) in a later test, or fail there once the stand-in is gone:
        // the app's requests are let end (5 s at most), and a LiveData.postValue left queued would keep its pending value
        // and never post again in later tests.
        val calls = (Net.getInstanceLazy().baseRetrofit.callFactory() as OkHttpClient).dispatcher()
        val end = System.currentTimeMillis() + 5000
        while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        backend.stop()
        // the app's socket hears the stand-in go and shows it: that runs here, not in the next test's set-up
        val socket = SocketManager.getInstance().socket
        val gone = System.currentTimeMillis() + 2000
        while (socket?.connected() == true && System.currentTimeMillis() < gone) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun freePendingPost(owner: Any, field: String) {
        val live = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner)
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }.set(live, notSet)
    }

    /**
     * A user in the stand-in with a valid token, signed in on the app as a log-in answer is saved (UserRepository.saveUser);
     * needs AppContext initialised. It empties the user's database (kept open for the process, and an earlier test's user
     * had the same id) and the process's chat cache.
     */
    fun logIn(phone: String = "13800000000", nickname: String = "tester"): User {
        val user = backend.state.addUser(phone, "123456", nickname)
        val session = Gson().fromJson(Gson().toJson(backend.account.profile(user)), ActiveUser::class.java)
        session.isEnabled = true
        UserCache.getInstanceLazy().saveUser2(session)
        DBClient.getInstance().getDatabase(user.id).clearAllTables()
        CacheModel.instance.clearCache()
        return user
    }

    /** The app core as the chat tests start it (AppContext on the stand-in, uploading to its OSS bucket: [viaOssBucket]), and a user signed in ([logIn]). */
    fun chatLogIn(): User {
        startCoreOnOssBucket()
        return logIn()
    }

    /** AppContext on the stand-in, with the stand-in's OSS bucket (OssBucket) as the app's OSS endpoint. */
    fun startCoreOnOssBucket() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, UrlStore.getBaseUrl(), "bucket", OssBucket.endpoint, Gson(), app.filesDir.path, 1)
    }

    /** Runs [block] with the JVM's proxy at the OSS bucket, whose endpoint host does not resolve (the loopback stand-in stays direct). */
    fun <T> viaOssBucket(block: () -> T): T {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", OssBucket.port.toString())
        try {
            return block()
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    /** The bytes the OSS bucket holds under the object [url] that the app's upload answered. */
    fun ossObject(url: String): ByteArray? = OssBucket.objects[URLDecoder.decode(url.removePrefix(OssBucket.endpoint + "/"), "UTF-8")]

    /** Waits for the app's toast [text], then tells the app's one ToastCreator it is gone (Robolectric never hides a toast), so the next one shows. */
    fun toasted(text: String) {
        // a toast left "shown" (Robolectric never hides one) makes the app retry its next toast 300 ms later
        val shown = ToastCreator::class.java.getDeclaredField("shown").apply { isAccessible = true }.get(ToastCreator.instance) as AtomicBoolean
        // shown since the last toasted(), even if a later toast (an earlier test's send giving up) came after it
        waitFor { ShadowToast.showedToast(text) || run { shown.set(false); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); false } }
        toastGone()
        ShadowToast.reset()
    }

    /** The one ToastCreator of the test JVM is told that the last toast is gone, and that no text waits to show, as after a hidden toast. */
    fun toastGone() {
        ToastCreator::class.java.getDeclaredField("shown").apply { isAccessible = true }.let { (it.get(ToastCreator.instance) as AtomicBoolean).set(false) }
        ToastCreator::class.java.getDeclaredField("lastMessage").apply { isAccessible = true }.set(ToastCreator.instance, null)
    }

    /** The visible texts of [list]'s rows, laid out [height] pixels high. */
    fun shownTexts(list: RecyclerView, height: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        return texts
    }

    /**
     * Connects the app's socket as [user], as the start does. The socket is one for the process: one an earlier test left
     * (with its pending reconnect) is closed first, and a connect made while that close still runs is dropped
     * (SocketManager.connectSocket), so it is tried until a socket is made. It returns once both sides have heard the
     * connect (the stand-in counts the user online first, and a send before the app's socket hears it waits 3 s a try).
     */
    fun connectSocket(user: User) {
        val socket = SocketManager.getInstance()
        socket.closeSocket()
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            socket.connectSocket(UrlStore.getSocketUrl(), user.token, "jpush-1")
            socket.socket != null
        }
        waitFor { backend.socket.online[user.id]?.isNotEmpty() == true && socket.socket?.connected() == true }
    }

    /**
     * Closes the app's socket and moves the main clock until the close has ended: SocketManager checks it every 100 ms of
     * that clock and drops each connect meanwhile, and a check left queued at a test's end is dropped with the looper's queue.
     */
    fun closeSocket() {
        val socket = SocketManager.getInstance()
        val destroying = SocketManager::class.java.getDeclaredField("isDestroying").apply { isAccessible = true }.get(socket) as AtomicBoolean
        socket.closeSocket()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !destroying.get() }
    }

    /** Posts [body] to the stand-in's [path] as [user]'s own app does, under their token; the answer's data. */
    fun postAs(user: User, path: String, body: Map<String, Any?>): JsonElement? {
        val http = URL(backend.serverUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.setRequestProperty("Authorization", user.token)
        http.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        return Gson().fromJson(http.inputStream.reader(), JsonObject::class.java)["data"]
    }

    /** Runs the main looper until [done] holds (requests, clicks and timers finish on other threads); fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
