/*
 * Loads three friends into the local database and opens the picker, which lists them sorted by
 * name. Picking a friend and unpicking it again ends with result code 0. A fresh picker with Anna
 * and Zoe picked returns 101, with the chosen FriendInfo rows under select_all_friend.
 */
package com.draneria.xxw.snas.select

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Picking friends A–Z on the select screen and handing them back under result 101. */
class SelectFriendsTest : AccountTestBase() {

    /**
     * Builds a local friend row with friendState 1.
     */
    private fun friend(id: String, name: String) = FriendInfo().apply { friendId = id; nickName = name; friendState = 1 }

    @Test
    fun picksTwoFriendsAndReturnsThem() {
        logIn()
        DBClient.getInstance().getDatabase().friendDao()
            .insertFriendList(listOf(friend("31", "Zoe"), friend("32", "Bob"), friend("33", "Anna")))
        val controller = Robolectric.buildActivity(SelectAllFriendActivity::class.java,
            Intent(app, SelectAllFriendActivity::class.java)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // Rows appear only after a layout and the data loads asynchronously, so the test lays out
        // again on each poll.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); rows().size == 3 }
        // Inserted as Zoe, Bob, Anna, the friends are shown sorted: Anna, Bob, Zoe.
        assertEquals(listOf("Anna", "Bob", "Zoe"), rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() })

        // Nothing picked: the screen closes with no selection.
        rows()[0].performClick()
        // A second click on the same row unpicks it, which leaves nothing chosen.
        rows()[0].performClick()
        tap(activity.findViewById(R.id.confirm))
        // 0 is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(activity).resultCode)

        // A new screen is used so that the cancelled result does not carry over.
        val again = Robolectric.buildActivity(SelectAllFriendActivity::class.java,
            Intent(app, SelectAllFriendActivity::class.java)).setup().get()
        val list2 = again.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor(15000) { list2.layout(0, 0, 1080, 1920); list2.childCount == 3 }
        list2.getChildAt(0).performClick()
        // Positions 0 and 2 are Anna and Zoe.
        list2.getChildAt(2).performClick()
        tap(again.findViewById(R.id.confirm))
        assertEquals(101, shadowOf(again).resultCode)
        val picked = shadowOf(again).resultIntent.getParcelableArrayListExtra<FriendInfo>("select_all_friend")!!
        // The returned ids follow list order: Anna is 33, then Zoe is 31.
        assertEquals(listOf("33", "31"), picked.map { it.friendId })
    }
}
