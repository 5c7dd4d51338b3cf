package com.draneria.xxw.snas.task

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 5.28: the task centre's explain screen lists the rules the server gives, in its order. */
@Config(application = Application::class)
class TaskExplainTest : BackendTestBase() {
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

    @Test
    fun theRulesAreListedInTheServersOrder() {
        logIn()
        backend.extras.taskRules += listOf("邀请好友" to "每邀请一位好友得10积分", "每日签到" to "每天签到得1积分")

        val activity = Robolectric.buildActivity(TaskExplainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor { list.adapter!!.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("邀请好友", "每日签到"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals("每天签到得1积分", rows[1].findViewById<TextView>(R.id.content).text.toString())
    }
}
