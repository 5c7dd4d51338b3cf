/*
 * Exercises the owner's group-management screens (admins, mutes, red-packet bans and invites with
 * restrictions) against the fake backend. In these tests role 1 is the owner, 2 an admin and 3 a
 * plain member. The group helper seeds only the server: the app's database starts empty, so every
 * screen must fetch what it shows. Each test builds one screen straight from an intent that
 * carries the group id, acts on its rows, and then waits on the backend's group or settings,
 * because the requests finish asynchronously. Rows are read only after a forced layout, since an
 * unattached RecyclerView binds no children by itself.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.GroupRepository
import com.draneria.im.db.table.FriendInfo
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The owner's management screens of a group: admins, mutes and red-packet bans. */
class GroupManageTest : AccountTestBase() {

    /** Signed in as the owner of a group with Bob and Cid in the given roles; the app's DB starts empty, as after a log-in. */
    private fun group(bobRole: Int, cidRole: Int): Group {
        // logIn comes first because the signed-in user's id becomes the group's owner.
        val me = logIn()
        // Each user gets a distinct phone number, so addUser makes separate accounts that idOf
        // later finds by nickname.
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val cid = backend.state.addUser("13900000004", "123456", "Cid")
        return Group(backend.state.nextId(), "Hikers", me.id).also { g ->
            g.members[me.id] = 1; g.members[bob.id] = bobRole; g.members[cid.id] = cidRole
            backend.state.groups[g.id] = g
        }
    }

    /**
     * Searches every backend user by nickname. first throws if none matches, and the nicknames
     * used here are unique.
     */
    private fun idOf(nickname: String) = backend.state.users.values.first { it.nickname == nickname }.id

    /** The list's rows once [count] of them show. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        // The fixed 1080×1920 layout gives the list a size so it binds its rows. Waiting for an
        // exact count keeps the test from reading a list that is still filling.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == count }
        // childCount covers only bound rows, and the window is large enough for the few members
        // these groups hold.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.tvNickname).text.toString()

    /** The owner removes an admin and makes a member admin through the member picker. */
    @Test
    fun theOwnerRemovesAnAdminAndAddsOne() {
        // Bob is a plain member and Cid an admin, so the admin editor starts with Cid alone.
        val g = group(3, 2)
        val (me, bob, cid) = listOf(g.ownerId, idOf("Bob"), idOf("Cid"))
        val edit = Robolectric.buildActivity(GroupManagerEditActivity::class.java,
            Intent(app, GroupManagerEditActivity::class.java).putExtra("groupId", g.id)).setup().get()
        val admins = rows(edit.findViewById(R.id.rvList), 1)
        assertEquals("Cid", name(admins[0]))
        // Deleting an admin demotes Cid to role 3 rather than removing him from the group.
        admins[0].findViewById<View>(R.id.tvDelete2).performClick()
        waitFor(15000) { g.members[cid] == 3 }

        // press returns once the editor has launched the member picker for a result.
        press(edit.findViewById(R.id.tvAdd)) { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val started = shadowOf(edit).nextStartedActivityForResult
        // Building the picker from the captured intent gives it the extras the editor sent.
        val picker = Robolectric.buildActivity(SelectGroupMemberActivity::class.java, started.intent).setup().get()
        val members = picker.findViewById<RecyclerView>(R.id.rvUserList)
        waitFor(15000) { members.layout(0, 0, 1080, 1920); (0 until members.childCount).any { members.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text == "Bob" } }
        (0 until members.childCount).map { members.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text == "Bob" }.performClick()
        // right_text confirms the selection, which sets the picker's result.
        picker.findViewById<TextView>(R.id.right_text).performClick()
        // Passing the picker's result back makes the editor promote Bob, and the server records
        // that as role 2.
        shadowOf(edit).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor(15000) { g.members[bob] == 2 }
        // The owner's own role stays 1 after the promotion.
        assertEquals(1, g.members[me])
    }

    /** The owner mutes a member and the whole group; an admin can't be muted. */
    @Test
    fun theOwnerMutesAMemberAndTheGroup() {
        // Cid is an admin and Bob a member. curRole 1 tells the mute screen that the viewer is the
        // owner.
        val g = group(3, 2)
        val (bob, cid) = listOf(idOf("Bob"), idOf("Cid"))
        val mute = Robolectric.buildActivity(MuteManagerActivity::class.java,
            Intent(app, MuteManagerActivity::class.java).putExtra("groupId", g.id).putExtra("curRole", 1)).setup().get()
        val list = rows(mute.findViewById(R.id.rvList), 2)
        // Cid is listed before Bob, so index 0 is the admin and index 1 the plain member.
        assertEquals(listOf("Cid", "Bob"), list.map { name(it) })

        // Muting the admin is refused with a toast, and the check below confirms Cid never lands
        // in the server's mutes.
        list[0].findViewById<View>(R.id.muteState).performClick()
        toasted("不能禁言群主或管理员")
        list[1].findViewById<View>(R.id.muteState).performClick()
        waitFor(15000) { backend.contacts.settings(g.id).mutes.containsKey(bob) }
        assertTrue(!backend.contacts.settings(g.id).mutes.containsKey(cid))

        // Switching on the whole-group mute stores isSilence 2 on the server.
        press(mute.findViewById<Switch>(R.id.switchCode)) { backend.contacts.settings(g.id).switches["isSilence"] == 2 }
        // the group as the app reloads it after the switch (CacheModel.loadGroup), then the screen again
        GroupRepository.queryByGroupId(g.id).blockingGet()
        // A second, freshly built screen has to read the switch state from the reloaded group
        // rather than from the first screen's own toggle.
        val again = Robolectric.buildActivity(MuteManagerActivity::class.java,
            Intent(app, MuteManagerActivity::class.java).putExtra("groupId", g.id).putExtra("curRole", 1)).setup().get()
        waitFor(15000) { again.findViewById<Switch>(R.id.switchCode).isChecked }
    }

    /** The owner forbids a member red packets; the ban list allows them again. */
    @Test
    fun theOwnerBansAMemberFromRedPackets() {
        // Both Bob and Cid are plain members, so the permission list holds two rows.
        val g = group(3, 3)
        val bob = idOf("Bob")
        val permission = Robolectric.buildActivity(RedPacketPermissionActivity::class.java,
            Intent(app, RedPacketPermissionActivity::class.java).putExtra("groupId", g.id).putExtra("curRole", 1)).setup().get()
        val list = rows(permission.findViewById(R.id.rvList), 2)
        // The row is found by name because this list's order is not asserted.
        list.first { name(it) == "Bob" }.findViewById<View>(R.id.muteState).performClick()
        waitFor(15000) { bob in backend.contacts.settings(g.id).redBans }
        // toSet checks that only Bob is banned, whatever order redBans keeps.
        assertEquals(setOf(bob), backend.contacts.settings(g.id).redBans.toSet())

        val bans = Robolectric.buildActivity(RedPacketBanListActivity::class.java,
            Intent(app, RedPacketBanListActivity::class.java).putExtra("groupId", g.id).putExtra("curRole", 1)).setup().get()
        assertEquals(listOf("Bob"), rows(bans.findViewById(R.id.rvList), 1).map { name(it) })
        // right_text on the ban list lifts the ban, and the wait ends when the server's list is
        // empty.
        bans.findViewById<View>(R.id.right_text).performClick()
        waitFor(15000) { backend.contacts.settings(g.id).redBans.isEmpty() }
    }

    /** A friend invited with 禁言 and 禁止发红包 ticked joins muted and banned from red packets; the mute list shows them muted. */
    @Test
    fun aFriendInvitedMutedJoinsMutedAndBanned() {
        val g = group(3, 3)
        // Dan is the owner's friend but not yet a member, which is the case the invite screen
        // handles.
        val dan = backend.state.addUser("13900000005", "123456", "Dan")
        backend.state.makeFriends(g.ownerId, dan.id)
        // The invitee arrives as a parcelled FriendInfo list under select_all_friend, with only
        // the id and nickname set.
        val settings = Robolectric.buildActivity(AddGroupMemberSetActivity::class.java, Intent(app, AddGroupMemberSetActivity::class.java)
            .putExtra("targetId", g.id).putParcelableArrayListExtra("select_all_friend", arrayListOf(FriendInfo().apply { friendId = dan.id; nickName = "Dan" })))
            .setup().get()
        // Ticking both boxes asks for Dan to join muted and barred from red packets.
        settings.findViewById<View>(R.id.cbMute).performClick()
        settings.findViewById<View>(R.id.cbNoRedPacket).performClick()
        tap(settings.findViewById(R.id.tvSure))
        // The screen finishes only after the invite went through, so the server's settings are
        // checked after that point.
        waitFor(15000) { settings.isFinishing }
        assertTrue(backend.contacts.settings(g.id).mutes.containsKey(dan.id))
        assertEquals(setOf(dan.id), backend.contacts.settings(g.id).redBans.toSet())

        val mute = Robolectric.buildActivity(MuteManagerActivity::class.java,
            Intent(app, MuteManagerActivity::class.java).putExtra("groupId", g.id).putExtra("curRole", 1)).setup().get()
        // Three rows now show: Bob, Cid and the newly joined Dan.
        val row = rows(mute.findViewById(R.id.rvList), 3).first { name(it) == "Dan" }
        // A muted member's button reads 解除, which shows the list took Dan's mute from the server.
        assertEquals("解除", row.findViewById<TextView>(R.id.muteState).text.toString())
    }
}
