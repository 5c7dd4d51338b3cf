package com.draneria.xxw.snas.set

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import app.net.AttestationViewModel
import app.net.SecretFreeViewModel
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Password-free red packets are switched on with the pay password (a wrong one is refused) and stay on when the screen opens again. */
class UnneedPwdActivityTest : AccountTestBase() {

    /** Types [pwd] on the pay-password dialog's own number keys. */
    private fun typePayPassword(pwd: String) {
        val keyboard = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.keyboard)
        val keys = (0 until keyboard.childCount).flatMap { row -> (keyboard.getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) as Button } } }
        pwd.forEach { c -> keys.first { it.text.toString() == c.toString() }.performClick() }
    }

    private fun switchOn(red: Switch, pwd: String) {
        red.isPressed = true
        red.isChecked = true
        red.isPressed = false
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        typePayPassword(pwd)
    }

    @Test
    fun redPacketsGoPasswordFreeOnlyWithThePayPassword() {
        val user = logIn()
        backend.wallet.payPasswords[user.id] = "123456".encodeText()
        val activity = Robolectric.buildActivity(UnneedPwdActivity::class.java).setup().get()
        waitFor(15000) { ViewModelProvider(activity).get(AttestationViewModel::class.java).hasWallet }
        // the screen's first read of the switches' state has reached it (a late one would turn the switch back off)
        waitFor(15000) { ViewModelProvider(activity).get(SecretFreeViewModel::class.java).redSecretFree.value != null }
        val red = activity.findViewById<Switch>(R.id.switchRedPacket)

        switchOn(red, "654321")
        waitFor(15000) { !red.isChecked }
        assertEquals(null, backend.account.profiles[user.id]!!["redSecretFreeStatus"])

        switchOn(red, "123456")
        waitFor(15000) { backend.account.profiles[user.id]!!["redSecretFreeStatus"] == 1 }
        val again = Robolectric.buildActivity(UnneedPwdActivity::class.java).setup().get()
        waitFor(15000) { again.findViewById<Switch>(R.id.switchRedPacket).isChecked }
        assertFalse(again.findViewById<Switch>(R.id.switchGift).isChecked)
        waitFor(15000) { red.isChecked }
    }
}
