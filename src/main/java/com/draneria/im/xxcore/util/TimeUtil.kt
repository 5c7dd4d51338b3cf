package com.draneria.im.xxcore.util

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The date formats of the screens and the chat's time labels. */
object TimeUtil {

    @JvmStatic
    fun getDateTimeFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    @JvmStatic
    fun getYmdhmsFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    @JvmStatic
    fun getYMDFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    @JvmStatic
    fun getYMFormat() = SimpleDateFormat("yyyy-MM", Locale.CHINA)

    @JvmStatic
    fun getElapsedRealtime(): Long = SystemClock.elapsedRealtime()

    @JvmStatic
    fun formatDate(time: Long, format: SimpleDateFormat): String = format.format(Date(time))

    /** A time in milliseconds given as text; text that is no number is shown as it is. */
    @JvmStatic
    fun formatDate(time: String, format: SimpleDateFormat): String = time.toLongOrNull()?.let { formatDate(it, format) } ?: time

    /** A chat time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else the full date. */
    @JvmStatic
    fun formatSmartTime(time: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        val days = dayNumber(now) - dayNumber(then)
        val pattern = when {
            days == 0L -> "HH:mm"
            days == 1L -> "昨天 HH:mm"
            then.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }

    /** "刚刚" within a minute, then minutes and hours ago, then the chat time. */
    @JvmStatic
    fun formatRelativeTime(time: Long): String {
        val passed = System.currentTimeMillis() - time
        return when {
            passed < 60_000 -> "刚刚"
            passed < 3_600_000 -> "${passed / 60_000}分钟前"
            passed < 86_400_000 -> "${passed / 3_600_000}小时前"
            else -> formatSmartTime(time)
        }
    }

    private fun dayNumber(c: Calendar): Long =
        (c.timeInMillis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86_400_000
}

/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
fun formatTime(time: Long): String = TimeUtil.formatDate(time, TimeUtil.getDateTimeFormat())

/** A time in milliseconds given as text, as "yyyy-MM-dd HH:mm"; other text stays as it is. */
fun String.formatDate(): String = TimeUtil.formatDate(this, TimeUtil.getDateTimeFormat())
