package com.draneria.xxw.snas.chat.service

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.SafeClassesViewModel
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Intent
import android.view.View
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.chat.ChatActivity
import org.robolectric.RuntimeEnvironment

/** The anti-fraud lessons screen lists the service's lessons newest first, a page at a time (the first by its own pull to refresh). */
@Config(application = MmkvApp::class)
class SafeClassTest : BackendTestBase() {

    @Test
    fun listsTheNewestLessonsFirstAndLoadsTheNextPage() {
        chatLogIn()
        (1..25).forEach { backend.chat.safeClasses += mapOf("id" to it, "name" to "lesson $it", "topic" to "scams", "content" to "text $it") }

        val activity = Robolectric.buildActivity(SafeClassActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        val adapter = list.adapter as SafeClassAdapter
        // autoRefresh()'s delay and the header's pull-down run on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { adapter.data.size == 20 }
        list.measure(0, 0); list.layout(0, 0, 480, 4000)
        assertEquals("lesson 25", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text)

        // The screen's own view model, as its load-more calls it.
        ViewModelProvider(activity)[SafeClassesViewModel::class.java].loadSafeClasses(false)
        waitFor { adapter.data.size == 25 }
        assertEquals("lesson 1", adapter.data.last().name)
    }
    /** From the chat: the input bar's 服务 button, shown in its service mode (which no screen sets), opens the lessons. */
    @Test
    @Config(application = App::class)
    fun theChatsServiceButtonOpensTheLessons() {
        chatLogIn()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("targetId", "20002").putExtra("targetType", MsgTargetTypeEnum.MAM)).setup()
        val bar = chat.get().findViewById<ChatView>(R.id.chat_view).apply { initConfig(true, false) }
        bar.findViewById<View>(R.id.fz_class).performClick()
        assertEquals(SafeClassActivity::class.java.name, shadowOf(chat.get()).nextStartedActivity.component!!.className)
        chat.pause().stop().destroy()
    }
}
