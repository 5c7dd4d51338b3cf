/*
 * Scans barcodes or QR codes with the camera and returns the decoded text to the caller. initViews
 * builds a QrScanManager from the preview views and the current scanMode. Capture starts in
 * onResume and stops in onPause. A live scan ends in onScanResult, which sets RESULT_OK with
 * EXTRA_SCAN_RESULT and finishes. The gallery button picks an image, and onActivityResult resolves
 * the image's file path and passes it to the scanner's decoder on an io thread, with failures sent
 * back to the UI thread through onScanError.
 */
package com.draneria.xxw.snas.scan

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.QrScanManager
import app.net.ScanResultCallback
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.ScanFrameImageView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.google.zxing.Result
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class QRCodeScanActivity : BaseTitleActivity(), ScanResultCallback, View.OnClickListener {

    companion object {
        internal const val EXTRA_SCAN_RESULT = "scanResult"
        internal const val EXTRA_SCAN_MODE = "scanMode"
        /**
         * This request code links the gallery pick started in onClick to its result in
         * onActivityResult.
         */
        internal const val REQUEST_PICK_IMAGE = 222

        const val MODE_BARCODE = 256
        const val MODE_QRCODE = 512
        /**
         * MODE_ALL is 256 + 512 = 768; the code only compares against MODE_BARCODE, so any other
         * value gets the QR title and the all-code hint.
         */
        const val MODE_ALL = MODE_BARCODE + MODE_QRCODE
    }

    /**
     * Defaults to MODE_ALL and is overwritten from the EXTRA_SCAN_MODE extra in initStatusBarData.
     */
    private var scanMode = MODE_ALL

    /**
     * Null until initViews creates it; every later use goes through ?., so calls made before that
     * do nothing.
     */
    private var scanner: QrScanManager? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val btnRescan: Button = findViewById(R.id.btnRescan)
        ViewClickUtil.bindClick(btnRescan, this)
        val tvGallery: TextView = findViewById(R.id.tvPictureGallery)
        ViewClickUtil.bindClick(tvGallery, this)
        val tvLight: TextView = findViewById(R.id.tvLight)
        ViewClickUtil.bindClick(tvLight, this)
        val tvClose: TextView = findViewById(R.id.tvClose)
        ViewClickUtil.bindClick(tvClose, this)

        // The scanner receives scanMode as it stands at this point, so the intent's mode only
        // applies if initStatusBarData has already run.
        scanner = QrScanManager(
            this, findViewById(R.id.sfPreview), findViewById(R.id.clScan),
            findViewById(R.id.flCrop), findViewById(R.id.ivScanLine), scanMode, this
        )
        val tvHint: TextView = findViewById(R.id.tvHint)
        tvHint.text = getString(if (scanMode == MODE_BARCODE) R.string.scan_barcode_hint else R.string.scan_allcode_hint)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Keeps the current value when the extra is absent.
        this.scanMode = intent.getIntExtra(EXTRA_SCAN_MODE, scanMode)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(getTitleText())
            .setOnViewClickListener { onBackClicked(it) }

    }

    private fun getTitleText(): String {
        return if (this.scanMode == MODE_BARCODE) {
            getString(R.string.scan_barcode_title)
        } else {
            getString(R.string.scan_qrcode_title)
        }
    }

    override fun onScanError(e: Exception?) {
        // Errors without a message are ignored. A message starting with the localized camera
        // string is treated as a camera failure, and the preview surface is hidden.
        if (!e?.message.isNullOrEmpty()) {
            ToastUtil.showToast(e?.message)
            val cameraUsedErrors = e?.message?.startsWith(getString(R.string.camera)) == true

            if (cameraUsedErrors) {
                val sfPreview: SurfaceView = findViewById(R.id.sfPreview)
                sfPreview.visibility = View.INVISIBLE
            }
        }
    }

    override fun onScanResult(result: Result?, bundle: Bundle?) {
        val intent = Intent()
        // A null result stores a null extra under EXTRA_SCAN_RESULT.
        intent.putExtra(EXTRA_SCAN_RESULT, result?.text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == QRCodeScanActivity.REQUEST_PICK_IMAGE) {
            // listOfNotNull makes the stream empty when the picker returned no URI, so nothing
            // runs. Otherwise the path lookup and the decode both run on the io scheduler, and any
            // thrown error reaches onScanFailure through doOnError and then ends at onDecodeError.
            Observable.fromIterable(listOfNotNull(data?.data))
                .map { resolveImagePath(data, it) }
                .doOnNext { decodeImagePath(it) }
                .doOnError { onScanFailure(it) }
                .subscribeOn(Schedulers.io())
                .subscribe(::onDecodeSuccess, ::onDecodeError)
        }
    }

    /**
     * Reads the file path from MediaStore's DATA column for the picked URI. Returns an empty
     * string when data is null, when the query gives no cursor or when the cursor has no rows.
     * getColumnIndexOrThrow throws if the column is missing, and that error flows into the
     * stream's error path; the cursor is closed in finally in every case.
     */
    private fun resolveImagePath(data: Intent?, uri: Uri): String {
        var path = ""
        val projection = arrayOf(MediaStore.Images.Media.DATA)

        if (data != null) {
            var cursor: Cursor? = null
            try {
                cursor = contentResolver.query(uri, projection, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex: Int =
                        cursor.getColumnIndexOrThrow((MediaStore.Images.Media.DATA))
                    path = cursor.getString(columnIndex)
                }
            } finally {
                cursor?.close()
            }
        }
        return path
    }

    private fun onDecodeSuccess(result: String) =Unit

    private fun decodeImagePath(imagePath: String?) {
        scanner?.decodeWithZxingFallback(imagePath)
    }

    private fun onDecodeError(throwable: Throwable) =Unit

    private fun onScanFailure(throwable: Throwable) {
        // The failure is reported on the main thread so that onScanError can show its toast.
        val message = throwable.message?.takeIf { it.isNotEmpty() } ?: throwable.toString()
        runOnUiThread { onScanError(Exception(message, throwable)) }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view against a fresh findViewById lookup of the bound
        // views.
        if (v == findViewById<TextView>(R.id.tvClose)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tvPictureGallery)) {
            // Chooses a picture and decode it as a QR code.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, QRCodeScanActivity.REQUEST_PICK_IMAGE)
        } else if (v == findViewById<TextView>(R.id.tvLight)) {
            scanner?.toggleFlash()
        } else if (v == findViewById<Button>(R.id.btnRescan)
            && findViewById<Button>(R.id.btnRescan).visibility == View.VISIBLE
        ) {
            // Rescan only acts while the button is visible: it hides the button and the scan
            // frame, then restarts the preview.
            findViewById<Button>(R.id.btnRescan).visibility = View.INVISIBLE
            findViewById<ScanFrameImageView>(R.id.scanFrameImage).visibility = View.GONE
            scanner?.restartPreview()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scanner?.onActivityPause()
    }

    override fun onPause() {
        super.onPause()
        // Capture runs only between onResume and onPause; onDestroy also calls onActivityPause.
        scanner?.stopCapture()
    }

    override fun onResume() {
        super.onResume()
        scanner?.startCapture()
    }

}
