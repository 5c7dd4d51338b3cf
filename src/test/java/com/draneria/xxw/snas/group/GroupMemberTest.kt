package com.draneria.xxw.snas.group

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.GroupRepository
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.GroupChatManagerActivity
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import com.snas.backend.Order
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** A group's member list, opened from the group's settings in one of its modes. */
class GroupMemberTest : WalletTestBase() {

    /** The signed-in user's group with Bob and Cid, its members loaded into the app as the group's settings load them. */
    private fun group(): Group {
        return Group(backend.state.nextId(), "Hikers", user.id).also { g ->
            g.members[user.id] = 1
            listOf("Bob", "Cid").forEachIndexed { i, name -> g.members[backend.state.addUser("1390000000$i", "123456", name).id] = 3 }
            backend.state.groups[g.id] = g
            GroupRepository.getGroupMembers(g.id).blockingGet()
        }
    }

    private fun open(g: Group, type: Int): GroupMemberActivity =
        open(Intent(app, GroupMemberActivity::class.java).putExtra("targetId", g.id).putExtra("type", type))

    /** The member rows by name, once [ready] holds for the names. */
    private fun rows(screen: GroupMemberActivity, ready: (Set<String>) -> Boolean): Map<String, View> {
        val list = screen.findViewById<RecyclerView>(R.id.rvUserList)
        lateinit var rows: Map<String, View>
        waitFor {
            list.layout(0, 0, 1080, 5000)
            rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvName) != null }
                .associateBy { it.findViewById<TextView>(R.id.tvName).text.toString() }
            ready(rows.keys)
        }
        return rows
    }

    /** Every member shows; a search keeps the names that hold it; a tapped member's profile opens. */
    @Test
    fun theMembersShowAndASearchNarrowsThem() {
        val g = group()
        val screen = open(g, GroupMemberActivity.TYPE_NORMAL)
        rows(screen) { it == setOf("tester", "Bob", "Cid") }
        screen.findViewById<EditText>(R.id.etSearch).setText("Ci")
        rows(screen) { it == setOf("Cid") }.getValue("Cid").performClick()
        val profile = startedScreen(screen, FriendDetailActivity::class.java)
        assertEquals(backend.state.users.values.first { it.nickname == "Cid" }.id, profile.getStringExtra("userId"))
    }

    /** Handing the group over: the owner is not offered, and the member picked and confirmed becomes the owner; the former owner may leave it then. */
    @Test
    @Config(application = App::class)
    fun theOwnerHandsTheGroupToBob() {
        val g = group()
        val screen = open(g, GroupMemberActivity.TYPE_TRANSFER)
        rows(screen) { it == setOf("Bob", "Cid") }.getValue("Bob").performClick()
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        waitFor { screen.isFinishing }
        val bob = backend.state.users.values.first { it.nickname == "Bob" }.id
        assertEquals(1, g.members[bob])
        assertEquals(3, g.members[user.id])

        // the group's settings offer the former owner to leave, and they leave
        val settings = open<GroupChatManagerActivity>(Intent(app, GroupChatManagerActivity::class.java).putExtra("targetId", g.id))
        val menu = settings.findViewById<RecyclerView>(R.id.rvGroupChatMain)
        waitFor { "退出群聊" in shownTexts(menu, 4000) }
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTitle)?.text == "退出群聊" }.performClick()
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        toasted(settings.getString(R.string.exit_group_success))
        assertFalse(g.members.containsKey(user.id))
    }

    /** Cloning: an unpaid order is refused with the reason; the user's paid order of the clone price gets them a copy of the group. */
    @Test
    fun aPaidOrderClonesTheGroup() {
        val g = group()
        val (paid, unpaid) = listOf(1, 0).map { s -> Order(backend.state.nextId(), user.id, BigDecimal("10")).also { it.status = s; backend.state.orders[it.id] = it } }
        val screen = open(g, GroupMemberActivity.TYPE_CLONE)
        rows(screen) { "tester" in it }.getValue("tester").performClick()
        val clone = open<GroupCloneUploadOrderActivity>(startedScreen(screen, GroupCloneUploadOrderActivity::class.java))
        waitFor { clone.findViewById<TextView>(R.id.tvPrice).text.toString() == "10.00" }
        clone.findViewById<EditText>(R.id.etOrders).setText(unpaid.id)
        clone.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { clone.findViewById<TextView>(R.id.tvResult).text.toString() == "${unpaid.id} 订单未支付" }
        clone.findViewById<EditText>(R.id.etOrders).setText(paid.id)
        clone.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { clone.isFinishing }
        assertEquals(2, backend.state.groups.values.count { it.name == "Hikers" && it.members[user.id] == 1 && it.members.size == 3 })
    }
}
