/*
 * Robolectric tests of the group share screen, covering exclusive and random packs, input limits
 * and the owner's cover choice. group() seeds the group on the backend and the user's membership
 * in the client database. It also gives the user 10 tickets and sets the ticket password. share()
 * opens the screen the way the member popup does and waits until the balance shows. page<T>()
 * waits for the fragment of type T to have a view and returns it. Sending a pack needs the
 * password typed on the keypad dialog. A refused send leaves the backend balance at 10.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMember
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import com.snas.backend.WalletRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

/** A member shares blue tickets in a group (the member popup's 小蓝票); the owner sets the packs' cover. */
class BlueTicketGroupShareTest : WalletTestBase() {
    /** A group of the user (with [myRole]) and Ann (the owner unless the user is), the user holding 10 tickets behind password 123456. */
    private fun group(myRole: Int): Pair<Group, String> {
        val ann = backend.state.addUser("13900000000", "123456", "Ann")
        // The user owns the group only with role 1. Otherwise Ann is the owner (role 1) and the
        // user holds myRole.
        val group = Group(backend.state.nextId(), "团购", if (myRole == 1) user.id else ann.id).apply {
            members[user.id] = myRole
            members[ann.id] = if (myRole == 1) 3 else 1
        }.also { backend.state.groups[it.id] = it }
        // Writes the same role to the client's local member table, so the local role and the
        // backend role match.
        DBClient.getInstance().getDatabase().groupMemberDao().insertMember(GroupMember().apply { groupId = group.id; memberId = user.id; role = myRole })
        backend.extras.bill(group.id, user, BigDecimal.TEN, 1, "获取小蓝票")
        // The backend stores the password as an MD5 hash, which the keypad entry "123456" must
        // match.
        backend.extras.ticketPasswords[user.id] = WalletRoutes.md5("123456")
        return group to ann.id
    }

    /** The share screen as PopupBlueTicketShareClick opens it (on a member's avatar: [memberId]), once the user's tickets show. */
    private fun share(group: Group, memberId: String?, nickName: String?): BlueTicketGroupShareActivity =
        open<BlueTicketGroupShareActivity>(Intent(app, BlueTicketGroupShareActivity::class.java).putExtra("targetId", group.id)
            .putExtra("memberCount", 2L).putExtra("memberId", memberId).putExtra("nickName", nickName)).also { screen ->
            waitFor { screen.findViewById<TextView>(R.id.tvTicketAmount).text.toString() == "余票：10.00 张" }
        }

    /**
     * The reified type lets filterIsInstance pick the fragment by class. The screen hosts several
     * pages, and only the one asked for is returned.
     */
    private inline fun <reified T : Fragment> BlueTicketGroupShareActivity.page(): View {
        waitFor { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view != null }
        return supportFragmentManager.fragments.filterIsInstance<T>().first().requireView()
    }

    @Test
    fun aMembersAvatarSharesAnExclusivePackBehindTheTicketPassword() {
        val (group, ann) = group(3)
        val screen = share(group, ann, "Ann")
        // only the owner sets the cover
        assertEquals(View.GONE, screen.findViewById<View>(R.id.right_text).visibility)
        val page = screen.page<BlueTicketGroupShareFragment>()
        assertEquals("Ann", page.findViewById<TextView>(R.id.receiver).text.toString())
        // Three tickets leave 10 − 3 = 7 once the send succeeds.
        page.findViewById<EditText>(R.id.etCount).setText("3")
        tap(page.findViewById(R.id.btnSend))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        toasted("操作成功!")
        // A successful send closes the share screen.
        assertEquals(true, screen.isFinishing)
        assertEquals(0, BigDecimal(7).compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
        // the pack reaches Ann in the group, for her alone
        val pack = backend.state.messages.last { it.get("targetId").asString == group.id }
        // The pack is checked by its message type code, and its body must name Ann's id as the
        // only receiver.
        assertEquals(111005, pack.get("messageType").asInt)
        assert(pack.get("body").asString.contains("\"userId\":\"$ann\""))
    }

    @Test
    fun aRandomPackIsCappedAtTheMembersAndRefusedBeyondTheTickets() {
        val (group, _) = group(3)
        val page = share(group, null, null).page<BlueTicketGroupRShareFragment>()
        // The member count comes from the memberCount extra of 2.
        assertEquals("2人", page.findViewById<TextView>(R.id.member_count).text.toString())
        page.findViewById<EditText>(R.id.etTicketCount).setText("5")
        // Asking for 5 packs is cut back to 2, the number of members.
        assertEquals("2", page.findViewById<EditText>(R.id.etTicketCount).text.toString())
        // 12 tickets are more than the user's 10, so the backend refuses the send after the
        // password is typed.
        page.findViewById<EditText>(R.id.etCount).setText("12")
        tap(page.findViewById(R.id.btnSend))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        toasted("小蓝票不足")
        assertEquals(0, BigDecimal.TEN.compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
    }

    @Test
    fun theOwnerSetsTheCoverOfTheGroupsPacks() {
        val (group, _) = group(1)
        val screen = share(group, null, null)
        screen.findViewById<View>(R.id.right_text).performClick()
        val cover = open<BlueTicketSetCoverActivity>(startedScreen(screen, BlueTicketSetCoverActivity::class.java))
        // The grid is laid out so that its children exist to be clicked.
        val grid = layOut(cover.findViewById<RecyclerView>(R.id.recyclerView))
        // The third cover, child index 2, is stored as ticketColor 3.
        grid.getChildAt(2).performClick()
        tap(cover.findViewById(R.id.tvSend))
        toasted("设置成功")
        assertEquals(3, backend.contacts.settings(group.id).switches["ticketColor"])
    }

    @Test
    fun aRandomPackOfNoPacksOrOfTicketsThatRoundToNoneIsRefused() {
        val (group, _) = group(3)
        val page = share(group, null, null).page<BlueTicketGroupRShareFragment>()
        // Zero packs are refused first, before any password is asked for.
        page.findViewById<EditText>(R.id.etTicketCount).setText("0")
        page.findViewById<EditText>(R.id.etCount).setText("1")
        tap(page.findViewById(R.id.btnSend))
        toasted("请输入小蓝票礼包个数")
        page.findViewById<EditText>(R.id.etTicketCount).setText("1")
        // An amount too small to round to any tickets is refused with the amount toast.
        page.findViewById<EditText>(R.id.etCount).setText("0.004")
        tap(page.findViewById(R.id.btnSend))
        toasted("请输入小蓝票数量")
        assertEquals(0, BigDecimal.TEN.compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
    }

    /** A friend's share screen, on the one group the user shares with them, fills in that group's default count. */
    @Test
    fun aFriendsShareFillsInTheSharedGroupsDefaultCount() {
        val (group, ann) = group(3)
        // The default count comes from the group's maxAmount: 4 is filled into the count field.
        backend.extras.ticketsOf(group.id).maxAmount = BigDecimal("4")
        val screen = open<BlueTicketShareActivity>(Intent(app, BlueTicketShareActivity::class.java).putExtra("targetId", ann))
        // The one group shared with Ann is picked without asking, so its name appears as the
        // receiver.
        waitFor { screen.findViewById<TextView>(R.id.receiver).text.toString() == "团购" }
        waitFor { screen.findViewById<EditText>(R.id.etCount).text.toString() == "4" }
    }
}
