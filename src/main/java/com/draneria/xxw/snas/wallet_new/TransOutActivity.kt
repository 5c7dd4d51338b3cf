/*
 * Moves money out of the wallet passed in the intent and into a wallet the user picks. Tapping the
 * wallet row opens a chooser built from the view model's wallet list, or asks for that list to be
 * loaded if none is held yet. The confirm button needs a chosen wallet and a positive amount
 * before it opens a password dialog. The entered password goes through md532 and is sent to
 * withdraw with the amount and the chosen wallet's type. A true submit result closes the screen.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.WalletListViewModel
import app.net.loadImage
import app.net.setClickListener
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.layout.ShapeConstraintLayout

class TransOutActivity:BaseTitleActivity() {

    /**
     * Read on first access, so the intent must carry a "wallet" extra before the balance label is
     * built.
     */
    private val wallet by lazy {
        intent.getParcelableExtra<Wallet>("wallet")!!
    }
    private val viewModel:WalletListViewModel by lazy {
        this.getViewModel(this, WalletListViewModel::class.java)
    }
    /**
     * Set only by the chooser callback, and the confirm button will not go on while it is null.
     */
    private var selectedWallet:Wallet? = null
    private var withdrawAmount = 0.0
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("转出")
            .setOnViewClickListener { finish() }
    }
    override fun getLayoutId(): Int = R.layout.activity_transout
    override fun initViews(savedInstanceState: Bundle?) {
        val walletLayout = findViewById<ShapeConstraintLayout>(R.id.wallet_layout)
        // With no list held yet, loadWallets is called, and the wallets observer below opens the
        // chooser when the list arrives.
        walletLayout.setClickListener { v ->
            viewModel.getWallets().value?.apply {
                showChooseWalletDialog(this)
            }?: viewModel.loadWallets()
        }
        val confirm = findViewById<TextView>(R.id.confirm)
        confirm.setClickListener { v ->
            if (selectedWallet==null){
                showToast("请先选择转出钱包")
                return@setClickListener
            }
            try {
                withdrawAmount = findViewById<EditText>(R.id.withdraw_money).text.toString().trim().toDouble()
                if (withdrawAmount<=0){
                    showToast("请输入有效的转出金额")
                    return@setClickListener
                }
            }catch (e:Exception){
                showToast("请输入有效的转出金额")
                return@setClickListener
            }
            showTransoutPasswordDialog(withdrawAmount)
        }
        // Builds the balance text with a bold clickable part that puts the formatted balance into
        // the amount field.
        SpanUtils.with(findViewById<TextView>(R.id.withdraw_all))
            .append("钱包余额：${wallet.balance?.formatAmount()}，")
            .append("全部提现").setBold()
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    findViewById<EditText>(R.id.withdraw_money).setText(wallet.balance?.formatAmount().toString())
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.main_color2)
                }
            })
            .create()
        findViewById<EditText>(R.id.withdraw_money).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty field uses 20sp text, and any input switches it to 40sp.
                findViewById<EditText>(R.id.withdraw_money).setTextSize(TypedValue.COMPLEX_UNIT_SP,if (s.isEmpty()) 20.toFloat() else 40.toFloat())
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        // Each wallet list this observer receives opens the chooser, including the list fetched
        // after a tap on the wallet row.
        viewModel.getWallets().observe(this) { wallets ->
            wallets?.apply {
                showChooseWalletDialog(this)
            }
        }
        // Only true closes the screen, while false or null leaves it open.
        viewModel.getSubmitResult().observe(this) { aBoolean ->
            if (aBoolean == true){
                showToast("转出成功")
                finish()
            }
        }
    }
    /**
     * Picking a wallet stores it and shows its icon and name in the wallet row.
     */
    private fun showChooseWalletDialog(wallets:List<Wallet>){
        DialogManager.createChooseWalletDialog(this,wallets){
            selectedWallet = it
            findViewById<ImageView>(R.id.bankcard_icon).loadImage("${it.icon}")
            findViewById<TextView>(R.id.bankcard_name).text = "${it.walletName}"
        }
    }
    /**
     * The dialog shows the formatted amount, but withdraw receives the unformatted Double.
     */
    private fun showTransoutPasswordDialog(money:Double) {
        DialogManager.createWithdrawDialog(
            this,
            money.formatAmount(),
            "转出至${selectedWallet?.walletName}钱包"
        ) { pwd ->
            viewModel.withdraw(money,pwd.md532(),selectedWallet!!.walletType!!)
        }
    }
}
