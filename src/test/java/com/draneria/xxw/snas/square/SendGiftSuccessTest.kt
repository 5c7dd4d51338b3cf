package com.draneria.xxw.snas.square

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.net.AppContext
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareGiftBean
import com.draneria.xxw.snas.main.MainActivity
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 5.34 (its end): the sent gift is shown, a gift without a name as the coin, and the button goes back to the main screen's square tab. */
@Config(application = Application::class)
class SendGiftSuccessTest : BackendTestBase() {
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
    }

    private fun sent(gift: SquareGiftBean) = Robolectric.buildActivity(SendGiftSuccessActivity::class.java,
        Intent(app, SendGiftSuccessActivity::class.java).putExtra("SquareGiftBean", gift)).setup().get()

    @Test
    fun theSentGiftIsShownAndSureGoesToTheSquareTab() {
        val rose = sent(SquareGiftBean(giftAmount = 9.9, giftName = "玫瑰", imgPath = "https://images.example/rose.png"))
        assertEquals("玫瑰", rose.findViewById<TextView>(R.id.tvGiftName).text.toString())
        assertEquals("9.9", rose.findViewById<TextView>(R.id.tvGiftAmount).text.toString())
        assertEquals(View.VISIBLE, rose.findViewById<View>(R.id.ivGift).visibility)

        val coins = sent(SquareGiftBean(giftAmount = null))
        assertEquals("闲币", coins.findViewById<TextView>(R.id.tvGiftName).text.toString())
        assertEquals("0", coins.findViewById<TextView>(R.id.tvGiftAmount).text.toString())
        assertEquals(View.GONE, coins.findViewById<View>(R.id.ivGift).visibility)

        coins.findViewById<View>(R.id.sendSuccessSure).performClick()
        val next = shadowOf(coins).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("position", -1))
        assertEquals(true, coins.isFinishing)
    }
}
