/*
 * Opens the group detail screen reached from a scanned code, with the group and the sharer's id
 * passed as intent extras. Joining without a sharer is refused locally. Joining with one adds the
 * logged-in user to the backend group at role 3 and moves on to the group's chat. A second test
 * checks that a GroupOut extra still shows after the intent goes through a Parcel.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Parcel
import android.widget.TextView
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupOut
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The group a QR code names, and joining it on that code. */
class JoinGroupByQrTest : AccountTestBase() {

    /**
     * Each call builds a new detail screen, so the refused attempt and the real join do not share
     * state.
     */
    private fun open(group: Group, inviter: String?) = Robolectric.buildActivity(GroupDetailActivity::class.java,
        Intent(app, GroupDetailActivity::class.java).putExtra("group", group).putExtra("inviteUserId", inviter)).setup().get()

    @Test
    fun joinsTheGroupOfTheCode() {
        val me = logIn()
        val owner = backend.state.addUser("13900000004", "123456", "Owner")
        val stateGroup = com.snas.backend.Group(backend.state.nextId(), "Hikers", owner.id).also {
            it.members[owner.id] = 1
            backend.state.groups[it.id] = it
        }
        // The screen gets a local Group record carrying only the id and name, while membership is
        // held by the backend group.
        val group = Group().apply { groupId = stateGroup.id; groupName = "Hikers" }

        // A code without its sharer is refused before any request.
        val stale = open(group, null)
        tap(stale.findViewById(R.id.sub))
        toasted("二维码已失效")

        // The same group, this time with the owner as the sharer.
        val activity = open(group, owner.id)
        assertEquals("Hikers", activity.findViewById<TextView>(R.id.group_name).text.toString())
        tap(activity.findViewById(R.id.sub))
        // A successful join finishes the detail screen and starts the chat.
        waitFor { activity.isFinishing }
        // The joiner is added with role 3, the same role the other tests give plain members.
        assertEquals(3, stateGroup.members[me.id])
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(stateGroup.id, chat.getStringExtra("targetId"))
        // The group now holds the owner and the joiner.
        assertTrue(stateGroup.members.size == 2)
    }

    /** A GroupOut that crossed a parcel in the screen's intent (as between processes) shows its name and id. */
    @Test
    fun aParceledGroupOutShowsItsGroup() {
        logIn()
        val sent = Intent(app, GroupDetailActivity::class.java).putExtra("group", GroupOut().apply { groupId = "77"; groupName = "Hikers" })
        // The data position is reset to 0 so that createFromParcel reads from the start of what
        // was written.
        val parcel = Parcel.obtain().apply { sent.writeToParcel(this, 0); setDataPosition(0) }
        // The extras class loader is set so the GroupOut extra can be read back when the screen
        // asks for it.
        val received = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(GroupOut::class.java.classLoader) }
        parcel.recycle()
        val activity = Robolectric.buildActivity(GroupDetailActivity::class.java, received).setup().get()
        assertEquals("Hikers", activity.findViewById<TextView>(R.id.group_name).text.toString())
        assertEquals("77", activity.findViewById<TextView>(R.id.group_id).text.toString())
    }
}
