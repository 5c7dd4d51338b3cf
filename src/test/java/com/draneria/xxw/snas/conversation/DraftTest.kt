/*
 * Drives DraftViewModel directly after a chat login. It saves a friend's and a group's draft under
 * the same id, loads the group's back, then empties the friend's. allDraftMap is observed forever,
 * and each emission replaces the local copy; the waits poll that copy because updates land
 * asynchronously.
 */
package com.draneria.xxw.snas.conversation

import com.draneria.im.db.table.DraftEntity
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** What is left typed in a chat is kept as its draft (a friend's and a group's apart) and dropped once emptied. */
@Config(application = MmkvApp::class)
class DraftTest : BackendTestBase() {

    @Test
    fun keepsDraftsPerChatAndDropsAnEmptiedOne() {
        chatLogIn()
        val vm = DraftViewModel()
        val drafts = mutableMapOf<String, DraftEntity>()
        vm.allDraftMap.observeForever { drafts.clear(); drafts.putAll(it) }

        // Both chats use id "10001"; the boolean picks the "group_" or "user_" key prefix, so the
        // two drafts do not overwrite each other.
        vm.updateDraft("10001", "see you at 8", false)
        vm.updateDraft("10001", "group plan", true)
        waitFor { drafts.size == 2 }
        assertEquals("see you at 8", drafts["user_10001"]!!.content)
        assertEquals("group plan", drafts["group_10001"]!!.content)

        vm.loadDraft("10001", true)
        waitFor { vm.draftLiveData.value != null }
        assertEquals("group plan", vm.draftLiveData.value!!.content)

        // Saving empty text removes the friend's entry instead of storing an empty draft, leaving
        // only the group's key.
        vm.updateDraft("10001", "", false)
        waitFor { drafts.size == 1 }
        assertEquals(setOf("group_10001"), drafts.keys)
    }
}
