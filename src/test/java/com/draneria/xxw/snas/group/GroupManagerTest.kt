package com.draneria.xxw.snas.group

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.GroupRepository
import android.content.Intent
import com.contrarywind.view.WheelView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Test

/** The group management that the group's settings open and the screens below it. */
class GroupManagerTest : WalletTestBase() {

    /** A group where the signed-in user has [role] (1 owner) beside Bob, loaded into the app as the group's settings load it (unless not [load]). */
    private fun group(role: Int, load: Boolean = true): Group {
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        return Group(backend.state.nextId(), "Hikers", if (role == 1) user.id else bob.id).also { g ->
            g.members[user.id] = role; g.members[bob.id] = if (role == 1) 3 else 1
            backend.state.groups[g.id] = g
            if (load) GroupRepository.queryByGroupId(g.id).blockingGet()
        }
    }

    /** The menu rows of [screen] by title, once the row [title] shows. */
    private fun rows(screen: android.app.Activity, title: String): Map<String, View> {
        val list = screen.findViewById<RecyclerView>(R.id.rvManager)
        lateinit var rows: Map<String, View>
        waitFor {
            list.layout(0, 0, 1080, 5000)
            rows = (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }
            title in rows
        }
        return rows
    }

    private fun manager(g: Group): GroupManagerActivity = open(Intent(app, GroupManagerActivity::class.java).putExtra("groupId", g.id))

    /** The owner opens the group's permissions from its management and turns screenshot notices on. */
    @Test
    fun theOwnerTurnsOnScreenshotNotices() {
        val g = group(1)
        val hub = manager(g)
        assertEquals(9, rows(hub, "群权限").size)
        rows(hub, "群权限").getValue("群权限").performClick()
        val permissions = open<GroupChildManagerActivity>(startedScreen(hub, GroupChildManagerActivity::class.java))
        val switch = rows(permissions, "截屏通知").getValue("截屏通知").findViewById<Switch>(R.id.switchCode)
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
        waitFor { backend.contacts.settings(g.id).switches["groupScreenshotSwitch"] == 1 }
    }

    /** An admin's management holds only the notices, the red-packet permissions and the mutes. */
    @Test
    fun anAdminGetsTheShortMenu() {
        val hub = manager(group(2))
        assertEquals(setOf("群通知", "红包权限", "禁言管理"), rows(hub, "禁言管理").keys)
    }

    /** The owner limits how many red packets a member picks up in a time; the row shows the saved limit. */
    @Test
    fun theOwnerLimitsRedPacketPickUps() {
        val g = group(1)
        val settings = open<GroupChildManagerActivity>(Intent(app, GroupChildManagerActivity::class.java)
            .putExtra("groupId", g.id).putExtra("groupMenuEnum", GroupMenuEnum.TYPE_GROUP_REDPACKET_MANAGER))
        rows(settings, "领取频率").getValue("领取频率").performClick()
        val dialog = dialogWith(R.id.numPicker1)
        dialog.findViewById<WheelView>(R.id.numPicker1).currentItem = 4
        dialog.findViewById<WheelView>(R.id.numPicker2).currentItem = 9
        dialog.findViewById<View>(R.id.sub).performClick()
        waitFor { rows(settings, "领取频率").getValue("领取频率").findViewById<TextView>(R.id.tvClick).text == "10分5个" }
        assertEquals(5, backend.contacts.settings(g.id).regularly?.get("number"))
        assertEquals(10, backend.contacts.settings(g.id).regularly?.get("time"))
    }

    /** The owner's red-packet settings show once the group's info arrives, though no member update follows it. */
    @Test
    fun theOwnersRedPacketSettingsShowWhenTheGroupArrives() {
        val g = group(1, load = false)
        val settings = open<GroupChildManagerActivity>(Intent(app, GroupChildManagerActivity::class.java)
            .putExtra("groupId", g.id).putExtra("groupMenuEnum", GroupMenuEnum.TYPE_GROUP_REDPACKET_MANAGER))
        waitFor { ViewModelProvider(settings)[GroupManagerViewModel::class.java].groupMemberInfo.value != null }
        GroupRepository.queryByGroupId(g.id).blockingGet()
        waitFor { rows(settings, "领取频率").getValue("领取频率").findViewById<TextView>(R.id.tvClick).text == "无限制" }
    }
}
