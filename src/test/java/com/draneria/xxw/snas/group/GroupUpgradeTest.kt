package com.draneria.xxw.snas.group

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.net.ChoosePayTypeDialog
import app.net.PasswordDialog2
import app.net.WalletAdapter
import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

/** Upgrading a group, a level picked and paid from the wallets listed for a group payment (SXY, newPay, Alipay, each open or not as the user has it). */
class GroupUpgradeTest : WalletTestBase() {

    /** The user's group Hikers, its upgrade screen open with the levels arrived, [level]'s tab tapped and the upgrade confirmed. */
    private fun confirmUpgrade(level: Int): Pair<Group, GroupUpgralActivity> {
        val g = Group(backend.state.nextId(), "Hikers", user.id).also { it.members[user.id] = 1; backend.state.groups[it.id] = it }
        val screen = open<GroupUpgralActivity>(Intent(app, GroupUpgralActivity::class.java).putExtra("targetId", g.id))
        waitFor { ViewModelProvider(screen)[GroupUpgralVM::class.java].groupLevels.value != null }
        tap(screen.findViewById(listOf(R.id.tvLevel1, R.id.tvLevel2, R.id.tvLevel3)[level - 1]))
        assertEquals(listOf("200人", "500人", "1000人")[level - 1], screen.findViewById<TextView>(R.id.tvMemberCount).text.toString())
        tap(screen.findViewById(R.id.btn_confirm))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return g to screen
    }

    /** The SXY wallet, opened and chosen, is refused by this version for upgrades: nothing is asked of the server. */
    @Test
    fun theSxyWalletIsRefusedForAnUpgrade() {
        backend.wallet.upayWallets += user.id
        backend.state.balances[user.id] = BigDecimal("100")
        val (_, screen) = confirmUpgrade(2)
        val wallets = shownDialog(screen, ChoosePayTypeDialog::class.java)
        val list = layOut(wallets.requireView().findViewById<RecyclerView>(R.id.rvPayType))
        val adapter = list.adapter as WalletAdapter
        assertEquals(WalletEnum.WALLET_SXY.id to true, adapter.data[0].let { it.walletId to it.itOpen })
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
        wallets.requireView().findViewById<View>(R.id.tvPay).performClick()
        toasted("当前版本不支持此种方式升级群")
        assertFalse(backend.log.any { it.startsWith("POST group/groupUpgrade") })
    }

    /** All three wallets are offered, only the newPay one open; chosen, it pays the upgrade behind the pay password. */
    @Test
    fun theNewPayWalletPaysAnUpgradeBehindThePayPassword() {
        backend.wallet.payPasswords[user.id] = "123456".encodeText()
        backend.wallet.opened[user.id] = mutableSetOf(WalletEnum.WALLET_NEW_PAY.id)
        backend.wallet.move(user.id, WalletEnum.WALLET_NEW_PAY.id, BigDecimal("50"), 1, "充值")
        val (g, screen) = confirmUpgrade(3)
        val wallets = shownDialog(screen, ChoosePayTypeDialog::class.java)
        val list = layOut(wallets.requireView().findViewById<RecyclerView>(R.id.rvPayType))
        val adapter = list.adapter as WalletAdapter
        assertEquals(listOf(WalletEnum.WALLET_SXY.id to false, WalletEnum.WALLET_NEW_PAY.id to true, WalletEnum.WALLET_ALIPAY.id to false),
            adapter.data.map { it.walletId to it.itOpen })
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        wallets.requireView().findViewById<View>(R.id.tvPay).performClick()
        shownDialog(screen, PasswordDialog2::class.java).requireView().findViewById<EditText>(R.id.pEditPassword).setText("123456")
        waitFor { screen.isFinishing }
        toasted("操作成功")
        assertEquals(0, BigDecimal("30").compareTo(backend.wallet.balance(user.id, WalletEnum.WALLET_NEW_PAY.id)))
        assertEquals(3, backend.contacts.settings(g.id).switches["level"])
    }

    /** A level tab tapped while the levels are still on their way selects nothing, and the tab picks its level once they are in. */
    @Test
    fun aTabTappedBeforeTheLevelsArriveWorksOnceTheyAreIn() {
        val g = Group(backend.state.nextId(), "Hikers", user.id).also { it.members[user.id] = 1; backend.state.groups[it.id] = it }
        // created, not yet shown: the levels' answer reaches the screen only once it starts
        val screen = Robolectric.buildActivity(GroupUpgralActivity::class.java, Intent(app, GroupUpgralActivity::class.java).putExtra("targetId", g.id)).create()
        tap(screen.get().findViewById(R.id.tvLevel2))
        screen.start().postCreate(null).resume().visible()
        waitFor { ViewModelProvider(screen.get())[GroupUpgralVM::class.java].groupLevels.value != null }
        tap(screen.get().findViewById(R.id.tvLevel2))
        assertEquals("500人", screen.get().findViewById<TextView>(R.id.tvMemberCount).text.toString())
    }

    /** The tab of the group's own level shows that level's price, and the upgrade to it can't be confirmed. */
    @Test
    fun theGroupsOwnLevelShowsItsPriceAndCannotBeConfirmed() {
        val g = Group(backend.state.nextId(), "Hikers", user.id).also { it.members[user.id] = 1; backend.state.groups[it.id] = it }
        backend.contacts.settings(g.id).switches["level"] = 2
        DBClient.getInstance().getDatabase().groupDao().insertGroup(com.draneria.im.db.table.Group().apply { groupId = g.id; groupName = "Hikers"; level = 2 })
        val screen = open<GroupUpgralActivity>(Intent(app, GroupUpgralActivity::class.java).putExtra("targetId", g.id))
        waitFor { ViewModelProvider(screen)[GroupUpgralVM::class.java].let { it.groupLevels.value != null && it.groupInfo.value != null } }
        tap(screen.findViewById(R.id.tvLevel2))
        assertEquals("10人", screen.findViewById<TextView>(R.id.tvAmountCount).text.toString())
        assertFalse(screen.findViewById<Button>(R.id.btn_confirm).isEnabled)
    }

    /** With no level picked yet there is nothing to pay for, and the upgrade can't be confirmed. */
    @Test
    fun withNoLevelPickedTheUpgradeCannotBeConfirmed() {
        val g = Group(backend.state.nextId(), "Hikers", user.id).also { it.members[user.id] = 1; backend.state.groups[it.id] = it }
        val screen = open<GroupUpgralActivity>(Intent(app, GroupUpgralActivity::class.java).putExtra("targetId", g.id))
        waitFor { ViewModelProvider(screen)[GroupUpgralVM::class.java].groupLevels.value != null }
        assertFalse(screen.findViewById<Button>(R.id.btn_confirm).isEnabled)
    }
}
