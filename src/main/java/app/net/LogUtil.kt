/*
 * Thin wrappers over Logger that put a tag on each message; the four level methods turn a null
 * message into an empty string.
 */
package app.net

import android.util.Log
import com.orhanobut.logger.Logger

object LogUtil {
    fun logError(tag: String?, msg: String?) {
        Logger.t(tag).e(msg ?: "")
    }

    fun logWarn(tag: String?, msg: String?) {
        Logger.t(tag).w(msg ?: "")
    }

    fun logInfo(tag: String?, msg: String?) {
        Logger.t(tag).i(msg ?: "")
    }

    fun logDebug(tag: String?, msg: String?) {
        Logger.t(tag).d(msg ?: "")
    }
    /**
     * Passes the tag to both t and log; msg and e go through unchanged and may be null.
     */
    fun logException(tag: String?, e: Throwable?, msg: String?) {
        Logger.t(tag).log(Log.ERROR, tag, msg, e)
    }
    /**
     * Uses the fixed tag "Audio" at info level.
     */
    fun logAudio(msg: String?) {
        logInfo("Audio", msg)
    }
}
