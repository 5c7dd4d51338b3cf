/*
 * Logs in, opens the QR screen with the same bean the me tab passes, then switches to the
 * promotion tab and checks that the code line and the copy button's label change. Copying is then
 * checked on the system clipboard. The invitation code the test expects is the user's own id, as
 * the test backend answers it.
 */
package com.draneria.xxw.snas.code

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.net.QrCodeHelper
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.QrCodeBean
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The me tab's QR screen: its "promote" tab shows the invitation code the server gives and copies it. */
class NewQrCodeActivityTest : AccountTestBase() {

    @Test
    fun thePromotionTabShowsAndCopiesTheInvitationCode() {
        val user = logIn(nickname = "Ann")
        // as MineFragment's QR icon opens it
        val mine = QrCodeBean(0, "", "Ann", "扫一扫二维码，添加我为好友", QrCodeHelper.buildUserQrUrl(user.id), "ID:${user.id}")
        // The screen reads its QR data from the "qrCodeData" extra, and setup() takes it through
        // create, start and resume.
        val activity = Robolectric.buildActivity(NewQrCodeActivity::class.java,
            Intent(app, NewQrCodeActivity::class.java).putExtra("qrCodeData", mine)).setup().get()
        val copy = activity.findViewById<TextView>(R.id.copy_invite_code)
        assertEquals("复制ID", copy.text.toString())

        val code = activity.findViewById<TextView>(R.id.qrcode_id)
        // The code text shows only once the server has answered, so each pass taps the switch
        // again until the line reads the user's id.
        waitFor(15000) { tap(activity.findViewById(R.id.tvTgSwitch)); code.text.toString() == "邀请码：${user.id}" }
        assertEquals("复制邀请码", copy.text.toString())
        copy.performClick()
        // primaryClip is null when nothing was copied, so the !! fails the test in that case.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Only the end of the copied text is fixed here; the assertion message prints the whole
        // clip on failure.
        assertTrue(clip, clip.endsWith("的邀请码是：${user.id}"))
    }
}
