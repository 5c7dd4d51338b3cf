/*
 * Lets a user pick one of three group levels and pay to upgrade the group named by the "targetId"
 * extra. GroupUpgralVM supplies the group's current level and the level list, which fill
 * currentLevel and levels. Tab taps set selectedLevel and enable or disable the confirm button.
 * Confirming asks WalletViewModel for wallets, and its LiveData emissions open PayDialogHelper
 * dialogs. The helper's callbacks lead to the password dialog, the recharge screen or
 * payByWalletType, which submits the upgrade through GroupUpgralVM using the order id held in
 * pendingOrderId.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.DialogUtil
import app.net.PayConfirmListener
import app.net.PayDialogHelper
import app.net.ToastUtil
import app.net.WalletViewModel
import app.net.ViewClickUtil.setOnClick
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupLevel
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.openwallet.OpenNewPayWalletActivity
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import java.text.DecimalFormat

class GroupUpgralActivity : BaseTitleActivity() {

    /**
     * Lazy, so the view model is first fetched from inside initViews.
     */
    private val viewModel: GroupUpgralVM by lazy {
        getViewModel(this, GroupUpgralVM::class.java)
    }

    /**
     * Set at the start of initViews from the intent, before any click handler can reach
     * payByWalletType, which reads it.
     */
    lateinit var groupId: String
    /**
     * The group's level from the latest groupInfo emission; a null group counts as level 0.
     */
    private var currentLevel: Int = 0
    private val levels = arrayListOf<GroupLevel>()
    /**
     * Null until a tab is tapped whose level has loaded; the confirm button and every amount shown
     * in a pay dialog read it.
     */
    private var selectedLevel: GroupLevel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_upgral
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
            finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id, which is still passed to initGroup.
        val groupId = intent.getStringExtra("targetId") ?: ""
        this.groupId = groupId
        viewModel.initGroup(this.groupId)

        viewModel.groupInfo.observe(this) { group ->
            currentLevel = group?.level ?: 0
            // Re-checking here means a later level report can disable a button that was enabled
            // against the old level.
            updateConfirmButton()
        }

        viewModel.groupLevels.observe(this) { list ->
            levels.clear()
            // The list is replaced as a whole, but selectedLevel keeps the object picked earlier
            // until a tab is tapped again.
            levels.addAll(list)
        }

        // Emits after queryWallets; a null or empty list, such as the null set in onPayResult,
        // opens no dialog.
        walletViewModel.walletList.observe(this) { payOptions ->
            if (!payOptions.isNullOrEmpty()) {
                // The "0.00" pattern gives two decimals, so an amount of 12.5 shows as "12.50".
                val money = DecimalFormat("0.00").format(selectedLevel?.amount ?: "")
                payUtil.showWalletDialog(supportFragmentManager, payOptions, money)
            }
        }

        walletViewModel.payAmounts.observe(this) { payAmountResponse ->
            payAmountResponse?.let {
                val money = DecimalFormat("0.00").format(selectedLevel?.amount ?: "")
                payUtil.showPayTypeDialog(supportFragmentManager, money, it)
            }
        }

        setOnClick(findViewById<TextView>(R.id.tvLevel1)) {
            // The three tabs index levels 0, 1 and 2; a tab whose entry has not loaded yet selects
            // nothing.
            selectedLevel = levels.getOrNull(0)
            selectedLevel?.let {
                findViewById<TextView>(R.id.tvMemberCount).text = "${it.number}人"
                findViewById<TextView>(R.id.tvTicketCount).text = "${it.number}人"
                findViewById<TextView>(R.id.tvAmountCount).text = "${it.amount}人"
            }
            setLevelTabSelected(findViewById(R.id.tvLevel1), true)
            setLevelTabSelected(findViewById(R.id.tvLevel2), false)
            setLevelTabSelected(findViewById(R.id.tvLevel3), false)
            updateConfirmButton()
        }

        setOnClick(findViewById<TextView>(R.id.tvLevel2)) {
            selectedLevel = levels.getOrNull(1)
            selectedLevel?.let {
                findViewById<TextView>(R.id.tvMemberCount).text = "${it.number}人"
                findViewById<TextView>(R.id.tvTicketCount).text = "${it.number}人"
                findViewById<TextView>(R.id.tvAmountCount).text = "${it.amount}人"
            }
            setLevelTabSelected(findViewById(R.id.tvLevel1), false)
            setLevelTabSelected(findViewById(R.id.tvLevel2), true)
            setLevelTabSelected(findViewById(R.id.tvLevel3), false)
            updateConfirmButton()
        }

        setOnClick(findViewById<TextView>(R.id.tvLevel3)) {
            selectedLevel = levels.getOrNull(2)
            selectedLevel?.let {
                findViewById<TextView>(R.id.tvMemberCount).text = "${it.number}人"
                findViewById<TextView>(R.id.tvTicketCount).text = "${it.number}人"
                findViewById<TextView>(R.id.tvAmountCount).text = "${it.amount}人"
            }
            setLevelTabSelected(findViewById(R.id.tvLevel1), false)
            setLevelTabSelected(findViewById(R.id.tvLevel2), false)
            setLevelTabSelected(findViewById(R.id.tvLevel3), true)
            updateConfirmButton()
        }

        setOnClick(findViewById<Button>(R.id.btn_confirm)) {
            showUpgradeConfirmDialog()
        }

        // Runs once at setup with nothing selected, so the button starts disabled.
        updateConfirmButton()
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.swipeBack = true
        // The flag is set before delegating, so the base class already sees swipeBack as true.
        super.initStatusBarData(statusBarData)
    }

    private fun updateConfirmButton() {
        val selected = selectedLevel
        // The button is enabled only when a level is selected and it is above the group's current
        // level, e.g. current 1 and selected 2. With nothing selected there is no amount to pay.
        if (selected == null || currentLevel >= selected.level) {
            findViewById<Button>(R.id.btn_confirm).isEnabled = false
        } else {
            findViewById<Button>(R.id.btn_confirm).isEnabled = true
        }
    }

    private fun showUpgradeConfirmDialog() {
        // Only the positive button queries wallets; the negative button just closes the dialog.
        DialogUtil.showDialog(
            this, title = getString(R.string.tip), message = "确定升级群?",
            positiveText = "确定", positiveListener = { dialog, _ ->
                dialog.dismiss()
                walletViewModel.queryWallets(3, MsgTargetTypeEnum.GROUP)
            }, negativeText = "取消"
        )
    }

    private val walletViewModel: WalletViewModel by lazy {
        getViewModel(this, WalletViewModel::class.java)
    }

    private val payUtil by lazy {
        PayDialogHelper("群升级", object : PayConfirmListener {
            override fun onSurePay(type: Int, orderId: String?, stateMsg: String?) {
                // With no order id for the new-pay wallet, the password dialog opens and receives
                // stateMsg as its order argument, or "--" when that is null.
                if (type == WalletEnum.WALLET_NEW_PAY.id && orderId == null) {
                    showNewPayDialog(stateMsg ?: "--")
                } else {
                    pendingOrderId = orderId?.encodeText()
                    payByWalletType(type)
                }
            }

            override fun onPayResult(type: Int) {
                // Setting null makes the wallet observer run with an empty value, so it opens no
                // dialog.
                walletViewModel.walletList.value = null
                if (type == WalletEnum.WALLET_NEW_PAY.id) {
                    startActivity(
                        Intent(
                            this@GroupUpgralActivity, OpenNewPayWalletActivity::class.java
                        )
                    )
                }
            }

            override fun onCancel() {
            }

            // Every dismissal reported by the helper leads to the recharge screen.
            override fun onDismiss() {
                goToRecharge()
            }
        })
    }

    private var pendingOrderId: String? = null

    private fun payByWalletType(walletType: Int) {
        // This wallet type only shows a toast, and pendingOrderId stays set.
        if (walletType == WalletEnum.WALLET_SXY.id) {
            ToastUtil.showToast("当前版本不支持此种方式升级群")
        } else if (walletType == WalletEnum.WALLET_NEW_PAY.id && pendingOrderId != null) {
            // Each `?: return` leaves the method before pendingOrderId is cleared, for example
            // when no level is selected.
            viewModel.upgradeLevel(
                groupId,
                selectedLevel?.id ?: return,
                pendingOrderId ?: return,
                walletType.toString()
            )
            // Cleared after the submit, so the next new-pay payment must first get a new order id
            // through onSurePay.
            pendingOrderId = null
        }
    }

    private fun showNewPayDialog(orderId: String) {
        val moneyStr = DecimalFormat("0.00").format(selectedLevel?.amount ?: "")
        payUtil.showPasswordDialog(
            supportFragmentManager, moneyStr, WalletEnum.WALLET_NEW_PAY.id, orderId
        )
    }

    private fun goToRecharge() {
        val intent = Intent(this, RechargeActivity::class.java)
        // The enum constant goes in as a Serializable extra under "walletType".
        intent.putExtra("walletType", WalletEnum.WALLET_NEW_PAY)
        startActivity(intent)
    }

    /**
     * Each tab handler calls this for all three tabs, so exactly one tab is shown blue with white
     * text and the others white with black text.
     */
    private fun setLevelTabSelected(textView: TextView, selected: Boolean) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.btn_comm_blue)
            textView.setTextColor(getColor(R.color.white))
        } else {
            textView.setBackgroundResource(R.drawable.white_r20)
            textView.setTextColor(getColor(R.color.black))
        }
    }
}
