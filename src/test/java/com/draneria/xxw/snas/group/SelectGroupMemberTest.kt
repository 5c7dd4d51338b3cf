/*
 * Tests the group member picker against members written straight into the local database for group
 * "g1". Opened with the current role 1, the picker leaves out the role-1 member and lists the rest
 * in name order. Tapping rows ticks or unticks them, and right_text ends the screen with
 * RESULT_OK. The ticked members are read back from UserSession.getMemberOutList rather than from
 * the result intent.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.UserSession
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMember
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Picking group members below the picker's own role, handed back through UserSession. */
class SelectGroupMemberTest : AccountTestBase() {

    /**
     * Every member built here belongs to group "g1", which is the targetId the picker is opened
     * with.
     */
    private fun member(id: String, name: String, role: Int) = GroupMember().apply {
        groupId = "g1"; memberId = id; nickName = name; this.role = role
    }

    @Test
    fun listsMembersBelowTheOwnerAndReturnsThePicked() {
        // The database is written only after logIn.
        logIn()
        DBClient.getInstance().getDatabase().groupMemberDao().insertMemberList(listOf(
            member("41", "Owner", 1), member("42", "Cat", 3), member("43", "Ada", 2), member("44", "Ben", 3)))
        // EXTRA_CUR_ROLE 1 is the picker's own role. Only members of a higher number than it, here
        // roles 2 and 3, are listed.
        val activity = Robolectric.buildActivity(SelectGroupMemberActivity::class.java,
            Intent(app, SelectGroupMemberActivity::class.java).putExtra("type", SelectGroupMemberActivity.TYPE_MEMBER)
                .putExtra("targetId", "g1").putExtra(SelectGroupMemberActivity.EXTRA_CUR_ROLE, 1)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvUserList)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        waitFor { list.layout(0, 0, 1080, 1920); rows().size == 3 }
        // The members were inserted as Cat, Ada, Ben, yet they show as Ada, Ben, Cat, sorted by
        // name.
        assertEquals(listOf("Ada", "Ben", "Cat"), rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() })

        // Ada is ticked first and Cat second.
        rows()[0].performClick()
        rows()[2].performClick()
        activity.findViewById<TextView>(R.id.right_text).performClick()
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked ids come back as Ada's and then Cat's. That is both the order they were
        // ticked and the list's order, so this test does not tell the two apart.
        assertEquals(listOf("43", "42"), UserSession.getMemberOutList().map { it.memberId })
    }

    /** A member unticked in a search's results stays unticked once the search is cleared, and is not handed back. */
    @Test
    fun aMemberUntickedInASearchIsNotReturned() {
        logIn()
        DBClient.getInstance().getDatabase().groupMemberDao().insertMemberList(listOf(
            member("41", "Owner", 1), member("43", "Ada", 2), member("44", "Ben", 3)))
        val activity = Robolectric.buildActivity(SelectGroupMemberActivity::class.java,
            Intent(app, SelectGroupMemberActivity::class.java).putExtra("type", SelectGroupMemberActivity.TYPE_MEMBER)
                .putExtra("targetId", "g1").putExtra(SelectGroupMemberActivity.EXTRA_CUR_ROLE, 1)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvUserList)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // Each read lays the list out first, so the names reflect the latest filtering.
        fun names() = run { list.layout(0, 0, 1080, 1920); rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() } }
        waitFor { names() == listOf("Ada", "Ben") }
        // Both Ada and Ben are ticked before the search.
        rows()[0].performClick()
        rows()[1].performClick()

        activity.findViewById<EditText>(R.id.etSearch).setText("Ada")
        waitFor { names() == listOf("Ada") }
        // In the results of the search for "Ada", the one row is tapped again, which unticks Ada.
        rows().single().performClick()
        activity.findViewById<EditText>(R.id.etSearch).setText("")
        // Clearing the search brings back the full list, and the untick made while filtered is
        // kept.
        waitFor { names() == listOf("Ada", "Ben") }
        activity.findViewById<TextView>(R.id.right_text).performClick()
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Only Ben, who stayed ticked, is handed back.
        assertEquals(listOf("44"), UserSession.getMemberOutList().map { it.memberId })
    }
}
