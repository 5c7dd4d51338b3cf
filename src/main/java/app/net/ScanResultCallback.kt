package app.net

import android.os.Bundle
import com.google.zxing.Result

/** What a QrScanManager reports: a decoded code, or why none was found. */
interface ScanResultCallback {
    fun onScanResult(result: Result?, bundle: Bundle?)

    fun onScanError(e: Exception?)
}
