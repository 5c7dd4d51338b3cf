package com.draneria.xxw.snas.code

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import app.net.QrCodeHelper
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** 1.18: my QR code shows my name and a code that a scanner reads as my add-friend link. */
class QRCodeActivityTest : AccountTestBase() {

    @Test
    fun myCodeCarriesMyAddFriendLink() {
        val user = logIn(nickname = "二维码用户")
        val activity = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        assertEquals("二维码用户", activity.findViewById<TextView>(R.id.tvName).text.toString())
        val image = activity.findViewById<ImageView>(R.id.ivCode)
        waitFor { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) if (pixels[i] ushr 24 == 0) pixels[i] = -1
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals(QrCodeHelper.buildUserQrUrl(user.id), text)
    }
}
