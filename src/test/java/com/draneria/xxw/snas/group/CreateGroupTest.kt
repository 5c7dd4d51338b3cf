package com.draneria.xxw.snas.group

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A group made from the contacts tab's groups entry with picked friends, its avatar uploaded; under the real App (GroupVM draws the avatar with it). */
@Config(application = App::class)
class CreateGroupTest : WalletTestBase() {

    @Test
    fun pickedFriendsMakeAGroupThatOpensAndIsListed() {
        startCoreOnOssBucket()
        backend.contacts.commonGroupLimit = 3
        val friends = listOf("Ann", "Bob", "Cid").mapIndexed { i, name ->
            backend.state.addUser("1390000001$i", "123456", name).also { backend.state.makeFriends(user.id, it.id) }
        }

        // the ready data the app fetches as it comes to the foreground stores the friends
        val main = open<MainActivity>(Intent(app, MainActivity::class.java).putExtra("position", 1))
        waitFor { DBClient.getInstance().getDatabase().friendDao().getActiveFriends().size == 3 }
        main.findViewById<View>(R.id.tvGroup).performClick()
        val groups = open<GroupActivity>(startedScreen(main, GroupActivity::class.java))
        groups.findViewById<View>(R.id.right_icon).performClick()
        val create = open<CreateGroupActivity>(startedScreen(groups, CreateGroupActivity::class.java))
        val list = create.findViewById<RecyclerView>(R.id.recycler_view)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun pick(name: String) = rows().single { it.findViewById<TextView>(R.id.item_name).text == name }.performClick()
        waitFor { list.layout(0, 0, 1080, 1920); rows().size == 3 && ViewModelProvider(create)[GroupVM::class.java].count.value == 3 }

        // the creator takes one of the common group's 3 places: a third friend is refused
        pick("Ann")
        pick("Bob")
        pick("Cid")
        assertTrue(dialogWith(R.id.tvContent).findViewById<TextView>(R.id.tvContent).text.startsWith("普通群聊人数上限为3人"))
        assertEquals("确定(2/2)", create.findViewById<TextView>(R.id.confirm).text.toString())

        val chat = viaOssBucket {
            tap(create.findViewById(R.id.confirm))
            startedScreen(create, ChatActivity::class.java)
        }
        val group = backend.state.groups.values.single()
        assertEquals(group.id, chat.getStringExtra("targetId"))
        assertEquals(setOf(user.id, friends[0].id, friends[1].id), group.members.keys)
        assertNotNull(ossObject(group.avatar))
        val listed = groups.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { listed.layout(0, 0, 1080, 1920); listed.childCount == 1 }
        assertEquals("tester,Ann,Bob", listed.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
    }

    /** A friend picked in a search's results shows picked in the full list once the search is cleared: tapped there, it is taken back, not picked twice. */
    @Test
    fun aFriendPickedInASearchStaysPickedInTheFullList() {
        listOf("Ann", "Bob").forEachIndexed { i, name ->
            backend.state.addUser("1390000002$i", "123456", name).also { backend.state.makeFriends(user.id, it.id) }
        }
        // the ready data the app fetches as it comes to the foreground stores the friends, before the screen reads them
        open<MainActivity>(Intent(app, MainActivity::class.java).putExtra("position", 1))
        waitFor { DBClient.getInstance().getDatabase().friendDao().getActiveFriends().size == 2 }
        val create = open<CreateGroupActivity>(Intent(app, CreateGroupActivity::class.java))
        val list = create.findViewById<RecyclerView>(R.id.recycler_view)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun names() = run { list.layout(0, 0, 1080, 1920); rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() } }
        waitFor { names() == listOf("Ann", "Bob") }

        create.findViewById<EditText>(R.id.etSearch).setText("Ann")
        waitFor { names() == listOf("Ann") }
        rows().single().performClick()
        create.findViewById<EditText>(R.id.etSearch).setText("")
        waitFor { names() == listOf("Ann", "Bob") }
        rows()[0].performClick()
        assertEquals("确定", create.findViewById<TextView>(R.id.confirm).text.toString())
    }
}
