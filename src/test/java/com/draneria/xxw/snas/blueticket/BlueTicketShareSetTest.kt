/*
 * Robolectric test of the owner setting the default random pack. The settings screen shows the
 * group's maxAmount and an empty receiver. Its receiver row opens the input screen, which refuses
 * a count given without an amount. With both filled in, the backend holds the values and the
 * resumed settings screen shows them as amount/count.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.snas.backend.Group
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A group owner sets the default random blue-ticket pack on the share-setting screens. */
class BlueTicketShareSetTest : ExtrasTestBase() {
    @Test
    fun theOwnerSetsTheRandomPackAndACountWithoutTicketsIsRefused() {
        val owner = logIn()
        val group = Group(backend.state.nextId(), "blue", owner.id).apply { members[owner.id] = 1 }
        backend.state.groups[group.id] = group
        // maxAmount 8 is what the settings screen shows as random_total.
        backend.extras.ticketsOf(group.id).maxAmount = BigDecimal("8")
        toastGone()

        val settingsScreen = Robolectric.buildActivity(BlueTicketShareSetActivity::class.java,
            Intent(app, BlueTicketShareSetActivity::class.java).putExtra("targetId", group.id)).setup()
        val settings = settingsScreen.get()
        waitFor { settings.findViewById<TextView>(R.id.random_total).text.toString() == "8" }
        // No default pack is set yet, so the receiver text is empty.
        assertEquals("", settings.findViewById<TextView>(R.id.receiver).text.toString())

        settings.findViewById<android.view.View>(R.id.receiver_layout).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // nextStartedActivity removes the intent it returns, so the intent is kept the first time
        // it appears.
        var opened: Intent? = null
        waitFor { shadowOf(settings).nextStartedActivity?.also { opened = it } != null }
        // Pausing now lets the later resume refresh the receiver text.
        settingsScreen.pause()
        val input = Robolectric.buildActivity(BlueTicketShareSetInputActivity::class.java, opened).setup().get()

        // Only the count is filled in, so confirm is refused with a toast.
        input.findViewById<EditText>(R.id.etDefaultCount).setText("3")
        input.findViewById<TextView>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        toasted("请输入默认票数")
        toastGone()

        // With an amount of 10, the default pack is 10 tickets in 3 packs.
        input.findViewById<EditText>(R.id.etDefaultAmount).setText("10")
        input.findViewById<TextView>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitFor { input.isFinishing }
        with(backend.extras.ticketsOf(group.id)) {
            // The amount is kept with two decimals, so it reads "10.00".
            assertEquals("10.00", luckyAmount.toPlainString())
            assertEquals(3, luckyCount)
        }
        settingsScreen.resume()
        // The receiver shows the amount and count as 10.00/3.
        assertEquals("10.00/3", settings.findViewById<TextView>(R.id.receiver).text.toString())
    }
}
