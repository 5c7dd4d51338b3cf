/*
 * Shows a screen with three entry points: search for network users, show the user's own QR code,
 * and scan a QR code. Scanning takes the longest path. A click asks PermissionHelper for camera
 * permission under code 8000. The grant callback opens the scanner for result 9001.
 * onActivityResult then passes the scanned text as a Uri to RouterActivity. The system permission
 * result has to reach the same lazily built helper instance, or the grant callback never fires.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.code.QRCodeActivity
import com.draneria.xxw.snas.router.RouterActivity
import com.draneria.xxw.snas.scan.QRCodeScanActivity

import app.net.BaseTitleActivity
import app.net.PermissionHelper2
import app.net.PermissionHelper

class AddFriendActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * The helper is built on first use and then kept. The click handler and the permission-result
     * forwarder therefore share one instance that holds the pending request code.
     */
    private val permissionUtils by lazy { createPermissionUtils() }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(getString(R.string.add_person_lx))
                .setLeftIconVisible(true)
                .setOnViewClickListener { onTitleBarClick(it) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_add_friend

    /**
     * Only a successful result with request code 9001 acts. A cancelled scan, any other code, null
     * data or a missing "scanResult" extra all end without navigating.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                9001 -> {
                    val result = data?.getStringExtra("scanResult") ?: return
                    // The scanned string is not checked first. It is parsed as a Uri and set as
                    // the intent data for RouterActivity.
                    startActivity(Intent(this, RouterActivity::class.java).setData(Uri.parse(result)))
                }
                else -> {
                }
            }
        }
    }


    private fun initListener() {
        findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMyCode).setOnClickListener(this)
        findViewById<Button>(R.id.scanBtn).setOnClickListener(this)
    }


    /**
     * The clicked view is matched against fresh findViewById lookups of the three registered
     * views. Any other view does nothing.
     */
    override fun onClick(v: View) {

        if (v == findViewById<TextView>(R.id.tvSearch)) {
            startActivity(Intent(this, SearchNetUserActivity::class.java))

        } else if (v == findViewById<Button>(R.id.scanBtn)) {
            // Request code 8000 comes back through onAllGranted once the camera permission is
            // granted, and that opens the scanner.
            permissionUtils.requestPermissions(8000,
                    PermissionHelper2.getCameraPermissions())

        } else if (v == findViewById<TextView>(R.id.tvMyCode)) {
            startActivity(Intent(this, QRCodeActivity::class.java))

        }
    }


    private fun createPermissionUtils(): PermissionHelper {
        return PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            // 8000: scan request, 8001: phone contacts request
            override fun onAllGranted(itemId: Int) {
                when (itemId) {
                    8000 -> startActivityForResult(Intent(this@AddFriendActivity,
                        QRCodeScanActivity::class.java), 9001)
                    8001 -> startActivity(Intent(this@AddFriendActivity,
                        PhoneContactsActivity::class.java))
                    else -> {
                    }
                }
            }

            // Every denial shows the same toast, whatever the request code or permission, and
            // nothing is opened.
            override fun onDenied(itemId: Int, permCode: Int, permission: String?) {
                showToast(resources.getString(R.string.no_pawr_nouse))
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Forwarding is required so PermissionHelper can map the result back to onAllGranted or
        // onDenied.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions,
            grantResults)
    }


    private fun onTitleBarClick(v: View) {
        // Only the left icon, whose id comes from the db module's R class, closes the screen.
        // Other title bar views are ignored.
        if (v.id == com.draneria.im.db.R.id.left_icon) {
            onBackPressed()
        }
    }
}
