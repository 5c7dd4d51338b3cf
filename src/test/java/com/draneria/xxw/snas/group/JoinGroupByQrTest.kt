package com.draneria.xxw.snas.group

import android.content.Intent
import android.widget.TextView
import com.draneria.im.db.table.Group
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
        val group = Group().apply { groupId = stateGroup.id; groupName = "Hikers" }

        // A code without its sharer is refused before any request.
        val stale = open(group, null)
        tap(stale.findViewById(R.id.sub))
        toasted("二维码已失效")

        val activity = open(group, owner.id)
        assertEquals("Hikers", activity.findViewById<TextView>(R.id.group_name).text.toString())
        tap(activity.findViewById(R.id.sub))
        waitFor { activity.isFinishing }
        assertEquals(3, stateGroup.members[me.id])
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(stateGroup.id, chat.getStringExtra("targetId"))
        assertTrue(stateGroup.members.size == 2)
    }
}
