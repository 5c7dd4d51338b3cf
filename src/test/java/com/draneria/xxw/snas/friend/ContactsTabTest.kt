package com.draneria.xxw.snas.friend

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 3.1: the contacts tab lists the friends of the local database A–Z, filters them, and counts new friends. */
@Config(application = Application::class)
class ContactsTabTest : BackendTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** MMKV first, as App.onCreate does: the base's set-up stores the server URL in it. */
    @get:Rule
    val storage = object : ExternalResource() {
        override fun before() {
            MMKV.initialize(app)
        }
    }

    @Before
    fun startCore() {
        AppContext.initialize(app, backend.serverUrl, "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", Gson(),
            app.filesDir.absolutePath + "/download/", 1)
    }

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
