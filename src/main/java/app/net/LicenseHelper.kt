/*
 * Offers a single license-initialization entry point that callers invoke with the application.
 */
package app.net

import android.app.Application

object LicenseHelper {
    fun initLicense(context: Application, licenseID: String, licenseFileName: String) {
        // 空实现，不做鉴权
    }
}
