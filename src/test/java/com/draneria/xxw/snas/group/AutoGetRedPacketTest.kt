/*
 * Tests the screens through which the group owner grants red-packet rights to a member. Each test
 * builds a group in the backend and fetches its members once, blocking, before any screen opens.
 * The first test goes from the member list to the grant screen for Bob and checks the stored
 * assignRedSign; then the type 1 list shows Bob. The second test adds the admin Bob from the type
 * 5 list, picks the third wait option, and checks the stored befDesRedTime.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.GroupRepository
import com.contrarywind.view.WheelView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The owner lets a member pick up red packets by themselves, and the grant list shows the member. */
class AutoGetRedPacketTest : WalletTestBase() {

    /** The rows of [list] by their name in view [name], once [ready] holds for the names. */
    private fun rows(list: RecyclerView, name: Int, ready: (Set<String>) -> Boolean): Map<String, View> {
        // Assigned again on every poll, so the map returned is the one from the poll that passed.
        lateinit var rows: Map<String, View>
        waitFor {
            // A height of 5000 lets more rows bind than a screen-sized layout would.
            list.layout(0, 0, 1080, 5000)
            // Rows are keyed by their name text; if two rows share a name, the last one is kept.
            rows = (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(name).text.toString() }
            ready(rows.keys)
        }
        return rows
    }

    @Test
    fun theOwnerGrantsBobExclusivePackets() {
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val g = Group(backend.state.nextId(), "Hikers", user.id).also {
            // Roles are numbers; in the second test the comments name 2 the admin and 3 the plain
            // member.
            it.members[user.id] = 1; it.members[bob.id] = 3
            backend.state.groups[it.id] = it
            // Fetched once, blocking, so the member data exists before the screens ask for it.
            GroupRepository.getGroupMembers(it.id).blockingGet()
        }
        val members = open<AutoGetRedPacketPermissionActivity>(Intent(app, AutoGetRedPacketPermissionActivity::class.java).putExtra("groupId", g.id))
        tap(rows(members.findViewById(R.id.rvList), R.id.tvNickName) { "Bob" in it }.getValue("Bob").findViewById(R.id.tvGrant))
        val grant = open<AutoGetRedPacketPermissionManagerActivity>(startedScreen(members, AutoGetRedPacketPermissionManagerActivity::class.java))
        // Bob's present grants are loaded first (none: the times show as not in use)
        waitFor { grant.findViewById<TextView>(R.id.tvMenu4Value).hint == "未启用" }
        // Marked as pressed around the click so it counts as a touch.
        grant.findViewById<Switch>(R.id.tvMenu1Switch).apply { isPressed = true; performClick(); isPressed = false }
        grant.findViewById<View>(R.id.right_text).performClick()
        waitFor { grant.isFinishing }
        // The grant is stored as assignRedSign 1.0 for Bob.
        assertEquals(1.0, backend.contacts.settings(g.id).redPer[bob.id]?.get("assignRedSign"))

        val list = open<AutoGetRedPacketGrantListActivity>(Intent(app, AutoGetRedPacketGrantListActivity::class.java).putExtra("groupId", g.id).putExtra("type", 1))
        // The type 1 list must show exactly Bob.
        rows(list.findViewById(R.id.rvList), R.id.tvNickName) { it == setOf("Bob") }
    }

    @Test
    fun theOwnerGrantsAnAdminExclusivePacketsThreeHoursOld() {
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val carl = backend.state.addUser("13900000003", "123456", "Carl")
        val g = Group(backend.state.nextId(), "Hikers", user.id).also {
            it.members[user.id] = 1; it.members[bob.id] = 2; it.members[carl.id] = 3
            backend.state.groups[it.id] = it
            GroupRepository.getGroupMembers(it.id).blockingGet()
        }
        val list = open<AutoGetRedPacketGrantListActivity>(Intent(app, AutoGetRedPacketGrantListActivity::class.java).putExtra("groupId", g.id).putExtra("type", 5))
        tap(list.findViewById(R.id.tvAddMember))
        waitFor { shadowOf(list).peekNextStartedActivityForResult() != null }
        val started = shadowOf(list).nextStartedActivityForResult
        val add = open<AutoGetRedPacketGrantAddActivity>(started.intent)
        // only the admin Bob is checked, while the group also holds the plain member Carl
        rows(add.findViewById(R.id.rvList), R.id.tvNickName) { it.containsAll(listOf("Bob", "Carl")) }.getValue("Bob").performClick()
        add.findViewById<View>(R.id.right_text).performClick()
        // the wait picker shows; its third option reads 3小时前
        val picker = dialogWith(R.id.numPicker)
        // Item 2 is the third option; the stored befDesRedTime is expected to be 3.0.
        picker.findViewById<WheelView>(R.id.numPicker).currentItem = 2
        picker.findViewById<View>(R.id.sub).performClick()
        waitFor { add.isFinishing }
        shadowOf(list).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        waitFor { backend.contacts.settings(g.id).redPer[bob.id]?.get("befDesRedTime") != null }
        assertEquals(3.0, backend.contacts.settings(g.id).redPer[bob.id]?.get("befDesRedTime"))
        // Carl was not picked, so he has no entry.
        assertNull(backend.contacts.settings(g.id).redPer[carl.id])
    }
}
