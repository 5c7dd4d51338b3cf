/*
 * Robolectric tests of opening blue-ticket packs from the unclaimed list, first in a group and
 * then in a one-to-one chat. Each test seeds packs through backend.extras and opens a pack's
 * dialog from a row. It follows the started intent into the detail screen and compares the share
 * shown there with the backend balance. Finally it takes the remaining packs at once through the
 * title bar's right text and its confirm dialog. Balances are compared with BigDecimal.compareTo,
 * so a difference in scale such as 5 against 5.00 does not fail the check.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet.redpacket.UnCollectedRedPacketActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** A member opens a blue-ticket pack from the group's unclaimed packs; its detail shows the share taken, the record screen the pack received;
 *  the rest are taken at once from the time choice (group/openGroupRedpacket, type 2). */
class BlueTicketDetailTest : WalletTestBase() {
    @Test
    fun aMemberOpensAPackAndFindsItsShareInTheDetailAndTheRecordsAndTheRestAreTakenAtOnce() {
        // Ann owns the group and the test user is a member with role 3.
        val ann = backend.state.addUser("13900000000", "123456", "Ann")
        val group = Group(backend.state.nextId(), "团购", ann.id).apply { members[ann.id] = 1; members[user.id] = 3 }.also { backend.state.groups[it.id] = it }
        // Ann needs tickets to fund both packs: 6 + 4 ≤ 10.
        backend.extras.bill(group.id, ann, BigDecimal.TEN, 1, "获取小蓝票")
        // The 6-ticket pack is the one opened through its dialog. The 4-ticket pack stays
        // unclaimed for the take-all step, which adds exactly 4 to the user's balance.
        val pack = backend.extras.sendPack(ann, group, BigDecimal(6), 2, 0, "好运", emptyList())
        backend.extras.sendPack(ann, group, BigDecimal(4), 1, 0, null, emptyList())

        val unclaimed = open<UnCollectedRedPacketActivity>(Intent(app, UnCollectedRedPacketActivity::class.java)
            .putExtra("targetId", group.id).putExtra("targetType", MsgTargetTypeEnum.GROUP))
        val list = unclaimed.findViewById<RecyclerView>(R.id.rvList)
        // Waits for both packs and for a laid-out holder at position 0, since a row has to be
        // attached before it can be clicked.
        waitFor { list.adapter?.itemCount == 2 && layOut(list).findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.relative_redpacket).performClick()
        // any shown dialog: the list's reload may show (and close) a loading dialog after the pack's
        val packDialog = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.red_open) != null } }
        waitFor { packDialog() != null }
        packDialog()!!.findViewById<View>(R.id.red_open).performClick()

        // startedScreen takes the intent the unclaimed list started for the detail screen, and
        // open() builds that screen from it.
        val detail = open<BlueTicketDetailActivity>(startedScreen(unclaimed, BlueTicketDetailActivity::class.java))
        // The backend records each grab per user, and first holds the amount taken. The detail row
        // and the balance are both checked against it.
        val share = pack.grabs[user.id]!!.first
        // Before the take-all step, the user's whole group balance is this one share.
        assertEquals(0, share.compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
        val rows = detail.findViewById<RecyclerView>(R.id.rvList)
        waitFor { rows.adapter?.itemCount == 1 && layOut(rows).findViewHolderForAdapterPosition(0) != null }
        // The row shows the share in plain notation with the 张 suffix, for example "3张" for a
        // share of 3.
        assertEquals("${share.toPlainString()}张", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvMoney).text.toString())

        // The title bar's image opens the received-pack records.
        tap(detail.findViewById(R.id.top_right_img))
        val records = open<BlueTicketRecordActivity>(startedScreen(detail, BlueTicketRecordActivity::class.java))
        // Passes once any records page lists the group's name within the first 800 pixels it
        // scrolls through.
        waitFor { records.supportFragmentManager.fragments.filterIsInstance<BlueTicketRecordFragment>().any { page ->
            page.view?.let { shownTexts(it.findViewById(R.id.rvList), 800) }?.contains("团购") == true } }

        // Opens the time choice. Its confirm button, sub, takes every remaining pack.
        unclaimed.findViewById<View>(R.id.right_text).performClick()
        dialogWith(R.id.sub).findViewById<View>(R.id.sub).performClick()
        toasted("领取成功")
        waitFor { list.adapter!!.itemCount == 0 }
        // The final balance is the opened share plus the whole 4-ticket pack.
        assertEquals(0, share.add(BigDecimal(4)).compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
    }

    /** The same in a one-to-one chat (its unclaimed gifts, blueTicket/getMamGift): of a friend's three packs the first opens into its
     *  detail; the second, taken on my other phone while its dialog shows, is refused; the rest are taken at once from the time choice. */
    @Test
    fun aFriendsPackOpensFromTheChatsUnclaimedGiftsOneTakenMeanwhileIsRefusedAndTheRestAreTakenAtOnce() {
        // The two users are made friends so that a chat between them exists.
        val ann = backend.state.addUser("13900000000", "123456", "Ann").also { backend.state.makeFriends(user.id, it.id) }
        val group = Group(backend.state.nextId(), "团购", ann.id).apply { members[ann.id] = 1; members[user.id] = 3 }.also { backend.state.groups[it.id] = it }
        backend.extras.bill(group.id, ann, BigDecimal.TEN, 1, "获取小蓝票")
        // as the share screen sends a pack to a friend: exclusive, one share, to the friend in a common group
        val (first, second) = listOf(5, 3, 2).map { backend.extras.sendPack(ann, group, BigDecimal(it), 1, 2, null, listOf(user.id), user.id) }

        // The chat is addressed by the friend's id with the MAM target type, not by the group.
        val unclaimed = open<UnCollectedRedPacketActivity>(Intent(app, UnCollectedRedPacketActivity::class.java)
            .putExtra("targetId", ann.id).putExtra("targetType", MsgTargetTypeEnum.MAM))
        val list = unclaimed.findViewById<RecyclerView>(R.id.rvList)
        // Position 1 must also be laid out, because the second pack is opened from its row later.
        waitFor { list.adapter?.itemCount == 3 && layOut(list).findViewHolderForAdapterPosition(1) != null }
        // Clicks the row's pack and waits for the newest dialog to show its open button. The
        // button is returned unpressed, so the caller can choose when to press it.
        fun openRow(position: Int): View {
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.relative_redpacket).performClick()
            waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.red_open) != null } == true }
            return ShadowDialog.getLatestDialog().findViewById(R.id.red_open)
        }
        openRow(0).performClick()
        val detail = open<BlueTicketDetailActivity>(startedScreen(unclaimed, BlueTicketDetailActivity::class.java))
        // Only the first pack's 5 tickets have been taken so far.
        assertEquals(0, BigDecimal(5).compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
        // The title names the sender and marks the pack as an exclusive gift.
        waitFor { detail.findViewById<TextView>(R.id.tv_title).text.toString() == "Ann 分享的专属礼包" }
        val rows = detail.findViewById<RecyclerView>(R.id.rvList)
        waitFor { rows.adapter?.itemCount == 1 && layOut(rows).findViewHolderForAdapterPosition(0) != null }
        assertEquals("${first.grabs[user.id]!!.first.toPlainString()}张", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvMoney).text.toString())

        nextTap()
        val openButton = openRow(1)
        // Takes the second pack through the backend as the same user while its dialog is still
        // open. Pressing the button afterwards is therefore refused with a toast.
        postAs(user, "blueTicket/openGift", mapOf("ticketNo" to second.no))
        openButton.performClick()
        toasted("你已领取过该礼包")

        unclaimed.findViewById<View>(R.id.right_text).performClick()
        dialogWith(R.id.sub).findViewById<View>(R.id.sub).performClick()
        toasted("领取成功")
        waitFor { list.adapter!!.itemCount == 0 }
        // 5 from the detail, 3 taken through the backend and 2 from the take-all step give 10.
        assertEquals(0, BigDecimal(10).compareTo(backend.extras.ticketsOf(group.id).balances[user.id]))
    }
}
