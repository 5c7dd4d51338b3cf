/*
 * Sets up a group in which Ann is already a member and Bob and Cid are only friends. The group
 * exists on the backend, and the same friends and member rows are stored in the local database
 * that the picker reads. The picker should list only Bob and Cid. Picking Cid leads to the
 * add-member settings, whose confirmation must add Cid alone to the backend group.
 */
package com.draneria.xxw.snas.select

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.GroupMember
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.AddGroupMemberSetActivity
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Picking friends who are not yet in the group and adding them through the add-member settings. */
class AddGroupMembersTest : AccountTestBase() {

    /**
     * Builds a local friend row with friendState 1.
     */
    private fun friend(id: String, name: String) = FriendInfo().apply { friendId = id; nickName = name; friendState = 1 }

    @Test
    fun addsThePickedFriendsToTheGroup() {
        val me = logIn()
        // The phone numbers are not in name order; the list is still expected to show Bob before
        // Cid.
        val ann = backend.state.addUser("13900000003", "123456", "Ann")
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val cid = backend.state.addUser("13900000004", "123456", "Cid")
        listOf(ann, bob, cid).forEach { backend.state.makeFriends(me.id, it.id) }
        // members maps a user id to a role: the creator has 1, and Ann, already in the group, has
        // 3.
        val group = Group(backend.state.nextId(), "Hikers", me.id).apply { members[me.id] = 1; members[ann.id] = 3 }
        backend.state.groups[group.id] = group
        val db = DBClient.getInstance().getDatabase()
        db.friendDao().insertFriendList(listOf(friend(ann.id, "Ann"), friend(bob.id, "Bob"), friend(cid.id, "Cid")))
        // Only Ann is stored locally as a member, so she is the friend the picker leaves out.
        db.groupMemberDao().insertMemberList(listOf(GroupMember().apply { groupId = group.id; memberId = ann.id; nickName = "Ann"; role = 3 }))

        val start = Intent(app, SelectAllFriendByAddMemberActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP)
        val select = Robolectric.buildActivity(SelectAllFriendByAddMemberActivity::class.java, start).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.recycler_view)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // The layout runs inside the wait because rows exist only after a layout, and the data
        // arrives later.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); rows().size == 2 }
        assertEquals(listOf("Bob", "Cid"), rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() })

        // Nothing picked: nothing opens.
        tap(select.findViewById(R.id.confirm))
        // With no friend picked, confirm starts nothing.
        assertNull(shadowOf(select).nextStartedActivity)

        // Row 1 is Cid.
        rows()[1].performClick()
        tap(select.findViewById(R.id.confirm))
        val next = shadowOf(select).nextStartedActivity
        assertEquals(AddGroupMemberSetActivity::class.java.name, next.component!!.className)
        val settings = Robolectric.buildActivity(AddGroupMemberSetActivity::class.java, next).setup().get()
        tap(settings.findViewById(R.id.tvSure))
        waitFor(15000) { settings.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // Cid joins with role 3, Bob stays out, and the existing members are unchanged.
        assertEquals(mapOf(me.id to 1, ann.id to 3, cid.id to 3), group.members.toMap())
    }
}
