package app.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File

/**
 * The picture selector's compression: each picked image is decoded at most 1280 px on its longer
 * side and written as an 80% JPEG in the cache dir; an image that can't be read keeps its own path.
 */
class CompressEngine : CompressFileEngine {
    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        source.forEach { uri -> call?.onCallback(uri.toString(), compress(context, uri)) }
    }

    private fun compress(context: Context, uri: Uri): String? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        val bitmap = context.contentResolver.openInputStream(uri)
            .use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
        bitmap?.let {
            val out = File(context.cacheDir, "compress_${System.currentTimeMillis()}_${uri.hashCode()}.jpg")
            out.outputStream().use { stream -> it.compress(Bitmap.CompressFormat.JPEG, 80, stream) }
            out.absolutePath
        }
    } catch (e: Exception) {
        null
    }
}
