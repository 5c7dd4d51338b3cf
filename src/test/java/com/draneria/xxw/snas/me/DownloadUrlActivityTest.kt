package com.draneria.xxw.snas.me

import android.widget.ImageView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The download page shows the app's download link as a QR code. */
class DownloadUrlActivityTest : AccountTestBase() {

    @Test
    fun thePageShowsTheDownloadLinkAsAQrCode() {
        val activity = Robolectric.buildActivity(DownloadUrlActivity::class.java).setup().get()
        assertEquals("https://download.example/recommend/index.html?userCode=", qrText(activity.findViewById<ImageView>(R.id.qrcode)))
    }
}
