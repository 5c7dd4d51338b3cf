package app.net

import android.os.Build

/** How media is saved on this device: scoped storage (Android 10+) writes through the media store by relative path, legacy storage by file path and then a media scan. */
object StorageConfig {
    @JvmStatic fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic fun isMediaScanEnabled(): Boolean = !isScopedStorage()
}
