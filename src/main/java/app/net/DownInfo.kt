/*
 * Holds per-URL download state: the downloaded and total lengths, the OkHttp Call, a tag, a state
 * code and the set of objects tied to it. create registers the first of those objects.
 */
package app.net

import okhttp3.Call
import java.util.concurrent.atomic.AtomicLong

data class DownInfo(
    val url: String,
    var md5: String? = null,
    var prefix: String = "",
    var downedLength: Long = 0, var totalLength: Long = -1,
    val userId: String? = null
) {
    var bytesCounter: AtomicLong = AtomicLong(0)
    /**
     * Because this is a set, adding the same key object twice keeps only one entry.
     */
    val keyObjects = mutableSetOf<Any>()
    var call: Call? = null
    var tag: String? = null
    var state: Int = 0

    companion object {
        fun create(url: String, keyObj: Any, prefix: String = "", userId: String? = null): DownInfo {
            val downInfo = DownInfo(url, prefix = prefix, userId = userId)
            downInfo.keyObjects.add(keyObj)
            return downInfo
        }

        const val STATE_NONE = 0
        const val STATE_RUNNING = 1

        const val STATE_PAUSED = 3
        const val STATE_ERROR = 4
        const val STATE_FINISHED = 6
        const val STATE_CANCELED = 5
    }
}
