/*
 * Drives the group help-detail screen against the fake backend: the owner logs in, a group with
 * Bob as a plain member is seeded on the server, and its members are synced into the app before
 * the screen opens. Pressing generate with no member picked only raises a toast. The member picker
 * is then started for a result, built separately from the captured intent, and its result is
 * handed back by hand. After that, generating must succeed and show the token the server stored.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.GroupRepository
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The owner makes the group's picture-sending token for a member picked to send as. */
class GroupHelpDetailTest : AccountTestBase() {

    @Test
    fun theOwnerMakesATokenSentAsAMember() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val g = Group(backend.state.nextId(), "Hikers", me.id).also { it.members[me.id] = 1; it.members[bob.id] = 3; backend.state.groups[it.id] = it }
        // The members as the app syncs them on entering the group.
        GroupRepository.getGroupMembers(g.id).blockingGet()

        val screen = Robolectric.buildActivity(GroupHelpDetailActivity::class.java,
            Intent(app, GroupHelpDetailActivity::class.java).putExtra("targetId", g.id)).setup().get()
        val reset = screen.findViewById<TextView>(R.id.tvReset)
        // The button reads 生成 while the group has no token. Pressing it before a sender is picked
        // must end in the toast asking for a member.
        waitFor(15000) { reset.text == "生成" }
        press(reset) { ShadowToast.getTextOfLatestToast() == "请选择成员" }

        // press waits until the screen has started the picker for a result, so the next line can
        // take that intent.
        press(screen.findViewById(R.id.vNickNameBg)) { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val started = shadowOf(screen).nextStartedActivityForResult
        // The picker is built from the captured intent, so it gets the extras the help screen
        // passed to it.
        val picker = Robolectric.buildActivity(SelectGroupMemberActivity::class.java, started.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rvUserList)
        val bobRow = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvName)?.text == "Bob" } }
        waitFor(15000) { list.layout(0, 0, 1080, 1920); bobRow() != null }
        bobRow()!!.performClick()
        picker.findViewById<TextView>(R.id.right_text).performClick()
        // The picker's result code and intent are delivered to the help screen under the original
        // request, and that is how its sender name gets filled.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Bob", screen.findViewById<TextView>(R.id.tvSendName).text.toString())

        press(reset) { reset.text == "重置" }
        // The !! fails the test here if the server saved no token.
        val auth = backend.contacts.settings(g.id).imgAuth!!
        // The shown token and the nickname must both match what the server stored.
        assertEquals(listOf(auth["authToken"], "Bob"), listOf(screen.findViewById<TextView>(R.id.tvWand).text.toString(), auth["nickName"]))
    }
}
