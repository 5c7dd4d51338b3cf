package app.net

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the system lets this app post notifications (the settings hub's "system notification" row). */
object NotificationUtils {
    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
