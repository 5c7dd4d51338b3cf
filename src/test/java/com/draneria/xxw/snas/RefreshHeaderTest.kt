package com.draneria.xxw.snas

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.chat.service.SafeClassActivity
import com.draneria.xxw.snas.chat.service.SafeClassAdapter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * App's start-up gives the refresh layouts their default header, without which autoRefresh() never
 * refreshes: a list screen whose first load is autoRefresh() (the anti-fraud lessons) shows the stand-in's rows.
 */
class RefreshHeaderTest : BackendTestBase() {
    @Test
    fun aListScreenLoadsItsFirstPageThroughAutoRefresh() {
        logIn()
        (1..3).forEach { backend.chat.safeClasses += mapOf("id" to it, "name" to "lesson $it", "topic" to "scams", "content" to "text $it") }
        val activity = Robolectric.buildActivity(SafeClassActivity::class.java).setup().get()
        // autoRefresh()'s delay and the header's pull-down run on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val adapter = activity.findViewById<RecyclerView>(R.id.rvList).adapter as SafeClassAdapter
        waitFor { adapter.data.size == 3 }
        assertEquals("lesson 3", adapter.data.first().name)
    }
}
