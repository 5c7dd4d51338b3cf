/*
 * Shows a QR code for either the signed-in user or a group, and lets the user save a screenshot of
 * it to the gallery. The launch intent's "type" extra picks the mode. That mode then decides the
 * title text, which hint is visible and where the QR payload comes from. The QR bitmap is rendered
 * off the main thread and shown on it. Saving is handed to QRCodeViewModel, whose saveResult
 * brings the save button back once the attempt ends.
 */
package com.draneria.xxw.snas.code

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.QrCodeHelper
import app.net.QrCodeUtils
import app.net.ViewClickUtil
import com.draneria.xxw.snas.R
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.StatusBarUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class QRCodeActivity: BaseTitleActivity() {

    private val viewModel: QRCodeViewModel by lazy { getViewModel(this, QRCodeViewModel::class.java) }
    /**
     * Read by initTitleBar and initViews; it stays TYPE_PERSONAL unless initStatusBarData has
     * already stored the intent value.
     */
    private var type = TYPE_PERSONAL
    private var titleBar: MultipleTitleBar?=null

    override fun initStatusBarData(statusBarData: StateBarData) {
        // A missing extra keeps the default, and a present extra with a non-int value falls back
        // to 1, which is also TYPE_PERSONAL.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 1);
        }
        statusBarData.swipeBack = true
        statusBarData.statusBarColor = ContextCompat.getColor(this, R.color.gray_3)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        // The center text only shows in group mode; other modes keep it set but hidden.
        titleBar.setCenterText(resolveTitle()).setCenterTextsVisible(type == TYPE_GROUP).
            setOnViewClickListener { v: View -> onTitleClick(v) }
        StatusBarUtil.setStatusBarColor2(this, ContextCompat.getColor(this, R.color.color_FFFFFF))
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode;
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val user =
            UserCache.instance.user
        findViewById<View>(R.id.tvHint1).visibility = if (type == TYPE_GROUP) View.GONE else View.VISIBLE
        // Runs for both true and false results, since the button is restored whatever the outcome.
        viewModel.saveResult.observe(this) { showSavePhotoButton(it) }
        ViewClickUtil.setOnClick(
            findViewById(R.id.savePhotoTv)
        ) {
            // The title bar height becomes the screenshot's header height; it is 0 if initTitleBar
            // never stored a bar.
            val titleHeight = titleBar?.height ?: 0
            // Hidden before the capture starts, so the button itself is left out of the saved
            // image.
            findViewById<TextView>(R.id.savePhotoTv).visibility = View.GONE
            viewModel.saveQrImage(
                titleHeight
            )
        }
        // Types 3 and 4 match no branch, so no head image, name or QR code is loaded for them.
        when (type) {
            TYPE_PERSONAL -> {
                ImageLoader.loadRoundedHeadImage(
                    findViewById(R.id.ivHead), user.headUrl ?: ""
                )
                findViewById<TextView>(R.id.tvName).text = user.nickName
                generateQrCode(QrCodeHelper.buildUserQrUrl(user.id))
            }

            TYPE_GROUP -> {
                val groupId = intent.getStringExtra("targetId") ?: ""
                // Must run before groupInfo is first read, because that lazy property reads the
                // lateinit group id.
                viewModel.setGroupId(groupId)
                // Fires again on every database change to the group; a null row leaves the views
                // untouched.
                viewModel.groupInfo.observe(this) { group ->
                    group?.let {
                        ImageLoader.loadHeadImage(findViewById(R.id.ivHead), it.headUrl)
                        findViewById<TextView>(R.id.tvName).text = it.groupName
                        findViewById<TextView>(R.id.tvHint).text =
                            getString(R.string.richscan_up_qr_code_add_our_group)
                        generateQrCode(
                            QrCodeHelper.buildGroupQrUrl(
                                UserCache.instance.user.userIdOrNull ?: "", groupId
                            )
                        )
                    }
                }
            }
        }
    }

    private fun getDefaultAvatar(sex: Int): Drawable? {
        if (type != TYPE_PERSONAL) return null
        // Sex 0 maps to one avatar, 1 to the other, and any other value gives null.
        return if (sex == 0) ContextCompat.getDrawable(
            this,
            R.mipmap.manimg
        ) else if (sex == 1) ContextCompat.getDrawable(this, R.mipmap.womenimg) else null
    }

    private fun generateQrCode(content: String) {
        // Encoding runs on the IO scheduler; doOnSuccess then sets the bitmap on the main thread
        // before onQrSuccess runs.
        Single.just(content).map {
            createQrBitmap(
                it
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { bitmap ->
                showQrBitmap(bitmap)
            }
            .subscribe({
                onQrSuccess(it)
            }, {
                onQrError(it)
            })
    }

    private fun resolveTitle(): String = if (type == TYPE_GROUP) getString(R.string.group_qr_code) else title.toString()

    private fun onTitleClick(v: View) {
        if (v.id == R.id.left_text || v.id == R.id.left_icon) onBackPressed()
    }

    private fun showSavePhotoButton(saved: Boolean) {
        findViewById<TextView>(R.id.savePhotoTv).visibility = View.VISIBLE
    }

    private fun createQrBitmap(content: String): Bitmap {
        // The 260 dp size is turned into pixels for the current screen density, so the code has
        // the same physical size on every device.
        val qrSize = DensityUtil.dip2px(260f)
        return QrCodeUtils.createQrCode(content, qrSize)
    }

    private fun showQrBitmap(bitmap: Bitmap) {
        findViewById<ImageView>(R.id.ivCode).setImageBitmap(bitmap)
    }

    private fun onQrSuccess(bitmap: Bitmap) {
    }

    private fun onQrError(error: Throwable) {
    }

    companion object {
        const val TYPE_PERSONAL = 1
        const val TYPE_GROUP = 2
        const val TYPE_EXTRA_3 = 3
        const val TYPE_EXTRA_4 = 4
    }

}
