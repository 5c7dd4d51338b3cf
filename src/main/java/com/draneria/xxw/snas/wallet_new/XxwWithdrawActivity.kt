/*
 * Runs a withdrawal from the Wallet passed in the launching intent to a destination the user picks
 * in XxwWithdrawChooseBankcardActivity. The chooser's result fills bankcard, walletType and
 * walletName, and the card row is redrawn from them. Confirm checks that a destination is chosen
 * and parses the amount, then asks the view model for a fee quote. When the quote arrives, a
 * password dialog opens, and its callback submits the withdrawal. A true result closes the screen.
 * Separately, loadWithdrawInfo at startup fills withdrawFee, which shows or hides the fee panel.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.bean.WithdrawFeeBean
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.layout.ShapeConstraintLayout
import app.net.BankcardViewModel2
import app.net.BaseTitleActivity
import app.net.loadImageDefault
import app.net.setOnSingleClick

class XxwWithdrawActivity: BaseTitleActivity() {
    /**
     * The "wallet" extra is required: a missing extra or another Parcelable type throws on first
     * access, which happens in initViews.
     */
    private val walletLazy = lazy { intent.getParcelableExtra<Parcelable>("wallet")!! as Wallet }
    private val wallet: Wallet get() = walletLazy.value
    /**
     * These three fields are set only in onActivityResult and stay null until the user picks a
     * destination.
     */
    private var walletName: String? = null
    private var walletType: Int? = null
    private var bankcard: NewBankcard? = null
    private var withdrawFee: WithdrawFeeBean? = null
    /**
     * Set only when confirm is pressed, then reused by the fee observer and the withdraw callback,
     * so edits made to the field after confirm are not sent.
     */
    private var amount: Double = 0.0

    private val viewModeLazy = lazy { this.getViewModel(this, BankcardViewModel2::class.java) }
    private val viewModel: BankcardViewModel2 get() = viewModeLazy.value
    override fun getLayoutId(): Int = R.layout.activity_xxw_withdraw
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.run {
            setCenterText("提现").setOnViewClickListener {
                finish()
            }
        }
    }
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ShapeConstraintLayout>(R.id.wallet_layout).setOnSingleClick {
            // Request code 1 is the only code onActivityResult handles.
            startActivityForResult(
                Intent(this,XxwWithdrawChooseBankcardActivity::class.java),1
            )
        }
        findViewById<TextView>(R.id.confirm).setOnSingleClick {
            // This guard is what lets the withdraw callback below use bankcard!! without failing.
            if (bankcard == null){
                showToast("请先选择提现钱包")
                return@setOnSingleClick
            }
            try {
                amount = findViewById<EditText>(R.id.withdraw_money).text.toString().trim().toDouble()
                if (amount <= 0){
                    showToast("请输入有效的提现金额")
                    return@setOnSingleClick
                }
            }catch (e:Exception){
                showToast("请输入有效的提现金额")
                return@setOnSingleClick
            }
            // The fee quote uses the launching wallet's type, whereas the withdrawal itself sends
            // the walletType returned by the chooser.
            viewModel.requestWithdrawFee(amount,wallet.walletType!!)

        }
        // Builds the balance label with an underlined, clickable tail; clicking it copies the
        // formatted balance into the amount field.
        SpanUtils.with(findViewById<TextView>(R.id.withdraw_all))
            .append("钱包余额：${wallet.balance?.let { formatAmount(it) } ?: ""}，")
            .append("全部提现")
            .setUnderline()
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A null balance leaves the field empty.
                    findViewById<EditText>(R.id.withdraw_money).setText(wallet.balance?.let { formatAmount(it) } ?: "")
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color.main_color2)
                }
            })
            .create()
        findViewById<EditText>(R.id.withdraw_money).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The size is 20sp while the field is empty and 40sp once any character is typed.
                findViewById<EditText>(R.id.withdraw_money).setTextSize(TypedValue.COMPLEX_UNIT_SP,if (s.isEmpty())20f else 40f)
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Each non-null quote opens a new dialog, and a null quote does nothing.
        viewModel.withdrawFeeRequested().observe(this){fee->
            val bean = fee
            if (bean != null) {
                val amountStr = formatAmount(amount)
                val payStr = "￥" + bean.payRate?.let { formatAmount(it) }
                val rateStr = "${bean.withRate}%"
                val serviceFeeStr = "￥${bean.withChannelFee?.let { formatAmount(it) }}/笔"
                // The entered password is encoded with encodeText before sending; walletType!!
                // holds whenever bankcard is set, because onActivityResult assigns both together.
                DialogManager.createWithdrawDialog(this, amountStr, null, payStr, rateStr, serviceFeeStr, bean.receiptType ){password->
                    viewModel.withdraw(bankcard!!.id!!, amount,password.encodeText(),walletType!!)
                }
            }
        }

        // Only true closes the screen; false or null leaves it open so the user can try again.
        viewModel.withdrawResult().observe(this){result->
            if (result == true){
                showToast("提现成功")
                finish()
            }
        }
        // A null value hides the fee panel in updateFeeViews.
        viewModel.withdrawFee().observe(this){
            withdrawFee = it
            updateFeeViews()
        }
        // Throws if the wallet carries no walletType.
        viewModel.loadWithdrawInfo(wallet.walletType!!)
    }

    private fun updateFeeViews(){
        if (withdrawFee!=null){
            val cost = findViewById<LinearLayout>(R.id.layoutWithdrawServiceFee)
            cost.show()
            // Copied into a local val because withdrawFee is a mutable property, which Kotlin will
            // not smart-cast.
            val walletFee = withdrawFee
            if (walletFee != null) {
                findViewById<TextView>(R.id.tvWithdrawChannelFee).text = "通道费：${walletFee.withChannelFee?.let { formatAmount(it) }}/笔"
                findViewById<TextView>(R.id.tvWithdrawFeilv).text = "服务费：${walletFee.withRate}%"
                val serviceCost = findViewById<TextView>(R.id.tvWithdrawServiceFee)
                // Shows the fee formula as amount × rate% + channel fee; for example, 100 at 1%
                // with a 2 fee gives 1 + 2 = 3.
                serviceCost.text = "例如：\n提现金额x服务费${walletFee.withRate}% + 通道费${walletFee.withChannelFee?.let { formatAmount(it) }}元=提现手续费"

            }
        }else{
            val cost = findViewById<LinearLayout>(R.id.layoutWithdrawServiceFee)
            cost.hide()
        }

    }


    private fun updateBankcardViews(){
        if (bankcard != null){
            findViewById<TextView>(R.id.hint).hide()
            findViewById<TextView>(R.id.bankcard_number).show()
            findViewById<TextView>(R.id.wallet_type).show()
            // Alipay and WeChat destinations both use the Alipay icon and show only the name,
            // while cards also show the last four digits.
            if (walletType == WalletType.ALIPAY.code || walletType == WalletType.WECHAT.code){
                findViewById<ImageView>(R.id.bankcard_icon).setImageResource(R.mipmap.ic_wallet_alipay)
                findViewById<TextView>(R.id.bankcard_number).text = bankcard!!.bankName.toString()
            }else{
                findViewById<ImageView>(R.id.bankcard_icon).loadImageDefault(bankcard?.bankIco.toString())
                // Requires cardNo to be at least four characters long; for example, "6222001234"
                // is shown as "（1234）".
                findViewById<TextView>(R.id.bankcard_number).text = bankcard!!.bankName.toString() + "（" + bankcard!!.cardNo!!.substring(bankcard!!.cardNo!!.length-4) + "）"
            }
            findViewById<TextView>(R.id.wallet_type).text = walletName.toString()
        }else{
            findViewById<TextView>(R.id.hint).show()
            findViewById<TextView>(R.id.bankcard_number).hide()
            findViewById<TextView>(R.id.wallet_type).hide()
        }
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result keeps the previous selection.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null){
            walletName = data.getStringExtra("walletName")
            // The value is -1 when the extra is missing, which matches neither wallet code and so
            // falls to the card branch.
            walletType = data.getIntExtra("walletType",-1)
            bankcard = data.getParcelableExtra("bankcard")
            updateBankcardViews()
        }
    }
}
