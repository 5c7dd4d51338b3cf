/*
 * Decodes a QR code from a picture chosen in the gallery. The test draws a real code into a PNG in
 * the cache directory and serves that file's path through a stub media-store provider. It then
 * answers the scanner's ACTION_PICK with a content URI under that provider. GraphicsMode NATIVE
 * makes Bitmap and Canvas draw real pixels, which the decoder needs. Success means the scanner
 * finishes with RESULT_OK and the decoded text under scanResult.
 */
package com.draneria.xxw.snas.scan

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import app.net.QrCodeUtils
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A QR code picked from the gallery is decoded and handed back to the screen that opened the scanner. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeScanActivityTest : AccountTestBase() {

    /** The gallery's media store: one picture, at [path]. */
    class Gallery : ContentProvider() {
        /**
         * The provider needs no setup before it can serve queries.
         */
        override fun onCreate() = true
        /**
         * Every query, whatever its URI, projection or selection, returns one row whose DATA
         * column is the picture's file path.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri): String = "image/png"
        /**
         * The gallery is read-only: inserts return null, and deletes and updates touch no rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * The path is kept on the class, so the test can set it before Robolectric creates the
         * provider.
         */
        companion object { var path = "" }
    }

    @Test
    fun aCodeFromTheGalleryIsReadAndReturned() {
        val picture = File(app.cacheDir, "code.png")
        // A photo of the code: the app's code (dark modules, clear background) on white paper.
        val photo = Bitmap.createBitmap(440, 440, Bitmap.Config.ARGB_8888)
        // The 400-pixel code sits at (20, 20) on a 440-pixel white square, which leaves a 20-pixel
        // white margin on every side.
        Canvas(photo).apply { drawColor(Color.WHITE); drawBitmap(QrCodeUtils.createQrCode("https://example.test/u/42", 400), 20f, 20f, null) }
        // PNG is lossless, so the decoder sees exactly the drawn modules; the quality argument of
        // 100 has no effect on PNG.
        picture.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Gallery.path = picture.absolutePath
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")

        val activity = Robolectric.buildActivity(QRCodeScanActivity::class.java).setup().get()
        tap(activity.findViewById<TextView>(R.id.tvPictureGallery))
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/images/1")))

        // Decoding can take a while, so the test waits up to 20000 for the scanner to finish.
        waitFor(20000) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://example.test/u/42", shadowOf(activity).resultIntent.getStringExtra("scanResult"))
    }
}
