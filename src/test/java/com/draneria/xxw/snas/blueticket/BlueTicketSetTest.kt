/*
 * Robolectric test of the owner's blue-ticket settings list: a switch, the lucky pack's limit and
 * one-key send. row() scrolls the adapter's item for a title into view and returns its attached
 * child. Each change is checked on the backend. The screen shows a changed value only after the
 * controller pauses and resumes it, or after its reload.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Looper
import android.view.View
import app.net.GroupManagerAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The owner changes the group's blue-ticket settings: a switch, the lucky pack's limit and one-key send. */
class BlueTicketSetTest : WalletTestBase() {
    /** The row titled [title], scrolled into view (the list is longer than the screen). */
    private fun RecyclerView.row(title: String): View? {
        // Looks the title up in the adapter's data, because the row may be off screen and not yet
        // a child.
        val at = (adapter as GroupManagerAdapter).data.indexOfFirst { it.title == title }
        if (at < 0) return null
        scrollToPosition(at)
        // Idling lets the scroll lay out the row before the children are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // Returns null while the row is not attached, so callers can poll on it with waitFor.
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == title }
    }

    @Test
    fun theOwnerSwitchesLimitsAndSetsOneKeySend() {
        // The user is the owner, with role 1.
        val group = Group(backend.state.nextId(), "团购", user.id).apply { members[user.id] = 1 }.also { backend.state.groups[it.id] = it }
        val controller = Robolectric.buildActivity(BlueTicketSetActivity::class.java,
            Intent(app, BlueTicketSetActivity::class.java).putExtra("targetId", group.id)).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.rvManager)
        // The list has loaded once this row can be found.
        waitFor { list.row("启用红包功能") != null }
        assertEquals("关闭", list.row("一键发票设置")!!.findViewById<TextView>(R.id.tvValue).text.toString())

        // isPressed is set only for the click, so the toggle counts as a user's tap for any code
        // that checks it.
        list.row("启用红包功能")!!.findViewById<CompoundButton>(R.id.switchCode).apply { isPressed = true; performClick(); isPressed = false }
        toasted("设置成功")
        assertEquals(1, backend.contacts.settings(group.id).switches["redSendSwitch"])
        // the screen reloads the group and shows the server's state
        waitFor { (list.adapter as GroupManagerAdapter).data.first { it.title == "启用红包功能" }.value == "true" }

        list.row("运气礼包票数")!!.performClick()
        val limit = dialogWith(R.id.numPicker)
        // Wheel position 3 ends up stored on the backend as 20.
        limit.findViewById<WheelView>(R.id.numPicker).currentItem = 3
        limit.findViewById<View>(R.id.sub).performClick()
        waitFor { backend.contacts.settings(group.id).switches["luckyBlueTicketMaxAmount"] == 20 }
        // The row shows 20张 only once the screen has been paused and resumed.
        controller.pause().resume()
        waitFor { list.row("运气礼包票数")?.findViewById<TextView>(R.id.tvClick)?.text?.toString() == "20张" }

        toastGone()
        // Clears the earlier toast first, so toasted() sees only the refusal.
        list.row("一键发票设置")!!.performClick()
        val oneKey = open<BlueTicketOneKeySendSetActivity>(startedScreen(screen, BlueTicketOneKeySendSetActivity::class.java))
        oneKey.findViewById<CompoundButton>(R.id.switchCode).apply { isPressed = true; performClick(); isPressed = false }
        // A count of 0 is refused before saving.
        oneKey.findViewById<EditText>(R.id.etSetNum).setText("0")
        oneKey.findViewById<View>(R.id.right_text).performClick()
        toasted("请输入正确的礼包票数")
        oneKey.findViewById<EditText>(R.id.etSetNum).setText("5")
        oneKey.findViewById<View>(R.id.right_text).performClick()
        // A valid count saves and closes the one-key screen.
        waitFor { oneKey.isFinishing }
        controller.pause().resume()
        // The settings row shows the saved count with the 张 suffix.
        waitFor { list.row("一键发票设置")?.findViewById<TextView>(R.id.tvValue)?.text?.toString() == "5张" }
    }
}
