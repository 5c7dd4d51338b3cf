/*
 * Renames a group from its profile screen. The test sets up a group owned by the signed-in user
 * and waits for the screen's two-row menu to show the current name. It then taps the name row,
 * answers the text editor that the row launches with a result, and waits until both the backend
 * group and the row show the new name. The editor never runs; Robolectric's shadow hands its
 * result straight back to the profile screen.
 */
package com.draneria.xxw.snas.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.me.EditTextInputActivity
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The group's owner renames the group from its profile screen. */
@Config(application = MmkvApp::class)
class GroupProfileEditTest : BackendTestBase() {

    /**
     * Throws NoSuchElementException when no laid-out row has the title, so callers wait for the
     * list to fill before calling it.
     */
    private fun row(list: RecyclerView, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitle)?.text == title }

    @Test
    fun theOwnerRenamesTheGroup() {
        val app = RuntimeEnvironment.getApplication()
        val me = chatLogIn()
        val group = Group(backend.state.nextId(), "Hikers", me.id).also {
            it.members[me.id] = 1
            backend.state.groups[it.id] = it
        }

        val intent = Intent(app, GroupProfileEditActivity::class.java).putExtra("targetId", group.id)
        val activity = Robolectric.buildActivity(GroupProfileEditActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvGroupChatMain)
        waitFor { list.childCount == 2 && row(list, "群聊名称").findViewById<TextView>(R.id.tvValue).text == "Hikers" }

        row(list, "群聊名称").performClick()
        // The name row starts the editor for a result, so it is read from the started-for-result
        // queue and carries the request code that receiveResult needs.
        val editor = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditTextInputActivity::class.java.name, editor.intent.component?.className)
        // The new name goes back under the content extra.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, Intent().putExtra("content", "Hill walkers"))
        // Both checks are needed: the backend group must be renamed, and the row must refresh to
        // show the new name.
        waitFor { group.name == "Hill walkers" && row(list, "群聊名称").findViewById<TextView>(R.id.tvValue).text == "Hill walkers" }
    }
}
