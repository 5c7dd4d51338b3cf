package app.net

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the device's pictures for screenshots while a screen listens: the newest image of the
 * media store, when it changes and its file or folder is named as a screenshot, is reported with
 * its path. One for the process; the chat screen reaches it through ScreenShotProvider.
 */
class ScreenShotHelper private constructor() {
    private var resolver: ContentResolver? = null
    private var observer: ContentObserver? = null
    /** The media store tells of one picture several times: each is reported once. */
    private var lastPath: String? = null

    /** Reports each screenshot taken from now on to [listener] on the main thread, until [stopListen]. */
    fun startListen(context: Context, listener: (String) -> Unit) {
        stopListen()
        lastPath = null
        val resolver = context.contentResolver
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                val path = newestImage(resolver) ?: return
                if (path != lastPath && KEYWORDS.any { path.lowercase().contains(it) }) {
                    lastPath = path
                    listener(path)
                }
            }
        }
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        this.resolver = resolver
        this.observer = observer
    }

    fun stopListen() {
        observer?.let { resolver?.unregisterContentObserver(it) }
        observer = null
        resolver = null
    }

    private fun newestImage(resolver: ContentResolver): String? {
        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        }
        return null
    }

    companion object {
        private val KEYWORDS = listOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "截屏", "截图")
        private val shared by lazy { ScreenShotHelper() }

        @JvmStatic
        fun getInstance(): ScreenShotHelper = shared
    }
}
