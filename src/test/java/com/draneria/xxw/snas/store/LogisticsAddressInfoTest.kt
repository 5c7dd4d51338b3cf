package com.draneria.xxw.snas.store

import android.app.Application
import android.os.Looper
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.net.AppContext
import com.draneria.im.xxcore.util.ToastCreator
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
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
import org.robolectric.shadows.ShadowToast

/** Job 5.22 (its address screen): an order's receiver is shown and the address copied for the courier. */
@Config(application = Application::class)
class LogisticsAddressInfoTest : BackendTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val storage = object : ExternalResource() {
        override fun before() {
            MMKV.initialize(app)
        }
    }

    @Before
    fun startCore() {
        AppContext.initialize(app, backend.serverUrl, "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", Gson(),
            app.filesDir.absolutePath + "/download/", 1)
        ToastCreator::class.java.getDeclaredField("shown").apply { isAccessible = true }
            .let { (it.get(ToastCreator.instance) as AtomicBoolean).set(false) }
    }

    @Test
    fun theReceiverIsShownAndTheAddressAloneIsCopied() {
        val activity = Robolectric.buildActivity(LogisticsAddressInfoActivity::class.java,
            Intent(app, LogisticsAddressInfoActivity::class.java)
                .putExtra("name", "张三").putExtra("phone", "13800000000").putExtra("address", "上海市浦东新区1号"))
            .setup().get()
        assertEquals("张三", activity.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("13800000000", activity.findViewById<TextView>(R.id.tvPhone).text.toString())

        activity.findViewById<TextView>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitFor { ShadowToast.getTextOfLatestToast() == "地址已复制到剪贴板" }
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("上海市浦东新区1号", clip.getItemAt(0).text.toString())
    }
}
