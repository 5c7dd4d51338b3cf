package com.draneria.xxw.snas.chat.service

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.MmkvApp
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.ChatManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.google.gson.JsonParser
import com.snas.backend.AccountRoutes
import com.snas.backend.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The customer-service account serves its customers in their chats, and the service's end and ignore notices reach the app through the socket and the workbench lists them as service and ignored records. */
@Config(application = MmkvApp::class)
class WorkbenchTest : BackendTestBase() {

    @Test
    fun listsEndedAndIgnoredCustomersAndOpensTheirChat() {
        val me = chatLogIn()
        val friends = DBClient.getInstance().getDatabase().friendDao()
        friends.insertFriend(FriendInfo().apply { friendId = "30001"; nickName = "Ann" })
        friends.insertFriend(FriendInfo().apply { friendId = "30002"; nickName = "Bob" })
        connectSocket(me)
        // 110004: the service ended with the customer; 110007: the customer was not taken
        for ((customer, type) in listOf("30001" to 110004, "30002" to 110004, "30003" to 110007)) {
            backend.socket.notify(me.id, JsonParser.parseString(
                """{"targetId":"$customer","targetType":1,"messageType":$type,"receiveId":"${me.id}","body":"{}"}""").asJsonObject)
        }
        val services = DBClient.getInstance().getDatabase().customerServiceDao()
        waitFor(15_000) { services.getAll()?.size == 3 }

        val workbench = Robolectric.buildActivity(WorkbenchActivity::class.java).setup().get()
        val lists = mutableListOf<RecyclerView>()
        fun names(list: RecyclerView): List<String> {
            list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvNickName).text.toString() }
        }
        waitFor {
            lists.clear()
            val pages = workbench.supportFragmentManager.fragments
            listOfNotNull(pages.find { it is ServiceRecordFragment }, pages.find { it is IgnoreRecordFragment })
                .mapTo(lists) { it.requireView().findViewById(R.id.rvList) }
            lists.size == 2 && names(lists[0]).size == 2
        }
        val served = lists[0]
        assertEquals(setOf("Ann", "Bob"), names(served).toSet())
        waitFor { lists[1].adapter!!.itemCount == 1 }

        val search = (served.parent as android.view.View).findViewById<EditText>(R.id.etSearch)
        search.setText("Zed")
        waitFor { names(served).isEmpty() }
        search.setText("Bo")
        waitFor { names(served) == listOf("Bob") }

        served.getChildAt(0).performClick()
        val opened = shadowOf(workbench).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        assertEquals("30002", opened.getStringExtra("targetId"))
        assertEquals(null, ChatManager.customerChatId)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The customer-service account, in the chat of a customer who wrote to it, takes her on and ends the service; another customer is ignored. */
    @Test
    @Config(application = App::class)
    fun theServiceTakesOnAndEndsOneCustomerAndIgnoresAnother() {
        startCoreOnOssBucket()
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        val service = logIn(AccountRoutes.SERVICE_PHONE, "客服")
        connectSocket(service)
        val conversations = DBClient.getInstance().getDatabase().conversationDao2()
        /** [name] writes to the service, whose chat with her opens as her conversation opens it; its input bar once it knows her. */
        fun customerWrites(name: String, phone: String): Triple<User, ChatActivity, ChatView> {
            val customer = backend.state.addUser(phone, "123456", name)
            backend.socket.chat(customer.id, """{"msgId":"m-$phone","targetId":"${service.id}","targetType":1,"messageType":101001,"body":"{\"msgString\":\"help\"}"}""")
            waitFor { conversations.getAll().orEmpty().any { it.targetId == customer.id } }
            val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
                .putExtra("targetId", customer.id).putExtra("targetType", MsgTargetTypeEnum.MAM)).setup().get()
            val bar = chat.findViewById<ChatView>(R.id.chat_view)
            // titled with her name; not yet taken on: accept and ignore, and what is typed goes as a system message
            waitFor { bar.serviceAccept.isShown && bar.serviceIgnore.isShown && chat.findViewById<TextView>(R.id.center_text).text.toString() == name }
            assertEquals("当前未接线，发送的消息均为系统消息", bar.editText.hint.toString())
            return Triple(customer, chat, bar)
        }
        fun told(customer: User, notice: Int) = backend.state.messages.any {
            it.get("sendId")?.asString == service.id && it.get("targetId")?.asString == customer.id && it.get("messageType").asInt == notice
        }

        val (ann, annChat, annBar) = customerWrites("Ann", "13900000001")
        annBar.serviceAccept.performClick()
        waitFor { told(ann, 110003) && annBar.serviceStop.isShown && !annBar.serviceAccept.isShown }
        annBar.serviceStop.performClick()
        // the ended conversation leaves the list a moment later, hidden on its own thread for the chat then open
        waitFor { told(ann, 110004) && annChat.isFinishing && conversations.getAll().orEmpty().none { it.targetId == ann.id } }

        val (bob, bobChat, bobBar) = customerWrites("Bob", "13900000002")
        bobBar.serviceIgnore.performClick()
        waitFor { told(bob, 110007) && bobChat.isFinishing }
        val services = DBClient.getInstance().getDatabase().customerServiceDao()
        assertEquals(listOf(2, 3), listOf(ann, bob).map { services.findCustomerService(it.id)?.serviceTarget })
        // both conversations have left the service's list
        waitFor { conversations.getAll().orEmpty().none { it.targetId == ann.id || it.targetId == bob.id } }
    }
}
