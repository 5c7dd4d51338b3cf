package app.net

import java.io.Closeable
import java.io.IOException

object StreamUtils {
    /**
     * Closes each non-null stream in turn; a failure to close one is ignored and the rest are
     * still closed.
     */
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
