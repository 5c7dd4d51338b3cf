/*
 * Checks the task centre's award-record and invite-record pages on their own, each shown in a bare
 * host activity. show adds the page, runs the main looper for a second so the page's automatic
 * refresh loads, and returns its list. row binds a holder for any position directly, so rows
 * beyond the screen can be read without layout. The award test checks page size, newest-first
 * order, the next page loaded through the page's own view model, and that another user's records
 * are left out. The invite test checks order, the count text, and that a record with no award
 * leaves the money field empty.
 */
package com.draneria.xxw.snas.task

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.TaskListViewModel
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** The task centre's award and invite record pages list the user's own records, page by page. */
class TaskRecordsTest : ExtrasTestBase() {
    /** The page as the task centre's pager shows it; it loads by its own pull to refresh; load more asks the page's own view model. */
    private fun show(page: Fragment): RecyclerView {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Its first showing pulls to refresh (autoRefresh), whose load starts on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return page.requireView().findViewById(R.id.rvList)
    }

    /**
     * Creates and binds a fresh holder at a position, reading the adapter's data without any
     * scrolling or layout.
     */
    private fun RecyclerView.row(position: Int) = adapter!!.let { a ->
        a.createViewHolder(this, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }.itemView
    }

    @Test
    fun theAwardsArePagedNewestFirst() {
        val me = logIn()
        val other = backend.state.addUser("13900000001", "123456", "other")
        // The records run from day 01 to day 25, so friend25 is the newest.
        backend.extras.taskRecords[me.id] = CopyOnWriteArrayList((1..25).map {
            mapOf("taskName" to "邀请好友", "sourceNickname" to "friend$it", "sourcePhoneNo" to "1390000${"%04d".format(it)}",
                "award" to it.toDouble(), "createTime" to "2026-12-${"%02d".format(it)} 10:00")
        })
        // Another user's record, which must never show: the counts of 20 and then 25 leave no room
        // for it.
        backend.extras.taskRecords[other.id] = CopyOnWriteArrayList(listOf(mapOf("taskName" to "not mine", "award" to 1.0)))
        val page = TaskRecordFragment()
        val list = show(page)
        // The first page holds 20 of the 25 records.
        waitFor { list.adapter!!.itemCount == 20 }
        with(list.row(0)) {
            assertEquals("friend25", findViewById<TextView>(R.id.nickname).text.toString())
            assertEquals("25.00", findViewById<TextView>(R.id.money).text.toString())
        }
        // A ViewModelProvider scoped to the fragment gives its own TaskListViewModel, so loading
        // the next page here updates the same list.
        ViewModelProvider(page).get(TaskListViewModel::class.java).loadNextPage()
        waitFor { list.adapter!!.itemCount == 25 }
        // The last page ends with the oldest record, friend1.
        assertEquals("friend1", list.row(24).findViewById<TextView>(R.id.nickname).text.toString())
    }

    @Test
    fun theInvitedUsersAreListedWithTheirCountAndAward() {
        val me = logIn()
        backend.extras.inviteRecords[me.id] = CopyOnWriteArrayList(listOf(
            mapOf("nickname" to "amy", "phoneNo" to "13900000002", "promotionNumber" to 3, "totalAward" to 12.5),
            mapOf("nickname" to "bob", "phoneNo" to "13900000003", "promotionNumber" to 0),
        ))
        val list = show(TaskInviteRecordFragment())
        waitFor { list.adapter!!.itemCount == 2 }
        with(list.row(0)) {
            // bob, the second record saved, is listed first.
            assertEquals("bob", findViewById<TextView>(R.id.nickname).text.toString())
            assertEquals("0人", findViewById<TextView>(R.id.count).text.toString())
            // bob has no totalAward, so the money field stays empty instead of showing 0.00.
            assertEquals("", findViewById<TextView>(R.id.money).text.toString())
        }
        assertEquals("12.50", list.row(1).findViewById<TextView>(R.id.money).text.toString())
    }
}
