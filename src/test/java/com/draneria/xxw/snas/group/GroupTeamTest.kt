package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 3.30: the owner makes a team of the group: its name, a leader picked from the members, then its members. */
class GroupTeamTest : AccountTestBase() {

    /** Taps the picker's row of [name] once the list shows it. */
    private fun pick(picker: SelectGroupTeamMemberActivity, name: String) {
        val list = picker.findViewById<RecyclerView>(R.id.rvUserList)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvName)?.text == name } }
        waitFor(15000) { list.layout(0, 0, 1080, 1920); row() != null }
        row()!!.performClick()
    }

    @Test
    fun theOwnerCreatesATeamWithALeaderAndAMember() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val cid = backend.state.addUser("13900000004", "123456", "Cid")
        val g = Group(backend.state.nextId(), "Hikers", me.id).also { g ->
            g.members[me.id] = 1; g.members[bob.id] = 3; g.members[cid.id] = 3; backend.state.groups[g.id] = g
        }
        val teams = Robolectric.buildActivity(GroupTeamActivity::class.java, Intent(app, GroupTeamActivity::class.java).putExtra("targetId", g.id)).setup()
        // Robolectric lists every start among the starts for a result too: taken from there, later screens' starts come next.
        press(teams.get().findViewById(R.id.tvAdd)) { shadowOf(teams.get()).peekNextStartedActivityForResult() != null }
        val add = Robolectric.buildActivity(GroupTeamAddActivity::class.java, shadowOf(teams.get()).nextStartedActivityForResult.intent).setup().get()

        add.findViewById<View>(R.id.right_text).performClick()
        waitFor(15000) { ShadowToast.getTextOfLatestToast() == "请先选择组长" }
        add.findViewById<EditText>(R.id.etTeamName).setText("Trail crew")
        press(add.findViewById(R.id.layoutTeam)) { shadowOf(add).peekNextStartedActivityForResult() != null }
        val leaderPick = shadowOf(add).nextStartedActivityForResult
        val leaderPicker = Robolectric.buildActivity(SelectGroupTeamMemberActivity::class.java, leaderPick.intent).setup().get()
        pick(leaderPicker, "Bob")
        shadowOf(add).receiveResult(leaderPick.intent, shadowOf(leaderPicker).resultCode, shadowOf(leaderPicker).resultIntent)
        assertEquals("Bob", add.findViewById<TextView>(R.id.tvTeamName).text.toString())

        add.findViewById<View>(R.id.right_text).performClick()
        val memberPicker = Robolectric.buildActivity(SelectGroupTeamMemberActivity::class.java, shadowOf(add).nextStartedActivityForResult.intent).setup().get()
        pick(memberPicker, "Cid")
        val confirm = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvOk) != null } }
        press(memberPicker.findViewById(R.id.confirm)) { confirm() != null }
        confirm()!!.findViewById<View>(R.id.tvOk).performClick()
        waitFor(15000) { memberPicker.isFinishing }

        val team = backend.contacts.teams.values.single()
        assertEquals(listOf("Trail crew", bob.id), listOf(team.name, team.leaderId))
        assertEquals(setOf(bob.id, cid.id), team.rows.values.toSet())
        teams.pause().resume()
        val list = teams.get().findViewById<RecyclerView>(R.id.rvList)
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == 1 }
        assertEquals("Trail crew", list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
    }
}
