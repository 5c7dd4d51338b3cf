/*
 * Robolectric tests of two blue-ticket screens: the per-member record list and one member's bill.
 * The @Before method seeds one group whose three members hold 0, 4 and 7 tickets. Each test drives
 * a real activity and waits on its lists, then reads the rows through rows(). memberRecords()
 * idles the main looper before waiting, because the screen's own refresh is scheduled on that
 * clock. The bill test switches radio tabs and reads each tab's fragment list. Both tests end by
 * checking the intent a row click starts and that intent's extras.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.snas.backend.Group
import com.snas.backend.User
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An admin reads the members' blue tickets, and a member's bill: all, income, expense, and a sent pack's detail. */
class BlueTicketBillTest : ExtrasTestBase() {
    private lateinit var owner: User
    private lateinit var alice: User
    private lateinit var group: Group

    /**
     * Seeds the bills so that Alice ends at 10 − 3 = 7 tickets, Bob at 4 and the owner at 0, for a
     * group total of 11.
     */
    @Before
    fun tickets() {
        owner = logIn()
        alice = backend.state.addUser("13800000001", "123456", "Alice")
        val bob = backend.state.addUser("13800000002", "123456", "Bob")
        // The members map holds each user's role: owner 1, Alice 3, Bob 2.
        group = Group(backend.state.nextId(), "blue", owner.id).apply { members[owner.id] = 1; members[alice.id] = 3; members[bob.id] = 2 }
        backend.state.groups[group.id] = group
        backend.extras.bill(group.id, alice, BigDecimal(10), 1, "领取小蓝票")
        // The flag 0 makes this an expense, so it shows as "-3.00张". The order number T77 is the
        // redPacketNo the bill's detail screen later receives.
        backend.extras.bill(group.id, alice, BigDecimal(3), 0, "发小蓝票", orderNo = "T77")
        backend.extras.bill(group.id, bob, BigDecimal(4), 1, "领取小蓝票")
    }

    /**
     * Creates and binds a fresh view holder for each adapter position instead of reading laid-out
     * children. This returns every row's text for the view [id] even when the list was never
     * measured.
     */
    private fun rows(list: RecyclerView, id: Int): List<String> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
                .itemView.findViewById<TextView>(id).text.toString()
        }
    }

    /**
     * Opens the record screen for the group and returns once it lists one row per member, three in
     * all.
     */
    private fun memberRecords(): BlueTicketMemberRecordActivity {
        val screen = Robolectric.buildActivity(BlueTicketMemberRecordActivity::class.java,
            Intent(app, BlueTicketMemberRecordActivity::class.java).putExtra("targetId", group.id)).setup().get()
        // The screen's own pull to refresh (autoRefresh) loads on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { screen.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount == 3 }
        return screen
    }

    @Test
    fun theOwnerReadsEachMembersTicketsAndOpensAMembersBill() {
        // Reading the total's text only after memberRecords() has returned ensures the answer has
        // been bound.
        val screen = memberRecords()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        assertEquals(listOf("tester", "Bob", "Alice"), rows(list, R.id.tvName))
        // The counts line up with the names above: tester 0, Bob 4 and Alice 7, each formatted
        // with two decimals and the 张 suffix.
        assertEquals(listOf("0.00张", "4.00张", "7.00张"), rows(list, R.id.tvCount))
        // 0 + 4 + 7 = 11, formatted like the rows.
        assertEquals("11.00张", screen.findViewById<TextView>(R.id.tvTotalCount).text.toString())

        // Typing in the search field filters the list by name, so only Alice's row remains.
        screen.findViewById<EditText>(R.id.etSearch).setText("Ali")
        waitFor { list.adapter!!.itemCount == 1 }
        // findViewHolderForAdapterPosition only finds attached children, so the list has to be
        // measured and laid out before a row can be clicked.
        list.measure(0, 0); list.layout(0, 0, 320, 480)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The shadow records started intents instead of launching them, so the bill screen's
        // extras can be read directly.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(BlueTicketBillActivity::class.java.name, opened.component!!.className)
        assertEquals(alice.id, opened.getStringExtra("memberId"))
        assertEquals(group.id, opened.getStringExtra("targetId"))
    }

    @Test
    fun aMembersBillListsAllIncomeAndExpenseAndASentPackOpensItsDetail() {
        val bill = Robolectric.buildActivity(BlueTicketBillActivity::class.java, Intent(app, BlueTicketBillActivity::class.java)
            .putExtra("targetId", group.id).putExtra("memberId", alice.id)).setup().get()
        // Selects a tab by its radio button and waits for that page's fragment to have a view. It
        // then idles the looper for the page's own load and returns the list once the answer's
        // rows are in.
        fun page(index: Int, radio: Int): RecyclerView {
            bill.findViewById<View>(radio).performClick()
            val fragment: Fragment = bill.fragments[index]
            waitFor { fragment.view != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvList)
            // The page's empty view is a row of its own until the answer's rows replace it.
            waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
            return list
        }
        // Only Alice's bills show, because of memberId: Bob's +4 is absent. The later expense is
        // listed ahead of the income.
        assertEquals(listOf("-3.00张", "+10.00张"), rows(page(0, R.id.rb_all), R.id.money))
        // The income tab drops the expense and keeps only the +10.
        assertEquals(listOf("+10.00张"), rows(page(1, R.id.rb_in), R.id.money))
        val out = page(2, R.id.rb_out)
        // The expense tab holds only the sent pack, named by its bill title.
        assertEquals(listOf("发小蓝票"), rows(out, R.id.title))

        out.measure(0, 0); out.layout(0, 0, 320, 480)
        // The list is laid out above so that a holder exists for position 0 to click.
        out.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(bill).nextStartedActivity
        assertEquals(BlueTicketDetail2Activity::class.java.name, detail.component!!.className)
        // The expense's order number is passed on as the pack number.
        assertEquals("T77", detail.getStringExtra("redPacketNo"))
    }
}
