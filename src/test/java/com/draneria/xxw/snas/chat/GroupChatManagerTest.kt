package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** Jobs 3.17 and 3.41: a member leaves the group from the group chat's settings, after confirming. */
class GroupChatManagerTest : WalletTestBase() {

    @Test
    fun aMemberLeavesTheGroupAfterConfirming() {
        val ann = backend.state.addUser("13900000000", "123456", "Ann")
        val group = com.snas.backend.Group(backend.state.nextId(), "Hikers", ann.id).also {
            it.members[ann.id] = 1
            it.members[user.id] = 3
            backend.state.groups[it.id] = it
        }
        val db = DBClient.getInstance().getDatabase()
        db.groupDao().insertGroup(Group().apply { groupId = group.id; groupName = "Hikers" })
        val settings = open<GroupChatManagerActivity>(Intent(app, GroupChatManagerActivity::class.java).putExtra("targetId", group.id))
        val menu = settings.findViewById<RecyclerView>(R.id.rvGroupChatMain)
        fun row(title: String) = (0 until menu.childCount).map { menu.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text == title }
        waitFor {
            menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            menu.layout(0, 0, 1080, 4000)
            row("退出群聊") != null
        }
        assertNull(row("删除群聊"))

        row("退出群聊")!!.performClick()
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        toasted(settings.getString(R.string.exit_group_success))
        startedScreen(settings, MainActivity::class.java)
        assertFalse(group.members.containsKey(user.id))
        assertNull(db.groupDao().getGroupById(group.id))
    }
}
