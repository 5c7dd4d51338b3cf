package com.draneria.xxw.snas

import android.os.Looper
import androidx.lifecycle.LiveData
import app.net.ActiveUser
import app.net.MessageTypeAdapter
import app.net.MsgTargetTypeAdapter
import app.net.UrlStore
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.AccountListCache
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.snas.backend.StubBackend
import com.snas.backend.User
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
        // A post that an earlier test's background work queued after that test's end was dropped with the looper's
        // queue: its LiveData keeps the pending value and never posts again. The app's process-wide ones are freed of it.
        freePendingPost(AccountListCache.instance, "accountListLV")
        freePendingPost(UserCache.getInstanceLazy(), "userLiveData")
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
        // A LiveData.postValue left queued at a test's end would keep its pending value, and never post again in later tests.
        shadowOf(Looper.getMainLooper()).idle()
        backend.stop()
    }

    private fun freePendingPost(owner: Any, field: String) {
        val live = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner)
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }.set(live, notSet)
    }

    /** A user in the stand-in with a valid token, signed in on the app as a log-in answer is saved (UserRepository.saveUser); needs AppContext initialised. */
    fun logIn(phone: String = "13800000000", nickname: String = "tester"): User {
        val user = backend.state.addUser(phone, "123456", nickname)
        val session = Gson().fromJson(Gson().toJson(user.toJson()), ActiveUser::class.java)
        session.isEnabled = true
        UserCache.getInstanceLazy().saveUser2(session)
        return user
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
