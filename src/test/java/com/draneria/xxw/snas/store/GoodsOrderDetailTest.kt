/*
 * Opens the order detail screen with no extras and checks the order it shows: its state, its
 * receiver with the phone masked, and its number. Pressing next and then previous keeps the same
 * order number on screen.
 */
package com.draneria.xxw.snas.store

import android.os.Looper
import android.widget.TextView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The store order detail screen shows its order's state, receiver and number, and stays on it when paged past either end. */
class GoodsOrderDetailTest : ExtrasTestBase() {
    @Test
    fun theOrderAwaitingShipmentIsShownAndPagingStopsAtItsEnds() {
        val screen = Robolectric.buildActivity(GoodsOrderDetailActivity::class.java).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals("等待发货", text(R.id.tvStatus))
        assertEquals("张伟  130*****000", text(R.id.tvName))
        assertEquals("10072024062411020300003309", text(R.id.tvOrderNo))

        // After each press the main looper runs for 500 ms, so any paging work the press posted
        // has run before the number is read again.
        for (id in listOf(R.id.next, R.id.last)) {
            screen.findViewById<TextView>(id).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals("10072024062411020300003309", text(R.id.tvOrderNo))
        }
    }
}
