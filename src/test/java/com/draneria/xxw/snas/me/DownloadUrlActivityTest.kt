package com.draneria.xxw.snas.me

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** 1.20: the download page shows the app's download link as a QR code. */
class DownloadUrlActivityTest : AccountTestBase() {

    @Test
    fun thePageShowsTheDownloadLinkAsAQrCode() {
        val activity = Robolectric.buildActivity(DownloadUrlActivity::class.java).setup().get()
        val image = activity.findViewById<ImageView>(R.id.qrcode)
        waitFor { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The code's light modules are transparent: read them as a scanner sees them on a white page.
        for (i in pixels.indices) if (pixels[i] ushr 24 == 0) pixels[i] = -1
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals("https://download.example/recommend/index.html?userCode=", text)
    }
}
