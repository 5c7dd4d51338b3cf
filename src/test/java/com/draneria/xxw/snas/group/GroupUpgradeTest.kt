package com.draneria.xxw.snas.group

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.Group
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

/** Job 3.32: upgrading a group, a level picked and paid from the wallets that pay for groups. */
class GroupUpgradeTest : WalletTestBase() {

    /** The one wallet that pays for groups is the app's own (闲小物钱包), which this version refuses for upgrades: nothing is asked of the server. */
    @Test
    fun theAppWalletIsRefusedForAnUpgrade() {
        val g = Group(backend.state.nextId(), "Hikers", user.id).also { it.members[user.id] = 1; backend.state.groups[it.id] = it }
        backend.state.balances[user.id] = BigDecimal("100")
        val screen = open<GroupUpgralActivity>(Intent(app, GroupUpgralActivity::class.java).putExtra("targetId", g.id))
        waitFor { ViewModelProvider(screen)[GroupUpgralVM::class.java].groupLevels.value != null }
        tap(screen.findViewById(R.id.tvLevel2))
        assertEquals("500人", screen.findViewById<TextView>(R.id.tvMemberCount).text.toString())
        tap(screen.findViewById(R.id.btn_confirm))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        toasted("当前版本不支持此种方式升级群")
        assertFalse(backend.log.any { it.startsWith("POST group/groupUpgrade") })
    }
}
