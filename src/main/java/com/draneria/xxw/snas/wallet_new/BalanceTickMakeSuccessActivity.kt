/*
 * Shows the amount and code of a freshly made balance coupon taken from the "data" extra, and
 * offers two actions on it. Copying puts a three-line text (code, amount, wallet name) on the
 * clipboard. Giving opens TransferMessageActivity to pick a recipient under request code 9004.
 * When that screen returns RESULT_OK, onActivityResult builds a BalanceTickMessage from the coupon
 * and the cached current user and sends it through CoreChatModel.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.setClickListener
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.BalanceTickMessage
import com.draneria.im.im_core.model.CoreChatModel
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.DrawableTextView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.chat.TransferMessageActivity
import io.reactivex.functions.Consumer

/**
 * 制作余额券成功界面
 */
class BalanceTickMakeSuccessActivity : BaseTitleActivity() {
    /**
     * 余额券数据
     */
    private val tickData by lazy {
        // The "data" extra is required: the !! throws on first access if the launching intent did
        // not supply it.
        intent.getParcelableExtra<BalanceTickBean>("data")!!
    }

    override fun getLayoutId() = R.layout.balance_tick_make_success

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvAmount).text = tickData.amt?.formatAmount().toString()
        findViewById<TextView>(R.id.tvTickCode).text = tickData.couponCode.toString()
        findViewById<DrawableTextView>(R.id.tvGiveTickCode).setClickListener {
            val intent = Intent(this, TransferMessageActivity::class.java)
            intent.putExtra("isGiveTick", true)
            // 9004 must match the request code checked in onActivityResult, or the chosen
            // recipient is ignored.
            startActivityForResult(intent, 9004)
        }
        findViewById<DrawableTextView>(R.id.tvCopyTickCode).setClickListener {
            val content =
                "余额券码：${tickData.couponCode}\n余额券金额：${tickData.amt?.formatAmount()}元\n余额券来源：${tickData.walletName}"
            // The toast is shown before the clipboard write, so it appears even if that write
            // fails.
            showToast("券码已复制到粘贴板")
            val clipboardManager = getSelf()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content))
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("制作余额券")
            .setOnViewClickListener { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 9004) {
            // Both extras are required from the recipient picker: a missing targetId throws at the
            // !!, and a missing or differently typed targetType fails the cast.
            val targetId = data!!.getStringExtra("targetId")!!
            val targetType = data.getSerializableExtra("targetType") as MsgTargetTypeEnum
            val currentUser = UserCache.getInstanceLazy().user
            val message = BalanceTickMessage(
                tickData.id, tickData.amt, tickData.couponCode,
                tickData.source, tickData.walletName, tickData.walletIcon,
                tickData.userId, currentUser.userId
            )
            // receiveId is filled with targetId only for MAM targets and stays null for any other
            // target type.
            message.createBaseMessage(targetId = targetId, sendId = currentUser.id, sendName = currentUser.nickName,
                sendHeadUrl = currentUser.headUrl, receiveId = if (targetType === MsgTargetTypeEnum.MAM) targetId else null,
                targetType = targetType, messageType = message.getType(), body = message.buildSaveBody(),
                sendTime = System.currentTimeMillis())
            CoreChatModel.instance.sendMessageWithCallback(
                message, Consumer<BalanceTickMessage> {
                    // The success toast appears only when the send callback fires; nothing is
                    // shown on failure.
                    showToast("赠送成功")
                }
            )
        }
    }
}
