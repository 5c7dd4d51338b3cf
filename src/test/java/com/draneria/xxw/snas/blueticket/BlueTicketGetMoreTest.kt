/*
 * Robolectric test of getting more blue tickets as the group owner, followed by the get-record
 * list. getMore() builds a new screen for each attempt, submits an amount and idles the looper.
 * The caller then checks the refusal toast or waits for the screen to finish. After two successful
 * gets, the records screen lists both entries newest first, each with the balance left after it.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.snas.backend.Group
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A group owner gets more blue tickets, then reads the group's get records. */
class BlueTicketGetMoreTest : ExtrasTestBase() {
    /**
     * Builds a fresh screen for every attempt, so one attempt's state never carries over to the
     * next. The screen is returned unfinished so the caller can wait on isFinishing or read its
     * views.
     */
    private fun getMore(group: Group, amount: String): BlueTicketGetMoreActivity {
        val screen = Robolectric.buildActivity(BlueTicketGetMoreActivity::class.java,
            Intent(app, BlueTicketGetMoreActivity::class.java).putExtra("targetId", group.id)).setup().get()
        screen.findViewById<EditText>(R.id.etBlueTicketAmount).setText(amount)
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return screen
    }

    @Test
    fun theOwnerGetsTicketsTwiceAndTheRecordsListBoth() {
        val owner = logIn()
        val group = Group(backend.state.nextId(), "blue", owner.id).apply { members[owner.id] = 1 }
        backend.state.groups[group.id] = group
        // The group's privilege is opened on the backend before any ticket can be got.
        backend.extras.openPrivilege(group.id, 30)
        // Clears any earlier toast so the next toasted() check only sees this attempt's message.
        toastGone()

        // An empty amount is refused before any request, with the screen left open.
        getMore(group, "").also { toasted("请输入获取数量") }
        toastGone()
        // A successful get closes the screen.
        getMore(group, "5").also { waitFor { it.isFinishing } }
        val screen = getMore(group, "7")
        waitFor { screen.isFinishing }
        // 5 + 7 = 12 tickets now in the group's total.
        assertEquals(12L, backend.extras.ticketsOf(group.id).total)

        // The title bar's right text starts the records screen, whose intent is then built into
        // its own activity.
        screen.findViewById<View>(R.id.right_text).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        val records = Robolectric.buildActivity(BlueTicketGetRecordActivity::class.java, opened).setup().get()
        // The screen's own pull to refresh (autoRefresh) loads on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = records.findViewById<RecyclerView>(R.id.rvList)
        waitFor { list.adapter!!.itemCount == 2 }
        val adapter = list.adapter!!
        // Binds fresh holders as in the bill tests, so both rows can be read without laying out
        // the list.
        val rows = (0 until 2).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        // Newest first: +7 ahead of +5.
        assertEquals(listOf("+7.00张", "+5.00张"), rows.map { it.findViewById<TextView>(R.id.money).text.toString() })
        // Each row's balance is the total after that get: 5, then 5 + 7 = 12.
        assertEquals(listOf("余票：12.00", "余票：5.00"), rows.map { it.findViewById<TextView>(R.id.balance).text.toString() })
        assertEquals("获取小蓝票", rows[0].findViewById<TextView>(R.id.title).text.toString())
    }
}

