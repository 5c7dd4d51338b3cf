/*
 * Hosts the conversation list fragment under a title bar whose right icon drops down a small menu
 * for creating a group, scanning a QR code or adding a friend. The scan path runs through several
 * steps. The menu click runs PermissionHelper2's camera check. That check asks permissionUtils for
 * the permissions under request code 8000. onRequestPermissionsResult forwards the outcome to that
 * helper. onAllGranted starts QRCodeScanActivity with code 105. onActivityResult then opens
 * RouterActivity with the scanned text as a URI.
 */
package com.draneria.xxw.snas.conversation

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.SearchNetUserActivity
import com.draneria.xxw.snas.group.CreateGroupActivity
import com.draneria.xxw.snas.router.RouterActivity
import com.draneria.xxw.snas.scan.QRCodeScanActivity

import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.PermissionHelper
import app.net.PermissionHelper2
import app.net.singleClick

class ConversationActivity : BaseTitleActivity() {

    /**
     * Built in initViews from the inflated menu; it is nullable, so the title bar and menu
     * handlers reach it through safe calls.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Created on first use; it only learns permission outcomes through the forwarding in
     * onRequestPermissionsResult and reports them through this callback.
     */
    private val permissionUtils by lazy {
        PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            override fun onAllGranted(requestCode: Int) {
                when (requestCode) {
                    // 8000 matches the code passed in initPopView; the scanner is started with 105
                    // so onActivityResult can recognise its reply.
                    8000 -> {
                        startActivityForResult(
                            Intent(
                                this@ConversationActivity,
                                QRCodeScanActivity::class.java
                            ), 105
                        )
                    }
                }
            }

            override fun onDenied(requestCode: Int, index: Int, permission: String?) {
                // A denied permission only shows a toast, and the scanner is not opened.
                showToast(resources.getString(R.string.no_pawr_nouse))
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_conversation
    }

    override fun initViews(savedInstanceState: Bundle?) {
        popupWindow = createPopupWindow(initPopView())
        // show the conversation fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.conversation_content, ConversationFragment())
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(ColorUtil.getString(R.string.message))
            .setRightIconVisible(true)
            .setRightIconResource(R.mipmap.push_add)
            .setDividerVisible(false)
            .setOnViewClickListener { view ->
                when (view!!.id) {
                    R.id.left_icon -> finish()
                    R.id.right_icon -> {
                        // Shows the menu below the tapped icon, aligned to its end edge; nothing
                        // happens if the popup has not been built yet.
                        popupWindow?.showAsDropDown(
                            view,
                            0,
                            0,
                            Gravity.END
                        )
                    }
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            105 -> {
                // A cancelled scan with no data, or a reply without the "scanResult" extra, leaves
                // result null, so nothing is opened.
                val result: String? = data?.getStringExtra("scanResult")
                result?.let {
                    // The scanned text is parsed as a URI and handed to RouterActivity, which
                    // decides where to go.
                    startActivity(
                        Intent(this, RouterActivity::class.java)
                            .setData(Uri.parse(result))
                    )
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding the helper never sees the result, so onAllGranted and onDenied
        // never fire.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initPopView(): View {
        // Inflated with no parent because the PopupWindow supplies the container.
        @SuppressLint("InflateParams") val contentView =
            layoutInflater.inflate(R.layout.popup_friend, null)
        val createGroup = contentView.findViewById<TextView>(R.id.create_group)
        createGroup.singleClick {
            // Each menu item dismisses the popup before starting the next screen, so the menu does
            // not stay open.
            popupWindow?.dismiss()
            startActivity(Intent(this, CreateGroupActivity::class.java))
        }
        val scanQrCode = contentView.findViewById<TextView>(R.id.scan_qrcode)
        scanQrCode.singleClick {
            popupWindow?.dismiss()
            // open camera
            PermissionHelper2.checkCameraPermissions(
                this,
                PermissionHelper2.getCameraPermissions(),
                "扫一扫"
            ) {
                // Runs only from PermissionHelper2's callback, and the result comes back under
                // code 8000.
                permissionUtils.requestPermissions(8000, PermissionHelper2.getCameraPermissions())
            }
        }
        val addFriends = contentView.findViewById<TextView>(R.id.add_friends)
        addFriends.singleClick {
            popupWindow?.dismiss()
            startActivity(Intent(this, SearchNetUserActivity::class.java))
        }
        return contentView
    }

    private fun createPopupWindow(content: View): PopupWindow {
        return PopupWindow().apply {
            contentView = content
            // Outside touches and focus let a tap elsewhere dismiss the popup.
            isOutsideTouchable = true
            // The size is fixed at 120 by 107 dp converted to pixels, so the popup_friend layout
            // must fit inside it.
            width = DensityUtil.dp2px(120F)
            height = DensityUtil.dp2px(107F)
            isFocusable = true
        }
    }

}
