package com.draneria.xxw.snas.store

import android.app.Application
import android.os.Looper
import android.widget.TextView
import app.net.AppContext
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 5.21: the store order detail screen shows its order's state, receiver and number, and stays on it when paged past either end. */
@Config(application = Application::class)
class GoodsOrderDetailTest : BackendTestBase() {
    @get:Rule
    val storage = object : ExternalResource() {
        override fun before() {
            MMKV.initialize(RuntimeEnvironment.getApplication())
        }
    }

    @Before
    fun startCore() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.initialize(app, backend.serverUrl, "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", Gson(),
            app.filesDir.absolutePath + "/download/", 1)
    }

    @Test
    fun theOrderAwaitingShipmentIsShownAndPagingStopsAtItsEnds() {
        val screen = Robolectric.buildActivity(GoodsOrderDetailActivity::class.java).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals("等待发货", text(R.id.tvStatus))
        assertEquals("张伟  130*****000", text(R.id.tvName))
        assertEquals("10072024062411020300003309", text(R.id.tvOrderNo))

        for (id in listOf(R.id.next, R.id.last)) {
            screen.findViewById<TextView>(id).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals("10072024062411020300003309", text(R.id.tvOrderNo))
        }
    }
}
