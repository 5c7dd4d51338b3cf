/*
 * Opens the group customer-service screen with a group id and checks that its rows show the names
 * of that group's members in the backend state, then opens it for a group the signed-in user is
 * not in and expects the refusal toast. Both groups are put into the backend state before any
 * screen opens, since each screen starts loading on setup.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** A group's customer-service list, loaded from the server's member list; a group one is not in is refused. */
class GroupCustomerListTest : AccountTestBase() {

    /**
     * setup() creates, starts and resumes the screen, so its load from the server has already
     * begun when the caller reads the list.
     */
    private fun open(groupId: String) = Robolectric.buildActivity(GroupCustomerListActivity::class.java,
        Intent(app, GroupCustomerListActivity::class.java).putExtra("targetId", groupId)).setup().get()

    @Test
    fun listsTheGroupsMembersAndRefusesAGroupOneIsNotIn() {
        val me = logIn()
        val other = backend.state.addUser("13900000006", "123456", "Helper")
        // The signed-in user and Helper are both members, so the list should show exactly two
        // names.
        val group = com.snas.backend.Group(backend.state.nextId(), "Support", me.id).also {
            it.members[me.id] = 1
            it.members[other.id] = 3
            backend.state.groups[it.id] = it
        }
        // Only Helper belongs to this group, so opening it as the signed-in user should be
        // refused.
        val stranger = com.snas.backend.Group(backend.state.nextId(), "Closed", other.id).also {
            it.members[other.id] = 1
            backend.state.groups[it.id] = it
        }

        val list = open(group.id).findViewById<RecyclerView>(R.id.rvCustomerList)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
        // Laying the list out on each poll is what turns the adapter's data into child rows;
        // without it childCount stays 0 and the wait never ends.
        waitFor { list.layout(0, 0, 1080, 1920); names().size == 2 }
        // Compared as sets, since this test does not fix the order of the rows.
        assertEquals(setOf("tester", "Helper"), names().toSet())

        open(stranger.id)
        toasted("你不在该群中")
    }
}
