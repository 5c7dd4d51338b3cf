package com.draneria.xxw.snas.friend

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The contacts tab lists the friends of the local database A–Z, filters them, and counts new friends. */
class ContactsTabTest : AccountTestBase() {
    private fun friend(id: String, name: String) = FriendInfo().apply {
        friendId = id
        nickName = name
        friendState = 1
    }

    @Test
    fun listsFriendsByLetterAndFiltersThem() {
        logIn()
        val db = DBClient.getInstance().getDatabase()
        db.friendDao().insertFriendList(listOf(friend("21", "Zoe"), friend("22", "Bob"), friend("23", "Anna")))
        db.newFriendDao().insert(NewFriendInfo().apply { newFriendId = "24"; newFriendName = "Carl" })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ContactsFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() }
        waitFor { list.layout(0, 0, 1080, 1920); names().size == 3 }
        assertEquals(listOf("Anna", "Bob", "Zoe"), names())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvNewFriendCount).text.toString())

        activity.findViewById<EditText>(R.id.etSearch).setText("o")
        waitFor { list.layout(0, 0, 1080, 1920); names().size == 2 }
        assertEquals(listOf("Bob", "Zoe"), names())
    }
}
