package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import com.draneria.im.xxcore.util.ToastCreator
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankBean
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The new wallet's screens against the stand-in, signed in, as App.onCreate sets the core up. */
@Config(application = Application::class)
class WalletScreensTest : BackendTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val storage = object : ExternalResource() {
        override fun before() {
            MMKV.initialize(app)
        }
    }

    @Before
    fun startCore() {
        ToastCreator::class.java.getDeclaredField("shown").apply { isAccessible = true }
            .let { (it.get(ToastCreator.instance) as AtomicBoolean).set(false) }
        AppContext.initialize(app, backend.serverUrl, "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", Gson(),
            app.filesDir.absolutePath + "/download/", 1)
        logIn()
    }

    /** Job 4.20: the bank list comes from the stand-in; confirming needs a choice, then the chosen bank goes back. */
    @Test
    fun chooseBankListsTheBanksAndReturnsTheOneTapped() {
        val controller = Robolectric.buildActivity(ChooseBankcardActivity::class.java,
            Intent(app, ChooseBankcardActivity::class.java).putExtra("walletType", 3)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(5, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.right_text).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // The row tap as the list hands it on.
        val adapter = list.adapter as BankcardAdapter
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 1)
        activity.findViewById<View>(R.id.right_text).performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("中国建设银行", result.getParcelableExtra<BankBean>("bankcard")!!.bankName)
    }
}
