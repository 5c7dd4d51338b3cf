/*
 * Seeds a logged-in user's database with two friends, one group and two conversations, then checks
 * what TransferMessageVM lists for forwarding. Both loads fill LiveData asynchronously, so each
 * assertion waits for its value first.
 */
package com.draneria.xxw.snas.chat

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationIn
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** The forward screen offers the recent chats (named from the cache) and then the friends and groups, never a system account. */
@Config(application = MmkvApp::class)
class ForwardTargetsTest : BackendTestBase() {

    @Test
    fun offersRecentChatsThenFriendsAndGroups() {
        val user = chatLogIn()
        val db = DBClient.getInstance().getDatabase()
        db.friendDao().insertFriendList(listOf(
            FriendInfo().apply { friendId = "20002"; nickName = "Ann"; friendState = 1 },
            FriendInfo().apply { friendId = "888"; nickName = "Helper"; friendState = 1 }))
        db.groupDao().insertGroup(Group().apply { groupId = "30003"; groupName = "Team" })
        // The stored name "old" is expected to show as the friend's nickname "Ann". The sendTime
        // of 2, against 1 below, puts this chat first.
        db.conversationDao2().insertOne(ConversationIn().apply { targetId = "20002"; targetName = "old"; targetType = MsgTargetTypeEnum.MAM; msgId = "m1"; sendTime = 2 })
        // No targetName is set here, so the expected "Team" can only come from the group row
        // inserted above.
        db.conversationDao2().insertOne(ConversationIn().apply { targetId = "30003"; targetType = MsgTargetTypeEnum.GROUP; msgId = "m2"; sendTime = 1 })

        val vm = TransferMessageVM()
        vm.loadConversations()
        waitFor { vm.conversations.value != null }
        assertEquals(listOf("Ann", "Team"), vm.conversations.value!!.map { it.targetName })

        vm.loadContacts("")
        waitFor { vm.contacts.value != null }
        // Friend "888" was inserted with the same friendState as Ann, yet the expected list has no
        // entry for it.
        assertEquals(listOf("20002" to MsgTargetTypeEnum.MAM, "30003" to MsgTargetTypeEnum.GROUP),
            vm.contacts.value!!.map { it.targetId to it.targetType })
    }
}
