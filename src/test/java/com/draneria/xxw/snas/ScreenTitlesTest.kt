/*
 * Opens each listed activity under App, with WalletTestBase's setup, and compares the text of its
 * R.id.center_text with the expected name. Every screen gets an intent with a targetType extra,
 * which only the chat screens use. The check is a single map comparison, so one failing run
 * reports every screen's shown title at once.
 */
package com.draneria.xxw.snas

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.xxw.snas.chat.ChatRecordChooseActivity
import com.draneria.xxw.snas.chat.GroupCustomerListActivity
import com.draneria.xxw.snas.chat.PreviewChatBgActivity
import com.draneria.xxw.snas.chat.TransferMessageActivity
import com.draneria.xxw.snas.me.DownloadUrlActivity
import com.draneria.xxw.snas.me.PrivacyActivity
import com.draneria.xxw.snas.set.DndModeActivity
import com.draneria.xxw.snas.store.SureOrderActivity
import com.draneria.xxw.snas.wallet.alipay.AliPayInfoActivity
import com.draneria.xxw.snas.wallet.auth.RealNameAuthActivity
import com.draneria.xxw.snas.wallet.paypassword.SetPayPasswordActivity
import com.draneria.xxw.snas.wallet.payphone.ChangePayPhoneActivity
import com.draneria.xxw.snas.wallet.redpacket.SingleSendRedpacketActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Screens whose title bar shows their activity's label; under App, as the program runs them. */
@Config(application = App::class)
class ScreenTitlesTest : WalletTestBase() {
    /** Each of these screens shows its own name in its title bar, the words of the row or button that opens it. */
    @Test
    fun screensTitledByTheirLabelShowTheirOwnNames() {
        // Activity class to expected title; mapValues below keeps these keys, so both maps line up
        // screen by screen.
        val titles = mapOf<Class<out Activity>, String>(PrivacyActivity::class.java to "隐私设置", DndModeActivity::class.java to "免打扰",
            DownloadUrlActivity::class.java to "下载通道", ChatRecordChooseActivity::class.java to "选择聊天记录",
            GroupCustomerListActivity::class.java to "群客服列表", PreviewChatBgActivity::class.java to "设置聊天背景",
            SureOrderActivity::class.java to "立即购买", AliPayInfoActivity::class.java to "支付宝信息", RealNameAuthActivity::class.java to "去认证",
            SetPayPasswordActivity::class.java to "设置支付密码", ChangePayPhoneActivity::class.java to "修改支付手机号",
            SingleSendRedpacketActivity::class.java to "红包", TransferMessageActivity::class.java to "转发")
        // the chat screens are opened on a one-to-one chat
        val shown = titles.mapValues { (screen, _) ->
            Robolectric.buildActivity(screen, Intent(app, screen).putExtra("targetType", MsgTargetTypeEnum.MAM)).setup().get()
                .findViewById<TextView>(R.id.center_text).text.toString()
        }
        // Equal only if every screen showed its expected title.
        assertEquals(titles, shown)
    }
}
