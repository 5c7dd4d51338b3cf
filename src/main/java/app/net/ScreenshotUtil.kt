/*
 * Renders the activity's whole window into a bitmap and crops bands off its top and bottom. The
 * result is stored both as a JPEG in the app's cache folder and among the media store's images.
 */
package app.net

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** A picture of the activity's window less a header and footer band, saved to the gallery. */
object ScreenshotUtil {
    fun capture(activity: Activity, headerHeight: Int, footerHeight: Int = 0): Bitmap {
        val view = activity.window.decorView
        val full = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(full))
        // The crop keeps the full width and starts below the header. A 2000 px window with a 150
        // px header and a 100 px footer gives a bitmap 1750 px tall.
        return Bitmap.createBitmap(full, 0, headerHeight, full.width, full.height - headerHeight - footerHeight)
    }

    fun saveToGallery(activity: Activity, bitmap: Bitmap): File {
        // The file name is the current time in milliseconds. The file goes in the external cache
        // when there is one, otherwise in the internal cache.
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, file.name, null)
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return file
    }
}
