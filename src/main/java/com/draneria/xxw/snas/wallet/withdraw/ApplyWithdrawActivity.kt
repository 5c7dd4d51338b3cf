/*
 * Runs the withdrawal (exchange) screen, whose behaviour is chosen by the wallet type passed in
 * the intent. On start it loads the rate rules and either the Alipay account or the first bound
 * bank card. Each edit to the amount reloads the rate. Tapping the button first asks the view
 * model for face auth. A null result opens the real-name page; otherwise submitWithdraw branches.
 * SXY requests a token whose arrival drives the SDK withdrawal, while NEW_PAY and ALIPAY collect a
 * password whose callback calls the view model. Either success path shows a toast and finishes.
 */
package com.draneria.xxw.snas.wallet.withdraw

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.bean.FaceAuth
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.AlipayUserInfo
import com.draneria.xxw.snas.bean.BankCard
import com.draneria.xxw.snas.bean.PayRateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.MyWalletViewModel
import com.draneria.xxw.snas.wallet.openwallet.OpenNewPayWalletActivity
import com.fenretix.sdk.CallBack
import com.fenretix.sdk.WalletApiFactory
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.ImageLoader
import app.net.MyBankCardViewModel
import app.net.PasswordDialog2
import app.net.PayViewModel2
import app.net.ToastUtil
import kotlinx.android.synthetic.main.activity_apply_withdraw.*

/**
 * @description 兑换提现：
 * 1、WALLET_SXY：填写提现金额后获取钱包Token，再由钱包SDK完成提现。
 * 2、WALLET_NEW_PAY、WALLET_ALIPAY：填写提现金额，输入支付密码后提交提现请求。
 */
class ApplyWithdrawActivity : BaseTitleActivity(), View.OnClickListener {

    private val withdrawViewModel by lazy { getViewModel(this, PayViewModel2::class.java) }
    private val bankViewModel by lazy { getViewModel(this, MyBankCardViewModel::class.java) }
    private val walletViewModel by lazy { getViewModel(this, MyWalletViewModel::class.java) }
    // Nullable SDK handle; every use goes through a safe call, so withdrawal and release are
    // skipped when it is null.
    private val walletApi by lazy { WalletApiFactory.walletApi }
    // Replaced from the intent in initStatusBarData; titles, labels, submitWithdraw,
    // PasswordCallback and onResume all branch on it.
    private var walletType = WalletEnum.WALLET_SXY
    // "--" means no balance is known yet, and the fill-all click does nothing while it holds that
    // value.
    private var balanceText = "--"
    // Kept so the needSetPassword observer can clear the entered digits; it is replaced on every
    // showPasswordDialog call.
    private var passwordDialog: PasswordDialog2? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_withdraw
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // The intent must carry a WalletEnum under "walletType"; it is read before the title and
        // views are set up.
        walletType = intent.getSerializableExtra("walletType") as WalletEnum
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Only NEW_PAY gets the first label; every other type gets the second.
        titleBar.setCenterText(if (walletType == WalletEnum.WALLET_NEW_PAY) "闲豆兑换" else "闲币兑换").setOnViewClickListener(this::onBackClick)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val title = withdrawTitle
        title.text = if (walletType== WalletEnum.WALLET_NEW_PAY) "兑换闲豆" else "兑换闲币"
        editMoney.addTextChangedListener(amountWatcher)
        btnWithdraw.setOnClickListener(this)
        tvAgreement.setOnClickListener(this)
        tvAllUpdate.setOnClickListener(this)
        // Each observer routes one view-model result into the screen: token starts the SDK
        // withdrawal, faceAuth gates submission and withdrawDone closes the page.
        withdrawViewModel.rate.observe(this, this::onPayRateChanged)
        bankViewModel.bankCards.observe(this, this::onBankCardsChanged)
        withdrawViewModel.faceAuth.observe(this, this::onFaceAuthChanged)
        walletViewModel.alipayUserInfo.observe(this, this::onAlipayInfoChanged)
        withdrawViewModel.token.observe(this, this::requestWithdraw)
        withdrawViewModel.needSetPassword.observe(this, this::onPasswordDismiss)
        withdrawViewModel.userInfo.observe(this, this::onPayUserInfoChanged)
        withdrawViewModel.withdrawDone.observe(this, this::onWithdrawSuccess)
        tvClickSC.text = if (walletType== WalletEnum.WALLET_ALIPAY) "支付宝" else "银行卡"
        tvClickSC.setCompoundDrawablesWithIntrinsicBounds(if (walletType== WalletEnum.WALLET_ALIPAY) R.mipmap.icon_alipay_model else R.mipmap.icon_bank_tag, 0, 0, 0)
        // Loads with amount 0.0 so the rule text appears before anything is typed.
        withdrawViewModel.loadRate(0.0, walletType)
        // Alipay wallets label the target with the Alipay nickname; all other types use the first
        // bound bank card.
        if (walletType== WalletEnum.WALLET_ALIPAY) {
            walletViewModel.fetchAlipayUserInfo()
        } else {
            bankViewModel.loadBindCards()
        }
    }

    /**
     * 提现完成后提示并关闭页面
     */
    private fun onWithdrawSuccess(success: Boolean) {
        // A false value is ignored and the page stays open.
        if (success) {
            ToastUtil.showToast(getString(R.string.operate_success_help_hint))
            finish()
        }
    }

    private fun onFaceAuthChanged(auth: FaceAuth?) {
        // A null auth opens the real-name page. Nothing here resubmits, so the user must tap
        // withdraw again after returning.
        if (auth == null) {
            val intent = Intent(this, OpenNewPayWalletActivity::class.java)
            intent.putExtra("walletType", walletType)
            intent.putExtra("title", "实名认证")
            startActivity(intent)
        } else {
            submitWithdraw()
        }
    }

    private fun onPayRateChanged(rateBean: PayRateBean?) {
        rateBean?.let {
            editMoney.hint = getString(R.string.today_withdraw_maxmoney_fmt, rateBean.walletConfig.totalWithAmount)
            tvDeHint.text = "兑换规则:"
            // withRate is multiplied by 100 for display, e.g. 0.01 gives "1.0%".
            tvTip1.text = String.format(
                    ColorUtil.getString2(R.string.c_fytx_sm),
                    rateBean.walletConfig.withMinAmount,
                    rateBean.walletConfig.withMaxAmount,
                    rateBean.walletConfig.totalWithAmount,
                    "${rateBean.walletConfig.withRate * 100}%",
                    rateBean.walletConfig.extraWithFee)
            
            ImageLoader.setVisible(tvTip2, false)
            ImageLoader.setVisible(llSmoney, false)
            // The fee line is only filled once an amount is entered; an empty payRate shows as
            // "0".
            if (editMoney.text.isNotEmpty()) {
                tvCharge.text = getString(R.string.charge, if (rateBean.payRate.isNullOrEmpty()) "0" else rateBean.payRate)
            }
        }
    }

    private fun onBankCardsChanged(bankCards: List<BankCard>?) {
        bankCards?.run {
            if (isNotEmpty()) {
                // Only the first card is shown. A null number becomes "", and longer numbers keep
                // their last four digits, e.g. "6222001234" gives "银行卡 [1234]".
                val cardNo = this[0].cardNo ?: ""
                if (cardNo.length > 4) {
                    tvClickSC.text = "银行卡 [${cardNo.substring(cardNo.length - 4)}]"
                } else {
                    tvClickSC.text = "银行卡 [$cardNo]"
                }
            }
        }
    }

    private fun onAlipayInfoChanged(alipayUserInfo: AlipayUserInfo?) {
        alipayUserInfo?.run {
            // A missing nickname leaves the default label set in initViews.
            if (!getNickName().isNullOrEmpty()) {
                tvClickSC.text = "支付宝 [${alipayUserInfo.getNickName()}]"
            }
        }
    }

    private fun onPasswordDismiss(reset: Boolean?) {
        // Clears the dialog input whatever value arrives.
        passwordDialog?.clearPassword()
    }

    private val amountWatcher = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                btnWithdraw.setTextColor(ContextCompat.getColor(this@ApplyWithdrawActivity, R.color.gray))
                btnWithdraw.isEnabled = false
            } else {
                // ".5" becomes "0.5". Editing the Editable re-enters afterTextChanged, and the
                // second pass starts with '0', so it does not repeat.
                if (s.first() == '.') s.replace(0, 1, "0.")
                // Unparseable text such as "1.2.3" loads the rate for 0.0 but still enables the
                // button.
                val amount = try {
                    s.toString().toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0
                }
                withdrawViewModel.loadRate(amount, walletType)
                btnWithdraw.setTextColor(ContextCompat.getColor(this@ApplyWithdrawActivity, R.color.white))
                btnWithdraw.isEnabled = true
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * 显示钱包余额
     */
    private fun onPayUserInfoChanged(userInfo: PayUserInfoBean?) {
        userInfo?.run {
            // A missing amount shows "--"; otherwise displayAmount is both shown and used by
            // fill-all.
            balanceText = if (amount.isNullOrEmpty()) "--" else displayAmount
            tvBalance.text = balanceText
        }
    }

    override fun onClick(v: View?) {
        when {
            v == tvAllUpdate -> if (balanceText != "--") {
                // Copies the displayed balance and moves the caret to the end.
                editMoney.setText(balanceText)
                editMoney.setSelection(balanceText.length)
            }
            // The click only starts the face-auth check; submission happens in onFaceAuthChanged.
            v == btnWithdraw -> withdrawViewModel.loadFaceAuth()
            v == tvAgreement -> {
                val intent = Intent(this, RegisterAgreementActivity::class.java)
                intent.putExtra("type", 4)
                startActivity(intent)
            }
        }
    }

    private fun submitWithdraw() {
        // Trimming drops spaces and control characters; an empty amount submits nothing.
        val moneyStr = editMoney.text.toString().trim { it <= ' ' }
        if (moneyStr.isNotEmpty()) {
            when (walletType) {
                WalletEnum.WALLET_NEW_PAY,
                WalletEnum.WALLET_ALIPAY-> showPasswordDialog(moneyStr, walletType)
                // An amount that does not parse as a Double is silently skipped.
                WalletEnum.WALLET_SXY-> moneyStr.toDoubleOrNull()?.let { withdrawViewModel.loadToken(it) }
                else -> {}
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showPasswordDialog(money: String, we: WalletEnum) {
        passwordDialog = PasswordDialog2(PasswordCallback(we, this, money))
        val args = Bundle()
        args.putString("typeStr", "提现")
        args.putString("moneyStr", money)
        // The line is prefixed with ￥ and falls back to "0.0" when no rate has loaded. The rate
        // line below is added only when a rate exists.
        args.putString("balanceStr", "￥" + (withdrawViewModel.rate.value?.payRate ?: "0.0"))
        withdrawViewModel.rate.value?.apply {
            args.putString("rate", getString(R.string.rate_min, "${walletConfig.withRate * 100}%", walletConfig.extraWithFee))
        }
        passwordDialog?.arguments = args
        passwordDialog?.show(supportFragmentManager, "1")
    }

    // Keeps the wallet type, activity and amount string for the password result. NEW_PAY sends the
    // parsed Double, ALIPAY sends the raw string, and other types do nothing.
    class PasswordCallback(private val we: WalletEnum, private val activity: ApplyWithdrawActivity, private val s: String) : PasswordDialog2.PasswordListener {
        override fun onComplete(pwd: String) {
            when (we) {
                WalletEnum.WALLET_NEW_PAY -> {
                    s.toDoubleOrNull()?.let { activity.withdrawViewModel.withdrawWithWalletPwd(it, pwd) }
                }
                WalletEnum.WALLET_ALIPAY -> activity.withdrawViewModel.withdraw(s, pwd)
                else -> {}
            }
        }
    }

    // Null merchant, wallet and business ids are sent as "". An error shows its message when
    // present, and a cancel leaves the page open.
    private fun requestWithdraw(token: PayTokenBean) {
        walletApi?.withdraw(this, mapOf(
                "merchantId" to (token.merchantId ?: ""),
                "walletId" to (token.walletId ?: ""),
                "token" to token.token,
                "businessType" to (token.businessType ?: "")
        ), object : CallBack {
            override fun onError(s: String?) {
                s?.let { ToastUtil.showToast(s) }
            }

            override fun onSuccess() {
                ToastUtil.showToast(getString(R.string.operate_success_help_hint))
                finish()
            }

            override fun onCancel() {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK when the screen is destroyed.
        walletApi?.destory()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the real-name page, so the balance is
        // refreshed. SXY uses refreshUserInfo; the others load by their enum id.
        when (walletType) {
            WalletEnum.WALLET_SXY -> withdrawViewModel.refreshUserInfo()
            WalletEnum.WALLET_NEW_PAY -> withdrawViewModel.loadUserInfo(WalletEnum.WALLET_NEW_PAY.id)
            WalletEnum.WALLET_ALIPAY -> withdrawViewModel.loadUserInfo(WalletEnum.WALLET_ALIPAY.id)
            else -> {}
        }
    }
}
