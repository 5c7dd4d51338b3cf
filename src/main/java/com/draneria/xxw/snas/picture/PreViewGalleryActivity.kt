/*
 * Shows a swipeable pager of preview images taken from the "preViewBox" intent extra, starting at
 * its curPosition. The close button finishes the screen, and the download button asks for album
 * permissions and then saves the page currently shown through MediaSaver. When the intent sets
 * chatGoGallery, a long press on a type-1 item opens an action sheet with three choices: hand the
 * item's message back to the caller, save that item, or decode a QR code from its path. A decoded
 * QR code opens RouterActivity. System permission results are handed to permissionRequester, whose
 * onResult callbacks lead to the two save handlers.
 */
package com.draneria.xxw.snas.picture

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.net.ActionSheetDialog
import app.net.BaseActivity2
import app.net.MediaSaver
import app.net.PermissionHelper2
import app.net.PermissionRequester
import app.net.PreViewPagerAdapter
import app.net.QrScanManager
import app.net.ScanResultCallback
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.router.RouterActivity
import com.google.zxing.Result
import kotlinx.android.synthetic.main.activity_picture_gallery.*

class PreViewGalleryActivity : BaseActivity2(), ScanResultCallback, View.OnClickListener {

    companion object {
        const val REQUEST_CODE = 102
    }

    private lateinit var permissionRequester: PermissionRequester
    var previewBox: PreViewBox? = null
    // Built on first access from whatever previewBox holds then; its first use comes after
    // previewBox is read from the intent, so touching it earlier would build it with a null box.
    private val adapter by lazy { PreViewPagerAdapter(previewBox) }
    private val viewModel: MediaSaver by lazy { getViewModel(this, MediaSaver::class.java) }
    private val scanManager: QrScanManager by lazy { QrScanManager(this) }
    var chatGoGallery = false
    private var dialog: ActionSheetDialog? = null

    // The scanned text is parsed as a URI and opened through RouterActivity; a null result or null
    // text does nothing.
    override fun onScanResult(url: Result?, bundle: Bundle?) {
        val linkUrl = url?.text
        if (linkUrl != null) {
            startActivity(Intent(this, RouterActivity::class.java).setData(Uri.parse(linkUrl)))
        }
    }

    // Errors with a null or empty message are dropped without a toast.
    override fun onScanError(e: Exception?) {
        if (e != null && !e.message.isNullOrEmpty()) {
            ToastUtil.show(e.message)
        }
    }

    override fun getLayoutId() = R.layout.activity_picture_gallery

    override fun initViews(savedInstanceState: Bundle?) {
        permissionRequester = PermissionRequester(this, REQUEST_CODE)
        previewBox = intent.getParcelableExtra("preViewBox")
        // Falls back to false when the extra is missing, which disables the long-press menu.
        chatGoGallery = intent?.getBooleanExtra("chatGoGallery", false) ?: false
        rvPictures.adapter = adapter
        rvPictures.currentItem = previewBox?.curPosition ?: 0
        ViewClickUtil.setClickListener(ivClose, this)

        //下载图片
        ViewClickUtil.setClickListener(ivDownload, this)
        // The listener is added after currentItem is set, so it does not report the starting page.
        rvPictures.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                onPageSelected2(position)
            }

        })
        // Handles the starting page by hand, because the listener above does not report it.
        onPageSelected2(previewBox?.curPosition ?: 0)
        // The menu is only offered when the gallery was opened from a chat
        adapter.setOnLongClickListener2 {
            // Returning true marks the long press as handled, and only type-1 items in a chat
            // gallery do so. Type 2, any other type and non-chat galleries return false.
            when {
                chatGoGallery -> {
                    when (it.type) {
                        1 -> {
                            showMenu(it)
                            true
                        }
                        2 -> {
                            false
                        }
                        else -> false
                    }
                }
                else -> {
                    false
                }
            }
        }

    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the two buttons.
        if (v == ivClose) {
            finish()
        } else if (v == ivDownload) {
            permissionRequester.permissions(PermissionHelper2.getAlbumPermissions())
                    .onResult { permissions, deniedPermissions, requestCode ->
                        onSavePermissionResult(permissions, deniedPermissions, requestCode)
                    }.request()
        }
    }

    // Permission results go to permissionRequester after the base class has seen them.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //检查保存权限
    private fun onSavePermissionResult(permissions: Array<out String>?, deniedPermissions: Array<out String>?, requestCode: Int) {
        // A null or empty denied list counts as granted. The item is looked up when the answer
        // arrives, by the pager's index at that moment; for example, page 3 saves datas[3].
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            viewModel.saveImage(adapter.box?.datas?.get(rvPictures.currentItem))
        } else {
            ToastUtil.show("保存失败，请开启手机存储权限")
        }
    }

    //检查保存权限
    private fun onStoragePermissionResult(picItem: PreViewItem?, permissions: Array<out String>?, deniedPermissions: Array<out String>?, requestCode: Int) {
        // Unlike the download button, this saves the item captured when the menu was opened,
        // whatever page is showing now.
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            viewModel.saveImage(picItem)
        } else {
            ToastUtil.show("保存失败，请开启手机存储权限")
        }
    }

    private fun onPageSelected2(position: Int) {
    }

    private fun showMenu(item: PreViewItem?) {
        // Any earlier sheet is dismissed so that only one is on screen.
        dialog?.dismiss()
        // Item ids 1, 2 and 3 select the branches in onAction below.
        dialog = ActionSheetDialog(this, "", arrayOf(
                ActionSheetDialog.ActionSheetItem("发送给朋友", 1),
                ActionSheetDialog.ActionSheetItem("保存图片", 2),
                ActionSheetDialog.ActionSheetItem("识别二维码", 3))
        )
        dialog?.setOnActionListener(object : ActionSheetDialog.MenuActionListener {
            override fun onAction(action: ActionSheetDialog.ActionSheetItem) {
                when (action.id) {
                    1 -> {
                        // The message must be Parcelable to go into the result intent, which the
                        // caller reads under "chatGoGalleryData" with RESULT_OK before the screen
                        // closes.
                        if (item?.msg != null && item.msg is Parcelable) {
                            setResult(RESULT_OK, Intent().also { it.putExtra("chatGoGalleryData", item.msg) })
                            finish()
                        } else {
                            ToastUtil.show("消息异常,发送失败")
                        }
                    }
                    2 -> {
                        permissionRequester.permissions(PermissionHelper2.getAlbumPermissions())
                                .onResult { permissions, deniedPermissions, requestCode ->
                                    onStoragePermissionResult(item, permissions, deniedPermissions, requestCode)
                                }.request()
                    }
                    3 -> {
                        // Scanning needs a local path; items without one do nothing. Results come
                        // back through onScanResult or onScanError.
                        item?.path?.let { scanManager.decodeWithZxingFallback(it) }
                    }
                }
            }
        });
        try {
            dialog?.show()
        } catch (e: Exception) {
        }
    }

}
