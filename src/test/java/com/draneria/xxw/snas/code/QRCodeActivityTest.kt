/*
 * Logs in, opens the user's QR screen and reads its image back as text with qrText. That text is
 * then handed as a deep link to RouterActivity, and the test checks that the router starts a
 * screen for the same user id. This ties the code's generation to the router's parsing of it.
 */
package com.draneria.xxw.snas.code

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import app.net.QrCodeHelper
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.router.RouterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** My QR code shows my name and a code that a scanner reads as my add-friend link. */
class QRCodeActivityTest : AccountTestBase() {

    @Test
    fun myCodeCarriesMyAddFriendLink() {
        val user = logIn(nickname = "二维码用户")
        val activity = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        assertEquals("二维码用户", activity.findViewById<TextView>(R.id.tvName).text.toString())
        val link = qrText(activity.findViewById<ImageView>(R.id.ivCode))
        // The link is matched only up to "data="; what follows is checked by handing the link to
        // the router below.
        assertTrue(link.startsWith(QrCodeHelper.buildUserQrUrl(user.id).substringBefore("data=")))
        val router = Robolectric.buildActivity(RouterActivity::class.java,
            Intent(app, RouterActivity::class.java).setData(Uri.parse(link))).setup().get()
        // The intent the router fired must carry, in "userId", the id the code was built for.
        assertEquals(user.id, shadowOf(router).nextStartedActivity.getStringExtra("userId"))
    }
}
