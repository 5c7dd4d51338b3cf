package com.draneria.xxw.snas.chat

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** The group's clone permission screen (GroupManagerActivity's "clone permission"): the owner picks members and grants it. */
class GroupCloneSetTest : AccountTestBase() {

    @Test
    fun grantsClonePermissionToThePickedMember() {
        val me = logIn()
        val helper = backend.state.addUser("13900000007", "123456", "Helper")
        val other = backend.state.addUser("13900000008", "123456", "Other")
        val group = com.snas.backend.Group(backend.state.nextId(), "Cloners", me.id).also {
            it.members[me.id] = 1
            it.members[helper.id] = 3
            it.members[other.id] = 3
            backend.state.groups[it.id] = it
        }
        val activity = Robolectric.buildActivity(GroupCloneSetActivity::class.java,
            Intent(app, GroupCloneSetActivity::class.java).putExtra("groupId", group.id)).setup().get()
        val all = activity.findViewById<RecyclerView>(R.id.allMemberList)
        val checked = activity.findViewById<RecyclerView>(R.id.checkMemberList)
        fun rows() = (0 until all.childCount).map { all.getChildAt(it) }
        waitFor { all.layout(0, 0, 1080, 1920); rows().size == 3 }

        rows().first { it.findViewById<TextView>(R.id.item_name).text == "Helper" }.performClick()
        assertEquals(1, checked.adapter!!.itemCount)
        tap(activity.findViewById(R.id.add))

        toasted("添加成功")
        assertEquals(setOf(helper.id), backend.chat.cloners[group.id])
        assertTrue(activity.isFinishing)
    }
}
