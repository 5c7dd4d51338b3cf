/*
 * Drives a group's team screens against the backend's in-memory state. Each test seeds a group
 * with the logged-in owner at role 1 and the other members at role 3, then builds each screen by
 * hand from the intent the previous screen started. Results from the member picker and the name
 * editor are handed back with receiveResult, because separately built activities are not linked to
 * each other. The checks read backend.contacts.teams and the seeded Team objects directly, which
 * change as the screens' requests reach the backend. The pick and names helpers poll a laid-out
 * RecyclerView until the wanted rows appear.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import com.snas.backend.Team
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The owner makes a team (gift group) of the group: its name, a leader picked from the members, then its members; and manages one. */
class GroupTeamTest : AccountTestBase() {

    /** Taps the picker's row of [name] once the list shows it. */
    private fun pick(picker: SelectGroupTeamMemberActivity, name: String) {
        // Rows are looked up afresh on each poll, because the list's children can be rebound
        // between layout passes.
        val list = picker.findViewById<RecyclerView>(R.id.rvUserList)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvName)?.text == name } }
        // The list is laid out on every poll, so rows bound since the last pass become children
        // that the lookup can find. The limit of 15000 is passed in place of waitFor's default.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); row() != null }
        // The row is looked up again rather than reused from the wait, so the click goes to the
        // child that is current now.
        row()!!.performClick()
    }

    /** The names [list] shows, laid out, once it shows [count] of them (its empty view skipped). */
    private fun names(list: RecyclerView, count: Int): List<String> {
        // mapNotNull drops any child without a tvName, such as the empty view, so only real rows
        // count toward [count].
        fun shown() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }
        waitFor(15000) { list.layout(0, 0, 1080, 1920); shown().size == count }
        return shown()
    }

    /**
     * The owner adds Bob as leader and Cid as a member. The team then shows up in the backend with
     * both as rows, and in the group's team list once that screen is resumed.
     */
    @Test
    fun theOwnerCreatesATeamWithALeaderAndAMember() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val cid = backend.state.addUser("13900000004", "123456", "Cid")
        val g = Group(backend.state.nextId(), "Hikers", me.id).also { g ->
            g.members[me.id] = 1; g.members[bob.id] = 3; g.members[cid.id] = 3; backend.state.groups[g.id] = g
        }
        // The controller is kept, rather than only the activity, so the screen can be paused and
        // resumed later to reload its list.
        val teams = Robolectric.buildActivity(GroupTeamActivity::class.java, Intent(app, GroupTeamActivity::class.java).putExtra("targetId", g.id)).setup()
        // Robolectric lists every start among the starts for a result too: taken from there, later screens' starts come next.
        press(teams.get().findViewById(R.id.tvAdd)) { shadowOf(teams.get()).peekNextStartedActivityForResult() != null }
        val add = Robolectric.buildActivity(GroupTeamAddActivity::class.java, shadowOf(teams.get()).nextStartedActivityForResult.intent).setup().get()

        // With no name and no leader chosen yet, confirming the add screen only toasts a refusal
        // and starts nothing.
        add.findViewById<View>(R.id.right_text).performClick()
        toasted("请先选择组长")
        add.findViewById<EditText>(R.id.etTeamName).setText("Trail crew")
        // layoutTeam starts the member picker for a result, here to choose the leader.
        press(add.findViewById(R.id.layoutTeam)) { shadowOf(add).peekNextStartedActivityForResult() != null }
        val leaderPick = shadowOf(add).nextStartedActivityForResult
        val leaderPicker = Robolectric.buildActivity(SelectGroupTeamMemberActivity::class.java, leaderPick.intent).setup().get()
        pick(leaderPicker, "Bob")
        // The picker's own result code and intent are fed back to the add screen as if the picker
        // had returned to it.
        shadowOf(add).receiveResult(leaderPick.intent, shadowOf(leaderPicker).resultCode, shadowOf(leaderPicker).resultIntent)
        // The chosen leader's name is shown in tvTeamName, not in the team-name field.
        assertEquals("Bob", add.findViewById<TextView>(R.id.tvTeamName).text.toString())

        // Now that a name and a leader are set, the same confirm button opens a second picker for
        // the members instead of refusing.
        add.findViewById<View>(R.id.right_text).performClick()
        val memberPicker = Robolectric.buildActivity(SelectGroupTeamMemberActivity::class.java, shadowOf(add).nextStartedActivityForResult.intent).setup().get()
        pick(memberPicker, "Cid")
        // Adding members asks for confirmation in a dialog. The newest showing dialog with a tvOk
        // button is taken, because earlier dialogs may still be in the shown list.
        val confirm = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvOk) != null } }
        press(memberPicker.findViewById(R.id.confirm)) { confirm() != null }
        confirm()!!.findViewById<View>(R.id.tvOk).performClick()
        // The picker finishes only after the dialog is confirmed. By then the backend holds the
        // new team.
        waitFor(15000) { memberPicker.isFinishing }

        // single() also checks that exactly one team was created.
        val team = backend.contacts.teams.values.single()
        assertEquals(listOf("Trail crew", bob.id), listOf(team.name, team.leaderId))
        // The leader is stored as a row too, so the rows hold both Bob and Cid.
        assertEquals(setOf(bob.id, cid.id), team.rows.values.toSet())
        // Pausing and resuming the team list is what brings the new team into it.
        teams.pause().resume()
        val list = teams.get().findViewById<RecyclerView>(R.id.rvList)
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == 1 }
        assertEquals("Trail crew", list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
    }

    /** From the group's teams the owner opens a team, renames it, removes a member, makes another its leader, then dismisses it. */
    @Test
    fun theOwnerManagesATeam() {
        val me = logIn()
        // The three users get phone numbers differing only in their last digit, taken from their
        // index 0 to 2.
        val (bob, cid, dan) = listOf("Bob", "Cid", "Dan").mapIndexed { i, name -> backend.state.addUser("1390000000$i", "123456", name) }
        val g = Group(backend.state.nextId(), "Hikers", me.id).also { g ->
            g.members[me.id] = 1; listOf(bob, cid, dan).forEach { g.members[it.id] = 3 }; backend.state.groups[g.id] = g
        }
        // Rows map fresh row ids to user ids. All three users are rows, and Bob is also the
        // leader.
        val team = Team(backend.state.nextId(), g.id, "Trail crew", bob.id).also { t ->
            listOf(bob, cid, dan).forEach { t.rows[backend.state.nextId()] = it.id }; backend.contacts.teams[t.id] = t
        }
        // The team is seeded into backend.contacts.teams, so the list loads it on its own. Only
        // the activity is kept here, because no resume is needed.
        val teams = Robolectric.buildActivity(GroupTeamActivity::class.java, Intent(app, GroupTeamActivity::class.java).putExtra("targetId", g.id)).setup().get()
        val teamList = teams.findViewById<RecyclerView>(R.id.rvList)
        names(teamList, 1)
        // Tapping the team's row starts the manage screen for a result, and that screen is built
        // from the popped intent.
        teamList.getChildAt(0).performClick()
        val manage = Robolectric.buildActivity(GroupTeamManageActivity::class.java, shadowOf(teams).nextStartedActivityForResult.intent).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.rvList)
        // The members show in the order Bob, Cid, Dan.
        assertEquals(listOf("Bob", "Cid", "Dan"), names(list, 3))

        press(manage.findViewById(R.id.layoutTeam)) { shadowOf(manage).peekNextStartedActivityForResult() != null }
        // The name editor is not built. Its answer is faked with the new name under the "content"
        // extra, and the manage screen then sends the rename to the backend.
        shadowOf(manage).receiveResult(shadowOf(manage).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("content", "Ridge crew"))
        // The seeded Team object is the one the backend changes, so its name shows whether the
        // rename arrived.
        waitFor(15000) { team.name == "Ridge crew" }

        // tvTeamDel starts the picker in removal mode.
        press(manage.findViewById(R.id.tvTeamDel)) { shadowOf(manage).peekNextStartedActivityForResult() != null }
        val removal = shadowOf(manage).nextStartedActivityForResult.intent
        val remover = Robolectric.buildActivity(SelectGroupTeamMemberActivity::class.java, removal).setup().get()
        pick(remover, "Cid")
        // Unlike adding members, removal needs no dialog: the picker finishes on its confirm
        // button alone.
        press(remover.findViewById(R.id.confirm)) { remover.isFinishing }
        shadowOf(manage).receiveResult(removal, shadowOf(remover).resultCode, shadowOf(remover).resultIntent)
        // After the result comes back, the manage list shrinks to the remaining two.
        assertEquals(listOf("Bob", "Dan"), names(list, 2))

        // tvTeamDis starts the picker to choose a new leader.
        press(manage.findViewById(R.id.tvTeamDis)) { shadowOf(manage).peekNextStartedActivityForResult() != null }
        val change = shadowOf(manage).nextStartedActivityForResult.intent
        val chooser = Robolectric.buildActivity(SelectGroupTeamMemberActivity::class.java, change).setup().get()
        // Picking a single row is enough to set the picker's result, so no confirm button is
        // pressed before the result is handed back.
        pick(chooser, "Dan")
        shadowOf(manage).receiveResult(change, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        toasted("修改成功")
        // The leader change is checked in the backend after the success toast. This wait uses
        // waitFor's default limit.
        waitFor { team.leaderId == dan.id }

        // On the manage screen, right_text asks whether to dismiss the team.
        manage.findViewById<View>(R.id.right_text).performClick()
        val confirm = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tvOk) != null }
        // The dialog text carries the renamed team's name, which shows that the rename reached the
        // screen.
        assertEquals("是否确认将Ridge crew解散，请谨慎操作，确认解散后不可恢复！", confirm.findViewById<TextView>(R.id.tvContent).text.toString())
        confirm.findViewById<View>(R.id.tvOk).performClick()
        // Confirming dismisses the team, finishes the screen and leaves the backend with no teams.
        waitFor(15000) { manage.isFinishing }
        assertTrue(backend.contacts.teams.isEmpty())
    }
}
