/*
 * Logs in, opens MainActivity on the me tab (position 4) and waits until the nickname view reads
 * Ann before any tap. One test taps four rows in turn and checks which activity each starts. One
 * follows the QR code row into NewQrCodeActivity and checks its ID and promotion views. One
 * follows the service row into a ChatActivity and waits for its title. Only the service test runs
 * under the app's own App class.
 */
package com.draneria.xxw.snas.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.code.NewQrCodeActivity
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.set.MoreSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The me tab (the main screen's tab 4) shows the user and opens the profile, QR code, collection and settings. */
class MineFragmentTest : AccountTestBase() {

    @Test
    fun theMeTabShowsTheUserAndOpensItsScreens() {
        logIn(nickname = "Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 4)).setup().get()
        val nickname = main.findViewById<TextView>(R.id.nickname)
        waitFor { nickname.text.toString() == "Ann" }
        // Each tap is checked against the next started activity before the next tap, so a row that
        // starts nothing fails on the null intent.
        mapOf(R.id.nickname to PersonInfoActivity::class.java, R.id.qrcode to NewQrCodeActivity::class.java,
            R.id.collection to CollectActivity::class.java, R.id.moreSetting to MoreSettingActivity::class.java
        ).forEach { (row, screen) ->
            tap(main.findViewById<View>(row))
            // nextStartedActivity removes the intent it returns, so each check sees only its own
            // row's screen.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun theQrCodeScreenShowsTheUsersOwnId() {
        val user = logIn(nickname = "Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 4)).setup().get()
        waitFor { main.findViewById<TextView>(R.id.nickname).text.toString() == "Ann" }
        tap(main.findViewById<View>(R.id.qrcode))
        val qr = Robolectric.buildActivity(NewQrCodeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val code = qr.findViewById<TextView>(R.id.qrcode_id)
        // The default view reads "ID:" and the user's id; the next wait taps the promotion switch
        // on every try until qrcode_id reads 邀请码 followed by the same id.
        assertEquals("ID:${user.id}", code.text.toString())

        // the promotion tab shows the ID over the invitation code
        waitFor(15000) { tap(qr.findViewById(R.id.tvTgSwitch)); code.text.toString() == "邀请码：${user.id}" }
        // After the switch the id also stays on tvUserId in the "ID:" form.
        assertEquals("ID:${user.id}", qr.findViewById<TextView>(R.id.tvUserId).text.toString())
    }

    /** 客服 opens the chat with the stand-in's service account, titled with its name once the chat has loaded it. */
    @Test
    @Config(application = App::class)
    fun theServiceRowOpensTheServiceChatTitledWithItsName() {
        logIn(nickname = "Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 4)).setup().get()
        waitFor { main.findViewById<TextView>(R.id.nickname).text.toString() == "Ann" }
        tap(main.findViewById<View>(R.id.service))
        // The intent is kept in opened because each read of nextStartedActivity takes it off the
        // queue, so a second read would not see it.
        var opened: Intent? = null
        // Reading inside the wait covers the chat being started only after the tap's work has
        // completed.
        waitFor { shadowOf(main).nextStartedActivity?.also { opened = it } != null }
        assertEquals(ChatActivity::class.java.name, opened!!.component!!.className)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().get()
        waitFor { chat.findViewById<TextView>(R.id.center_text).text.toString() == "客服" }
    }
}
