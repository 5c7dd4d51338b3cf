/*
 * Starts account deletion once the wallet balances are known. With no wallets, it goes straight to
 * LogoutAccountActivity. Otherwise, it lists each balance in a custom dialog whose confirm button
 * opens that same screen. The apply button works on its own path: it shows a UserNeedKnowDialog
 * with the permanent-deletion notice, and confirming it also opens LogoutAccountActivity.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.net.ApplyLogoutAccountVM
import app.net.BaseTitleActivity
import app.net.CustomDialog
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.register.UserNeedKnowDialog
import java.math.BigDecimal

class ApplyLogoutAccountActivity : BaseTitleActivity() {
    private val viewModel: ApplyLogoutAccountVM by lazy {
        getViewModel(this, ApplyLogoutAccountVM::class.java)
    }

    override fun initViews(bundle: Bundle?) {
        // Each value from walletList() is passed to onWalletLoaded, so the wallet check runs when
        // this screen starts, not when the apply button is tapped.
        viewModel.walletList().observe(this) {
            onWalletLoaded(this, it)
        }
        findViewById<TextView>(R.id.applyLogout).setOnClickListener {
            onApplyClick(this, it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_logout_account
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { onBackPressed() }
    }

    /**
     * Returns true only when the text parses as a value strictly greater than zero. For example,
     * "0.01" gives true, while "0", "-3" or "abc" give false, and a parse error is printed rather
     * than thrown.
     */
    private fun isPositiveAmount(s: String): Boolean {
        return try {
            BigDecimal(s).compareTo(BigDecimal(0)) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Both buttons dismiss the dialog first. Only the confirm button then opens
     * LogoutAccountActivity.
     */
    private fun showLogoutDialog(sequence: CharSequence) {
        val dialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_log_out_account).applyStyle()
            .build()
        ViewClickUtil.setClickListener(
            dialog.getContentView().findViewById(R.id.toLogoutBtnTv)
        ) {
            dialog.dismiss()
            startActivity(Intent(this, LogoutAccountActivity::class.java))
        }
        dialog.getContentView().findViewById<TextView>(R.id.contentTv).text = sequence

        ViewClickUtil.setClickListener(
            dialog.getContentView().findViewById(R.id.cancelBtnTv)
        ) {
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        fun onApplyClick(activity: ApplyLogoutAccountActivity, v: View) {
            val dialog = UserNeedKnowDialog()
            dialog.content = "注销后该手机号将不再与示例APP绑定且您的账号全部信息(实名信息、钱包信息、账单记录、红包记录等)将被永久删除且无法恢复。"
            // The next screen is started through the dialog object itself, not through the
            // activity.
            dialog.onConfirm = {
                dialog.startActivity(
                    Intent(
                        activity,
                        LogoutAccountActivity::class.java
                    )
                )
            }
            dialog.showDialog(activity.supportFragmentManager)
        }

        private fun onWalletLoaded(
            activity: ApplyLogoutAccountActivity,
            walletList: List<WalletBean?>?
        ) {
            // A null list and an empty list are treated the same way: the balance dialog is
            // skipped.
            if (walletList == null || walletList.isEmpty()) {
                activity.startActivity(Intent(activity, LogoutAccountActivity::class.java))
            } else {
                val messageBuilder = StringBuffer()
                messageBuilder.append("当前帐号余额明细如下")
                messageBuilder.append("\n")
                for (wallet in walletList) {
                    // Entries must not be null, because the !! throws. An amount of null is shown
                    // as "0".
                    messageBuilder.append(wallet!!.walletName)
                    messageBuilder.append(": ")
                    messageBuilder.append(wallet.amount ?: "0")
                    messageBuilder.append("元")
                    messageBuilder.append("\n")
                }
                messageBuilder.append("如果有提现未到账，注销后，提现就不会到账")
                messageBuilder.append("\n")
                messageBuilder.append("注销后将清零，是否注销?")
                val message = messageBuilder.toString()
                val spannableStringBuilder = SpannableStringBuilder(message)
                // The red span starts at 11, just after the 10-character header and its newline.
                // It ends 33 characters before the end, which is the two closing lines (20
                // characters plus newline, then 12 characters). So only the balance lines turn
                // red, and changing either fixed text shifts the colored range.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(Color.RED),
                    11,
                    message.length - 33,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                activity.showLogoutDialog(spannableStringBuilder)
            }
        }
    }
}
