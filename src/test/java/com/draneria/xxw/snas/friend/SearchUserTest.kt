/*
 * Tests searching users by phone number on the search screen against the test backend. An empty
 * key gives a notice. A known number lists that user, and tapping the row starts a screen with
 * their id. An unknown number shows the no-result view and hides the list. The user's own number
 * is listed, but tapping it starts no screen.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Searching a user on the server by phone number on the add-friend screen, and opening the one found. */
class SearchUserTest : AccountTestBase() {
    @Test
    fun findsTheUserOfAPhoneNumberAndNoneForAnUnknownOne() {
        val me = logIn()
        val bea = backend.state.addUser("13900000001", "123456", "Bea")
        backend.state.addUser("13900000002", "123456", "Cid")
        val activity = Robolectric.buildActivity(SearchNetUserActivity::class.java,
            Intent(app, SearchNetUserActivity::class.java)).setup().get()
        val key = activity.findViewById<EditText>(R.id.search_edit)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val none = activity.findViewById<View>(R.id.relative_noresult)
        // Sets the key and taps the search button.
        fun search(text: String) { key.setText(text); tap(activity.findViewById(R.id.search)) }

        search("")
        toasted("请输入内容")

        // An exact match on Bea's number gives a single row.
        search("13900000001")
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.childCount == 1 }
        assertEquals("Bea", list.getChildAt(0).findViewById<TextView>(R.id.nick).text.toString())
        list.getChildAt(0).performClick()
        // The started screen gets Bea's id as "userId".
        assertEquals(bea.id, shadowOf(activity).nextStartedActivity.getStringExtra("userId"))

        search("13900000009")
        waitFor(15000) { none.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        // One's own number is found, but opens no profile to add.
        search(me.phone)
        // The list was hidden by the last search, so the wait also requires it to be visible
        // again.
        waitFor(15000) { list.layout(0, 0, 1080, 1920); list.visibility == View.VISIBLE && list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
