package com.draneria.xxw.snas.code

import android.widget.ImageView
import android.widget.TextView
import app.net.QrCodeHelper
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** My QR code shows my name and a code that a scanner reads as my add-friend link. */
class QRCodeActivityTest : AccountTestBase() {

    @Test
    fun myCodeCarriesMyAddFriendLink() {
        val user = logIn(nickname = "二维码用户")
        val activity = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        assertEquals("二维码用户", activity.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(QrCodeHelper.buildUserQrUrl(user.id), qrText(activity.findViewById<ImageView>(R.id.ivCode)))
    }
}
