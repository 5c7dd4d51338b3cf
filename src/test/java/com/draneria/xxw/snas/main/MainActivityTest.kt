/*
 * Checks MainActivity after a log-in in two ways. The first is the unread badge on the
 * conversation tab, fed from conversation rows written straight into the local database. The
 * second is the tab chosen by the "position" extra. The badge test inserts three chats, then
 * zeroes two unread counts and expects the badge to hide.
 */
package com.draneria.xxw.snas.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationIn
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.ContactsFragment
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The main shell: the tab a caller's position extra names, the unread badge on the conversation tab. */
class MainActivityTest : AccountTestBase() {

    /**
     * Builds one conversation row of target type MAM with the given unread count; isDisturb set to
     * true marks it muted.
     */
    private fun chat(targetId: String, unread: Int, muted: Boolean) = ConversationIn().apply {
        this.targetId = targetId
        targetType = MsgTargetTypeEnum.MAM
        unreadCount = unread
        isDisturb = muted
    }

    @Test
    fun theConversationBadgeSumsTheUnreadChatsThatAreNotMuted() {
        logIn()
        val conversations = DBClient.getInstance().getDatabase().conversationDao2()
        conversations.insertList(listOf(chat("20001", 3, false), chat("20002", 4, false), chat("20003", 5, true)))
        val badge = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<TextView>(R.id.tvUnread)
        // Worked sum: 3 from 20001 and 4 from 20002 give 7, while muted 20003's 5 is left out.
        waitFor { badge.text == "7" }
        assertEquals(View.VISIBLE, badge.visibility)

        conversations.updateUnreadCount("20001", MsgTargetTypeEnum.MAM, 0)
        conversations.updateUnreadCount("20002", MsgTargetTypeEnum.MAM, 0)
        // Only the muted 20003 still has unread messages and it does not count, so the badge goes
        // from 7 to hidden.
        waitFor { badge.visibility == View.GONE }
    }

    @Test
    fun thePositionExtraOpensItsTab() {
        logIn()
        val intent = Intent(app, MainActivity::class.java).putExtra("position", 1)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Position 1 selects the contacts tab, whose fragment is tagged "tab1" and whose tab view
        // is marked selected.
        assertEquals(1, main.currentPosition)
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab1") is ContactsFragment)
        assertTrue(main.findViewById<View>(R.id.tabContacts).isSelected)
    }
}
