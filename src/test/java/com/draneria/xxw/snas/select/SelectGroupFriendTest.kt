/*
 * Fills the local database with three friends and one group, then opens the picker. The list must
 * show the two ordinary friends first, then the group, and must leave out id 888. Typing Bob in
 * the search narrows it to Bob and Bobcats. Tapping a row opens a confirmation dialog: cancel
 * keeps the screen, and OK returns 101 with the picked Group under GROUP_KEY.
 */
package com.draneria.xxw.snas.select

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The friend-or-group picker: friends before groups, system accounts left out, a search, and the pick handed back once confirmed. */
class SelectGroupFriendTest : AccountTestBase() {

    /**
     * Builds a local friend row with friendState 1.
     */
    private fun friend(id: String, name: String) = FriendInfo().apply { friendId = id; nickName = name; friendState = 1 }

    @Test
    fun listsFriendsAndGroupsAndReturnsTheConfirmedOne() {
        logIn()
        val db = DBClient.getInstance().getDatabase()
        // Helper, with id 888, must not appear in the list: only three rows are expected, Bob, Zoe
        // and the group.
        db.friendDao().insertFriendList(listOf(friend("41", "Zoe"), friend("42", "Bob"), friend("888", "Helper")))
        db.groupDao().insertGroup(Group().apply { groupId = "40001"; groupName = "Bobcats" })
        val activity = Robolectric.buildActivity(SelectGroupFriendActivity::class.java,
            Intent(app, SelectGroupFriendActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.selectRecycler)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
        waitFor(15000) { list.layout(0, 0, 1080, 1920); names().size == 3 }
        // The order of the two friends is not fixed, so they are compared as a set; the group must
        // come third.
        assertEquals(setOf("Bob", "Zoe"), names().take(2).toSet())
        assertEquals("Bobcats", names()[2])

        activity.findViewById<EditText>(R.id.search_edit).setText("Bob")
        // The search matches both the friend Bob and the group Bobcats, with the friend listed
        // first.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); names() == listOf("Bob", "Bobcats") }

        // Cancelling the confirmation keeps the screen; confirming hands the group back.
        list.getChildAt(1).performClick()
        // Cancelling closes the dialog without a result.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvCancel).performClick()
        assertFalse(activity.isFinishing)
        // Row 1 is the group Bobcats.
        list.getChildAt(1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // For a group, the dialog's text is 群： followed by the group's name.
        assertEquals("群：Bobcats", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<TextView>(R.id.tvOk).performClick()
        assertEquals(101, shadowOf(activity).resultCode)
        // The returned Group is matched to the inserted row by groupId.
        val group = shadowOf(activity).resultIntent.getParcelableExtra<Group>(SelectGroupFriendActivity.GROUP_KEY)!!
        assertEquals("40001", group.groupId)
    }
}
