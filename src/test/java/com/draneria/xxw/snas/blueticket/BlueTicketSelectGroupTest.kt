/*
 * Robolectric test of picking one of the groups shared with a friend. Three groups are seeded, and
 * only two include the friend. The list shows each shared group's ticket balance. Clicking a group
 * with no tickets shows a toast, while clicking one with tickets finishes with RESULT_OK. The
 * result carries the group id and the balance.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.snas.backend.Group
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Picking one of the groups shared with a friend, to share blue tickets there. */
class BlueTicketSelectGroupTest : ExtrasTestBase() {
    /**
     * The first member id becomes the owner, but every member, the owner included, is given role
     * 3.
     */
    private fun group(name: String, vararg memberIds: String) = Group(backend.state.nextId(), name, memberIds[0]).also { g ->
        memberIds.forEach { g.members[it] = 3 }
        backend.state.groups[g.id] = g
    }

    @Test
    fun theSharedGroupsAreListedAndOneWithoutTicketsCannotBePicked() {
        val me = logIn()
        val friend = backend.state.addUser("13900000000", "123456", "friend")
        val rich = group("rich", me.id, friend.id)
        group("empty", me.id, friend.id)
        // The friend is not in this group, so it is left out and the list holds 2 rows.
        group("mine only", me.id)
        // Only "rich" holds tickets. "empty" has no balance for the user.
        backend.extras.ticketsOf(rich.id).balances[me.id] = BigDecimal("12")

        val activity = Robolectric.buildActivity(BlueTicketSelectGroupActivity::class.java,
            Intent(app, BlueTicketSelectGroupActivity::class.java).putExtra("type", 0).putExtra("targetId", friend.id))
            .setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.selectRecycler)
        waitFor { list.adapter!!.itemCount == 2 }
        // Exact measure specs give the list a full screen, so both rows are attached and found by
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // The rows' order is not assumed. They are split by name, and single() fails unless each
        // side holds exactly one row.
        val (richRow, emptyRow) = rows.partition { it.findViewById<android.widget.TextView>(R.id.tvName).text == "rich" }
            .let { it.first.single() to it.second.single() }
        assertEquals("12.00张", richRow.findViewById<android.widget.TextView>(R.id.tvCount).text.toString())

        toastGone()
        emptyRow.performClick()
        // A group with no tickets cannot be picked, and the screen gives no result.
        toasted("没有可用的票数")

        richRow.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(rich.id, shadowOf(activity).resultIntent.getStringExtra("groupId"))
        // The balance goes back as a two-decimal string.
        assertEquals("12.00", shadowOf(activity).resultIntent.getStringExtra("data"))
    }
}
