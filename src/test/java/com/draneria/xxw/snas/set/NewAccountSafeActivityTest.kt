package com.draneria.xxw.snas.set

import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import app.net.CustomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account safety screen binds the account to the WeChat the user agrees in, and then names that WeChat. */
class NewAccountSafeActivityTest : AccountTestBase() {
    @Test
    fun aBoundWeChatIsShownByItsNickname() {
        val user = logIn()
        installWeChat()
        val safe = Robolectric.buildActivity(NewAccountSafeActivity::class.java).setup().get()
        val label = safe.findViewById<TextView>(R.id.wechat_bind_status)
        assertEquals("未绑定", label.text.toString())
        tap(safe.findViewById(R.id.wechat_bind))
        weChatAgrees(shadowOf(app).nextStartedActivity, "阿安")
        toasted("绑定成功")
        waitFor { label.text.toString() == "阿安" }
        assertEquals(user.id, backend.account.wxBindings.values.single())
    }

    /** The bound WeChat is unbound once the user confirms it; the screen says so and shows WeChat unbound. */
    @Test
    fun aBoundWeChatIsUnboundAfterTheConfirmation() {
        logIn()
        installWeChat()
        val safe = Robolectric.buildActivity(NewAccountSafeActivity::class.java).setup().get()
        val label = safe.findViewById<TextView>(R.id.wechat_bind_status)
        tap(safe.findViewById(R.id.wechat_bind))
        weChatAgrees(shadowOf(app).nextStartedActivity, "阿安")
        toasted("绑定成功")
        waitFor { label.text.toString() == "阿安" }
        tap(safe.findViewById(R.id.wechat_bind))
        tap((ShadowDialog.getLatestDialog() as CustomDialog).contentView!!.findViewById(R.id.tvOk))
        toasted("解绑成功")
        waitFor { label.text.toString() == "未绑定" }
        assertTrue(backend.account.wxBindings.isEmpty())
    }
}
