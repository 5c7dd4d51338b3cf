/*
 * Reports whether the app may post notifications. On Android O and later it reflectively calls the
 * notification service's per-package check with the app's package name and uid, and any exception
 * there is swallowed. Before O it reads the hidden notification op from AppOpsManager and returns
 * false on any reflective failure.
 */
package app.net

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationChecker {
    @SuppressLint("DiscouragedPrivateApi")
    fun areNotificationsEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val method = nm.javaClass.getDeclaredMethod("getService")
                method.isAccessible = true
                // The !! turns a null service into an exception, so a missing service takes the
                // public fallback below.
                val iInterface = method.invoke(nm)!!
                val method1 = iInterface.javaClass.getDeclaredMethod("areNotificationsEnabledForPackage", String::class.java, Int::class.java)
                method1.isAccessible = true
                return method1.invoke(iInterface, context.packageName, context.applicationInfo.uid) as Boolean
            } catch (e: Exception) {}
        } else {
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                val appOpsClass: Class<*> = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.javaPrimitiveType) as Int
                // The op is checked for the app's own uid and package, and any mode other than
                // MODE_ALLOWED, such as ignored or default, yields false.
                return checkOpNoThrowMethod.invoke(appOpsManager, opPostNotificationValue, context.applicationInfo.uid, context.packageName) as Int == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        // This is reached only when the reflective call on O and above throws, and notifications
        // are then reported by the public NotificationManager check.
        return (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
    }
}
