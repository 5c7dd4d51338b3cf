/*
 * Seeds three backend groups and opens the group list, which fetches the user's groups from the
 * server. Only the two groups the logged-in user belongs to are shown. A search run through the
 * keyboard's search action narrows the list to matching names, and a search with no match shows
 * the not_find_group_data toast.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** My groups, fetched from the server into the local list, and searched by name. */
class MyGroupsTest : AccountTestBase() {

    /**
     * The first id becomes the group's creator at role 1, and every later id joins at role 3.
     */
    private fun group(name: String, vararg members: String) =
        com.snas.backend.Group(backend.state.nextId(), name, members.first()).also { g ->
            members.forEachIndexed { i, id -> g.members[id] = if (i == 0) 1 else 3 }
            backend.state.groups[g.id] = g
        }

    @Test
    fun listsMyGroupsAndSearchesThem() {
        val me = logIn()
        val other = backend.state.addUser("13900000005", "123456", "Other")
        group("Hikers", me.id, other.id)
        group("Readers", other.id, me.id)
        // The user is not a member of this group, so it must not appear in the list.
        group("Strangers", other.id)

        val activity = Robolectric.buildActivity(GroupActivity::class.java, Intent(app, GroupActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        // The wait is for a count of two, and the check compares sets, so the order of the groups
        // is not tested.
        waitFor { list.layout(0, 0, 1080, 1920); names().size == 2 }
        assertEquals(setOf("Hikers", "Readers"), names().toSet())

        val search = activity.findViewById<EditText>(R.id.search_edit)
        search.setText("Read")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search runs only on the editor action, so setting the text alone changes nothing.
        waitFor { list.layout(0, 0, 1080, 1920); names() == listOf("Readers") }

        search.setText("Chess")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        toasted(activity.getString(R.string.not_find_group_data))
    }
}
