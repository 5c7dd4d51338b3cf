/*
 * Reads the running app's version code and version name from the package manager for its own
 * package name. If the lookup throws NameNotFoundException, the trace is printed and 0 or an empty
 * string is returned instead.
 */
package app.net

import android.content.Context
import android.content.pm.PackageManager

object AppVersionUtil {
    fun getVersionCode(mContext: Context): Int {
        var verCode = 0
        try {
            verCode = mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return verCode
    }

    fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }
}
