package app.net

import android.util.Log

object LogUtil {
    fun logError(tag: String?, msg: String?) {
        // A null message is logged as an empty string.
        Logger3.tag(tag).e(msg ?: "")
    }

    fun logWarn(tag: String?, msg: String?) {
        Logger3.tag(tag).w(msg ?: "")
    }

    fun logInfo(tag: String?, msg: String?) {
        Logger3.tag(tag).i(msg ?: "")
    }

    fun logDebug(tag: String?, msg: String?) {
        Logger3.tag(tag).d(msg ?: "")
    }
    fun logException(tag: String?, e: Throwable?, msg: String?) {
        Logger3.tag(tag).log(Log.ERROR, tag, msg, e)
    }
    /**
     * Audio logs always go at info level under the fixed tag "Audio".
     */
    fun logAudio(msg: String?) {
        logInfo("Audio", msg)
    }
}
