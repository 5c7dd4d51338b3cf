/*
 * Robolectric test of setting the blue-ticket password, starting from the account safety screen.
 * The test opens the set screen from its row and fills in the SMS code. It then types both entries
 * through enter(), which opens the keypad dialog for each field. A mismatched confirmation is
 * refused, and a matching one stores the password's MD5 hash on the backend.
 */
package com.draneria.xxw.snas.blueticket

import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.set.NewAccountSafeActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.snas.backend.WalletRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The account safety screen sets the blue-ticket password behind an SMS code; two differing entries are refused. */
class BlueTicketPwdSetTest : WalletTestBase() {
    /** Taps [field] and types [password] on the password dialog's keypad. */
    private fun enter(screen: BlueTicketPwdSetActivity, field: Int, password: String) {
        // The password fields take no typing; tapping one opens the keypad dialog, and the digits
        // go in through it.
        tap(screen.findViewById(field))
        keypad(dialogWith(R.id.keyboard), R.id.keyboard, password)
        // Waits until the dialog has written the digits back into the field.
        waitFor { screen.findViewById<TextView>(field).text.toString() == password }
    }

    @Test
    fun theAccountSafetyScreenSetsTheTicketPassword() {
        val safe = Robolectric.buildActivity(NewAccountSafeActivity::class.java).setup().get()
        tap(safe.findViewById(R.id.account_blueticket_pwd))
        val screen = open<BlueTicketPwdSetActivity>(startedScreen(safe, BlueTicketPwdSetActivity::class.java))
        // Requests a code for the user's phone and types it into auth_code.
        typeSmsCode(screen.window.decorView, R.id.get_code, R.id.auth_code, user.phone)
        enter(screen, R.id.new_pwd, "123456")
        // A confirmation that differs from the new password is refused on confirm.
        enter(screen, R.id.new_pwd_confirm, "654321")
        tap(screen.findViewById(R.id.confirm))
        toasted("两次密码输入不一样")
        // Only the confirmation is re-entered; the new password kept its 123456.
        enter(screen, R.id.new_pwd_confirm, "123456")
        tap(screen.findViewById(R.id.confirm))
        toasted("设置成功")
        // The backend keeps the hash of the password, not the password itself.
        assertEquals(WalletRoutes.md5("123456"), backend.extras.ticketPasswords[user.id])
    }
}
