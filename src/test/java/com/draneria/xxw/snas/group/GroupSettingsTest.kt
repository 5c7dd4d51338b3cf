/*
 * Covers several group-settings screens against the fake backend: join confirmation,
 * announcements, timed message clearing, the group bugle and the join records. The group helper
 * seeds groups only on the server, and the first pair it is given names the owner. The bugle test
 * also fills the app's local group table by hand, giving the signed-in user a role in each group.
 * Each test builds its screen straight from an intent, drives its views, and then waits either for
 * the screen to finish or for the backend's per-group settings to change, because requests run
 * asynchronously.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import app.net.GroupRepository
import com.draneria.im.db.DBClient
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The group settings screens that an owner reaches from the group's management. */
class GroupSettingsTest : AccountTestBase() {

    /**
     * The first pair's id becomes the owner, so at least one pair is required (first throws on
     * none). The roles used here are 1 for the owner and 3 for a plain member.
     */
    private fun group(vararg members: Pair<String, Int>) = Group(backend.state.nextId(), "Hikers", members.first().first).also { g ->
        members.forEach { (id, role) -> g.members[id] = role }
        backend.state.groups[g.id] = g
    }

    /** Turning on the confirmation of invitations (join type 4); a member who is no admin can't. */
    @Test
    fun theOwnerTurnsOnInviteConfirmation() {
        val me = logIn()
        val other = backend.state.addUser("13900000002", "123456", "Bob")
        // Two groups with the roles swapped: in theirs the signed-in user is only a plain member.
        val mine = group(me.id to 1, other.id to 3)
        val theirs = group(other.id to 1, me.id to 3)
        // Both screens start from join type 0, which is passed in the intent.
        fun open(g: Group) = Robolectric.buildActivity(JoinGroupSetActivity::class.java, Intent(app, JoinGroupSetActivity::class.java)
            .putExtra(JoinGroupSetActivity.KEY_GROUP_ID, g.id).putExtra(JoinGroupSetActivity.KEY_CUR_JOIN_TYPE, 0)).setup().get()

        val denied = open(theirs)
        denied.findViewById<Switch>(R.id.switchInvite).isChecked = true
        denied.findViewById<View>(R.id.right_text).performClick()
        // The wait is for the request itself to reach the server, so the join type still being 0
        // reflects a refusal and not a request still in flight.
        waitFor(15000) { backend.log.any { it.startsWith("POST group/updGroupJoinType") } }
        assertEquals(0, backend.contacts.settings(theirs.id).joinType)
        // A refused update leaves the screen open.
        assertFalse(denied.isFinishing)

        val activity = open(mine)
        activity.findViewById<Switch>(R.id.switchInvite).isChecked = true
        activity.findViewById<View>(R.id.right_text).performClick()
        // Finishing marks a successful update, and an enabled invite switch is saved as join type
        // 4.
        waitFor(15000) { activity.isFinishing }
        assertEquals(4, backend.contacts.settings(mine.id).joinType)
    }

    /** A new announcement needs its title and its text before the screen takes it. */
    @Test
    fun anAnnouncementNeedsATitleAndText() {
        logIn()
        val activity = Robolectric.buildActivity(ReleaseGroupNoticeActivity::class.java,
            Intent(app, ReleaseGroupNoticeActivity::class.java).putExtra("targetId", "1")).setup().get()
        activity.findViewById<EditText>(R.id.etContent).setText("Meet at nine")
        // Worked example: "Meet at nine" is 12 characters long, so the counter is the format
        // filled with 12.
        assertEquals(String.format(activity.getString(R.string.group_gg_sx), 12), activity.findViewById<TextView>(R.id.tvNum).text.toString())
        activity.findViewById<View>(R.id.right_text).performClick()
        // Text without a title is refused with this toast, and the screen stays open.
        toasted(activity.getString(R.string.input_notice_title))
        assertFalse(activity.isFinishing)
        activity.findViewById<EditText>(R.id.etTitle).setText("Walk")
        activity.findViewById<View>(R.id.right_text).performClick()
        // isFinishing holds right after the click with no wait, so accepting the announcement does
        // not hang on a server reply.
        assertTrue(activity.isFinishing)
    }

    /** Timed clearing of the group's messages, loaded from the server and switched on there. */
    @Test
    fun theOwnerSwitchesOnTimedClearing() {
        val me = logIn()
        val mine = group(me.id to 1)
        // A cache time of 24 is stored while clearing is still off, so the screen should show the
        // hours with its switch unchecked.
        backend.contacts.settings(mine.id).cacheTime = 24
        val activity = Robolectric.buildActivity(TimingClearGroupMessageActivity::class.java,
            Intent(app, TimingClearGroupMessageActivity::class.java).putExtra("targetId", mine.id)).setup().get()
        val switch = activity.findViewById<Switch>(R.id.switchTiming)
        waitFor(15000) { activity.findViewById<TextView>(R.id.tvTime).text.toString() == activity.getString(R.string.hour_fmt, "24") }
        assertFalse(switch.isChecked)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.groupTime).visibility)

        // The switch is held pressed while it is clicked, so the change is handled as a touch.
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
        // Turning the switch on sets cacheState 1 on the server, keeps the 24 hours, and reveals
        // the time row.
        waitFor(15000) { backend.contacts.settings(mine.id).cacheState == 1 }
        assertEquals(24, backend.contacts.settings(mine.id).cacheTime)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.groupTime).visibility)
    }

    /** The group bugle: a member reads the owner's note; the owner of another group publishes one. */
    @Test
    fun aMemberReadsTheBugleAndAnOwnerPublishesOne() {
        val me = logIn()
        val other = backend.state.addUser("13900000002", "123456", "Bob")
        val theirs = group(other.id to 1, me.id to 3)
        val mine = group(me.id to 1)
        // The note is stored in the shape the server hands back. Its content is what the member
        // should read.
        backend.contacts.settings(theirs.id).note = mapOf("id" to "1", "groupId" to theirs.id, "userId" to other.id,
            "content" to "Bring water", "createTime" to 1L, "updateTime" to 1L, "groupNoteStatus" to 1, "isDel" to 0)
        // The local table gives the signed-in user role 3 in Bob's group and 1 in their own. Here
        // the publish button shows only for the owner's group.
        DBClient.getInstance().getDatabase().groupDao().insertGroups(listOf(
            com.draneria.im.db.table.Group().apply { groupId = theirs.id; groupName = "Hikers"; groupUserRole = 3 },
            com.draneria.im.db.table.Group().apply { groupId = mine.id; groupName = "Hikers"; groupUserRole = 1 }))
        fun open(g: Group) = Robolectric.buildActivity(PublicGroupBugleActivity::class.java,
            Intent(app, PublicGroupBugleActivity::class.java).putExtra("targetId", g.id)).setup().get()

        val read = open(theirs)
        val text = read.findViewById<EditText>(R.id.editContent)
        waitFor(15000) { text.text.toString() == "Bring water" }
        // assertNotEquals accepts either GONE or INVISIBLE for the member's hidden publish button.
        assertNotEquals(View.VISIBLE, read.findViewById<View>(R.id.right_text).visibility)

        val write = open(mine)
        waitFor(15000) { write.findViewById<View>(R.id.right_text).visibility == View.VISIBLE }
        write.findViewById<EditText>(R.id.editContent).setText("Meet at nine")
        write.findViewById<View>(R.id.right_text).performClick()
        waitFor(15000) { write.isFinishing }
        // The published text is saved as the note's content in the server's settings.
        assertEquals("Meet at nine", backend.contacts.settings(mine.id).note!!["content"])
    }

    /** Who joined (invited, by QR code), newest first; a tap on one opens their profile, a tap on the inviter's name the inviter's. */
    @Test
    fun listsJoinRecordsNewestFirst() {
        // Mira is the inviter name later looked for inside the invite text.
        val me = logIn(nickname = "Mira")
        val ann = backend.state.addUser("13900000003", "123456", "Ann")
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        backend.state.makeFriends(me.id, ann.id)
        val mine = group(me.id to 1)
        // Ann is invited by the owner; then Bob joins with the QR code that the owner shared (his join, as the server keeps it).
        GroupRepository.addMembers(listOf(com.draneria.im.db.table.FriendInfo().apply { friendId = ann.id }), mine.id).blockingGet()
        backend.contacts.settings(mine.id).records += mapOf("type" to 4, "userId" to bob.id, "userName" to "Bob", "userUrl" to "",
            "inviteId" to "", "invitePeopleName" to "", "invitePeopleUrl" to "", "groupMemberRecordTime" to "2026-12-14 16:00")

        val activity = Robolectric.buildActivity(GroupMemberRecordActivity::class.java,
            Intent(app, GroupMemberRecordActivity::class.java).putExtra(GroupMemberRecordActivity.GROUP_ID_EXTRA, mine.id)).setup().get()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRecord)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // Exactly two records: Ann's invite and Bob's join.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); rows().size == 2 }
        assertEquals(listOf("Bob", "Ann"), rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // The QR-code join shows the fixed code_join_group text with no inviter link.
        assertEquals(activity.getString(R.string.code_join_group), rows()[0].findViewById<TextView>(R.id.tvContent).text.toString())
        val invite = rows()[1].findViewById<TextView>(R.id.tvContent).text as Spanned
        assertEquals(activity.getString(R.string.invite_join_group_fmt, "Mira"), invite.toString())
        val link = invite.getSpans(0, invite.length, ClickableSpan::class.java).single()
        val colour = invite.getSpans(0, invite.length, ForegroundColorSpan::class.java).single()
        // Worked example: "Mira" is 4 characters, so the name runs from its index to that index
        // plus 4. The spans are compared as ranges built the same way.
        val name = invite.indexOf("Mira")..invite.indexOf("Mira") + 4
        // Both the click span and the colour span must cover exactly the inviter's name.
        assertEquals(listOf(name, name), listOf(link, colour).map { invite.getSpanStart(it)..invite.getSpanEnd(it) })
        rows()[1].findViewById<View>(R.id.ivHead).performClick()
        // Tapping Ann's avatar starts a profile carrying her id.
        assertEquals(ann.id, shadowOf(activity).nextStartedActivity.getStringExtra("userId"))
        // Invoking the name span's click must open the inviter's profile, and the inviter here is
        // the signed-in user.
        link.onClick(rows()[1].findViewById(R.id.tvContent))
        assertEquals(me.id, shadowOf(activity).nextStartedActivity.getStringExtra("userId"))
    }
}
