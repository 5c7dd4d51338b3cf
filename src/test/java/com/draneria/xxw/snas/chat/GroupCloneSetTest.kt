package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.ActiveUser
import app.net.GroupRepository
import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.GroupCloneUploadOrderActivity
import com.draneria.xxw.snas.group.GroupManagerViewModel
import com.draneria.xxw.snas.group.GroupMemberActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.google.gson.Gson
import com.snas.backend.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The group's clone permission screen (GroupManagerActivity's "clone permission"): the owner picks members and grants it. */
class GroupCloneSetTest : WalletTestBase() {

    /** The rows of [list], laid out as on a tall screen. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun cloneSet(groupId: String): GroupCloneSetActivity = Robolectric.buildActivity(GroupCloneSetActivity::class.java,
        Intent(app, GroupCloneSetActivity::class.java).putExtra("groupId", groupId)).setup().get()

    /** The ids of the members in [screen]'s grid of granted members. */
    private fun granted(screen: GroupCloneSetActivity) = (screen.findViewById<RecyclerView>(R.id.checkMemberList).adapter as GroupCloneCheckedAdapter).data.map { it.memberId }

    /** [who]'s settings of the group, signed in as [who], once the clone right is in: its 克隆群聊 row, if it shows one. */
    private fun cloneRowOf(who: User, groupId: String): Pair<GroupChatManagerActivity, View?> {
        UserCache.getInstanceLazy().saveUser2(Gson().fromJson(Gson().toJson(who.toJson()), ActiveUser::class.java).apply { isEnabled = true })
        DBClient.getInstance().clearByUserId(who.id)
        GroupRepository.queryByGroupId(groupId).blockingGet()
        val settings = open<GroupChatManagerActivity>(Intent(app, GroupChatManagerActivity::class.java).putExtra("targetId", groupId))
        val menu = settings.findViewById<RecyclerView>(R.id.rvGroupChatMain)
        fun titled(title: String) = rows(menu).firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text == title }
        waitFor { ViewModelProvider(settings)[GroupManagerViewModel::class.java].cloneAllowed.value != null && titled("消息免打扰") != null }
        return settings to titled("克隆群聊")
    }

    /** The owner grants Helper; reopened, the screen shows the owner and Helper granted. The owner's and Helper's settings then offer
     *  克隆群聊, which leads through the member list to the clone's order screen; Other, not granted, is offered none. */
    @Test
    @Config(application = App::class)
    fun grantsClonePermissionToThePickedMember() {
        val me = user
        val helper = backend.state.addUser("13900000007", "123456", "Helper")
        val other = backend.state.addUser("13900000008", "123456", "Other")
        val group = com.snas.backend.Group(backend.state.nextId(), "Cloners", me.id).also {
            it.members[me.id] = 1
            it.members[helper.id] = 3
            it.members[other.id] = 3
            backend.state.groups[it.id] = it
        }
        val activity = cloneSet(group.id)
        val all = activity.findViewById<RecyclerView>(R.id.allMemberList)
        waitFor { rows(all).size == 3 }
        assertEquals(listOf(me.id), granted(activity))

        rows(all).first { it.findViewById<TextView>(R.id.item_name).text == "Helper" }.performClick()
        tap(activity.findViewById(R.id.add))

        toasted("添加成功")
        assertEquals(setOf(me.id, helper.id), backend.chat.cloners[group.id])
        assertTrue(activity.isFinishing)
        val reopened = cloneSet(group.id)
        waitFor { granted(reopened).toSet() == setOf(me.id, helper.id) }

        assertNotNull(cloneRowOf(me, group.id).second)
        assertNull(cloneRowOf(other, group.id).second)
        val (settings, row) = cloneRowOf(helper, group.id)
        row!!.performClick()
        val members = open<GroupMemberActivity>(startedScreen(settings, GroupMemberActivity::class.java))
        val list = members.findViewById<RecyclerView>(R.id.rvUserList)
        waitFor { rows(list).any { it.findViewById<TextView>(R.id.tvName)?.text == "Helper" } }
        rows(list).first { it.findViewById<TextView>(R.id.tvName)?.text == "Helper" }.performClick()
        assertEquals(group.id, startedScreen(members, GroupCloneUploadOrderActivity::class.java).getStringExtra("targetId"))
    }
}
