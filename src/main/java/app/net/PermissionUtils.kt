package app.net

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks a fragment's runtime permissions and reports the answer per request code.
 */
class PermissionUtils(private val fragment: Fragment, private val callback: PermissionResultCallback) {

    interface PermissionResultCallback {
        fun onPermissionGranted(requestCode: Int)

        /** flag is 1 when the user chose not to be asked again, else 0. */
        fun onPermissionDenied(requestCode: Int, flag: Int, deniedPermission: String?)
    }

    /** Reports granted at once when every permission is held, else asks for the missing ones. */
    fun checkPermissions(requestCode: Int, permissions: Array<String>) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted(requestCode)
        } else {
            fragment.requestPermissions(missing.toTypedArray(), requestCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissions.isEmpty() || grantResults.isEmpty()) {
            callback.onPermissionDenied(requestCode, 0, null)
            return
        }
        val denied = permissions.indices.firstOrNull { grantResults.getOrNull(it) != PackageManager.PERMISSION_GRANTED }
        if (denied == null) {
            callback.onPermissionGranted(requestCode)
        } else {
            val flag = if (fragment.shouldShowRequestPermissionRationale(permissions[denied])) 0 else 1
            callback.onPermissionDenied(requestCode, flag, permissions[denied])
        }
    }
}
