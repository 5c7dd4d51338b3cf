/*
 * Shows a QR code card built from a QrCodeBean passed in the launching intent, and lets the user
 * copy an ID or invite code or save the card to the gallery. In scene 0, two tabs switch between
 * the personal card (scene 0) and an invite card (scene 2). Each switch builds a new bean through
 * createBean and hands it to updateUi, which relabels the copy button, rebinds the listeners and
 * renders the QR bitmap off the main thread. The invite card needs the invitation code held in the
 * view model's task-info LiveData, so the screen observes that LiveData and redraws the invite
 * card when data arrives.
 */
package com.draneria.xxw.snas.code

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.ScreenshotUtil
import app.net.BaseActivity2
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.QrCodeHelper
import app.net.QrCodeUtils
import app.net.TaskInfoViewModel
import app.net.ToastUtil
import app.net.clicksFn
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.invisible
import com.draneria.im.xxcore.util.setViewPadding
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.util.statusBarHeight
import com.draneria.im.xxcore.util.viewToBitmap
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.QrCodeBean
import com.draneria.xxw.snas.bean.TaskInfoBean
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_new_qrcode.*
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NewQrCodeActivity : BaseActivity2() {

    private val viewModel: TaskInfoViewModel by lazy { getViewModel(this, TaskInfoViewModel::class.java) }
    /**
     * Read lazily on first use in initViews; the !! throws if the activity was launched without a
     * Parcelable under the qrCodeData key that start writes.
     */
    private val qrCodeData: QrCodeBean by lazy { intent.getParcelableExtra<QrCodeBean>("qrCodeData")!! }

    override fun getLayoutId() = R.layout.activity_new_qrcode

    override fun initViews(savedInstanceState: Bundle?) {
        toolbar.setViewPadding(top = statusBarHeight())
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Only scene 0 gets the tab switch; every other scene hides it, so the screen stays on the
        // bean it was opened with.
        when (qrCodeData.scene) {
            0 -> {
                switchLayout.show()
                tvMyRqcode.clicksFn {
                    updateUi(createBean(0))
                }
                tvTgSwitch.clicksFn {
                    // The invite bean takes its code from whatever task info is loaded at tap
                    // time; onTaskInfoChanged redraws it when newer data arrives, as long as this
                    // tab stays selected.
                    updateUi(createBean(2))
                }
            }

            2 -> switchLayout.hide()
            else -> switchLayout.hide()
        }

        // The first draw uses the passed bean as is, before any task info has loaded.
        updateUi(qrCodeData)
        // Observing with the activity as owner ties delivery to its lifecycle, so updates stop
        // once it is destroyed.
        viewModel.taskInfoLiveData.observe(this) {
            onTaskInfoChanged(it)
        }
        viewModel.loadTaskInfo()
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.fullscreen = true
        statusBarData.translucent = false
        statusBarData.fitSystemWindows = false
        statusBarData.contentViewFull = false
        statusBarData.dark = true
        statusBarData.swipeBack = false
        super.initStatusBarData(statusBarData)
    }

    private fun onTaskInfoChanged(bean: TaskInfoBean) {
        // This tests the scene the screen was opened with and, in scene 0, whether the second tab
        // is on show, so that tab is redrawn once task info arrives.
        if (qrCodeData.scene == 2 || (qrCodeData.scene == 0 && tvTgSwitchLine.visibility == View.VISIBLE)) {
            updateUi(createBean(2))
        }
    }

    /**
     * Any scene other than 2 yields a personal card with scene 0, so passing 1 does not give a
     * group card.
     */
    private fun createBean(scene: Int): QrCodeBean {
        return when (scene) {
            2 -> {
                val code = viewModel.taskInfoLiveData.value?.invitationCode
                // The invitation code goes into the QR content as a query parameter and is also
                // shown as text in the id line.
                QrCodeBean(
                    2,
                    UserCache.getInstanceLazy().user.headUrl.toString(),
                    UserCache.getInstanceLazy().user.nickName,
                    desc = "扫一扫，邀请好友使用",
                    "https://invite.example/recommend/index.html?userCode=${code}",
                    "邀请码：${viewModel.taskInfoLiveData.value?.invitationCode}"
                )
            }

            else -> {
                // The QR content is built from userId, while the id line shows uniqueId, which is
                // a different field.
                QrCodeBean(
                    0,
                    UserCache.getInstanceLazy().user.headUrl.toString(),
                    UserCache.getInstanceLazy().user.nickName,
                    desc = "扫一扫二维码，添加我为好友",
                    QrCodeHelper.buildUserQrUrl(UserCache.getInstanceLazy().user.userId.toString()),
                    "ID:${UserCache.getInstanceLazy().user.uniqueId}"
                )
            }
        }
    }

    private fun updateUi(bean: QrCodeBean) {
        // Scene 1 leaves both tab underlines as they are. Invisible rather than hidden keeps the
        // underline's layout space, so the tabs do not shift.
        when (bean.scene) {
            0 -> {
                tvMyRqcodeLine.show()
                tvTgSwitchLine.invisible()
            }

            1 -> {
            }

            else -> {
                tvMyRqcodeLine.invisible()
                tvTgSwitchLine.show()
            }
        }
        val title = when (bean.scene) {
            1 -> "群二维码"
            else -> ""
        }
        toolbar.title = title
        // The label and click listener are set again on every call, replacing the previous
        // listener, so copying always follows the card now on screen.
        when (bean.scene) {
            2 -> {
                tvUserId.show()
                findViewById<TextView>(R.id.tvUserId).text = "ID:${UserCache.getInstanceLazy().user.uniqueId}"
                findViewById<TextView>(R.id.copy_invite_code).text = "复制邀请码"
                findViewById<TextView>(R.id.copy_invite_code).setOnClickListener {
                    copyInviteCode(it)
                }
            }

            0 -> {
                tvUserId.hide()
                findViewById<TextView>(R.id.copy_invite_code).text = "复制ID"
                findViewById<TextView>(R.id.copy_invite_code).setOnClickListener {
                    copyUserId(bean, it)
                }
            }

            else -> {
                tvUserId.hide()
                findViewById<TextView>(R.id.copy_invite_code).text = "复制ID"
                findViewById<TextView>(R.id.copy_invite_code).setOnClickListener { copyUserId(bean, it) }
            }
        }

        // The bitmap is made on the io scheduler and set in doOnSuccess on the main thread. Errors
        // are swallowed, which leaves the previous image in place.
        Single.just(bean.qrCodeUrl)
            .map {
                createQrBitmap(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { showQrBitmap(it) }
            .subscribe(
                { bitmap -> ignoreBitmap(bitmap) },
                { error -> ignoreError(error) }
            )

        // Covers both null and empty avatars, so no load is tried without a URL.
        if (bean.avatar.isNullOrEmpty()) {
            qrcode_avatar.hide()
        } else {
            qrcode_avatar.show()
            ImageLoader.loadHeadImage(qrcode_avatar, bean.avatar.toString())
        }
        qrcode_nickname.text = bean.title
        qrcode_desc.text = bean.desc
        if (bean.id.isNullOrEmpty()) {
            qrcode_id.hide()
        } else {
            qrcode_id.show()
            qrcode_id.text = bean.id
        }
        // The listener captures this bean, so saving acts on the card drawn by this call.
        qrcode_save.setOnClickListener { saveQrCode(bean, it) }
    }

    private fun saveQrCode(bean: QrCodeBean, view: View) {
        val bitmap = viewToBitmap(qrcode_save_area)
        // The QR URL only seeds the Single; map ignores it and writes the captured snapshot on the
        // io thread, and any failure shows a toast.
        Single.just(bean.qrCodeUrl)
            .map {
                saveToAlbum(bitmap)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { showSaveSuccess(it) }
            .subscribe(
                { result -> ignoreSaveResult(result) },
                { _ -> ToastUtil.show("保存失败") }
            )
    }

    // The album gets a snapshot of the whole save area as laid out on screen, with avatar,
    // nickname and text, not just the QR bitmap; the snapshot is taken on the main thread.
    private fun saveToAlbum(bitmap: Bitmap) {
        ScreenshotUtil.saveToGallery(this, bitmap)
    }

    companion object {
        fun start(context: Context, qrCodeData: QrCodeBean) {
            context.startActivity(
                Intent(context, NewQrCodeActivity::class.java)
                    .putExtra("qrCodeData", qrCodeData)
            )
        }

        private fun createQrBitmap(url: String): android.graphics.Bitmap {
            // The side length is 260 dp converted to pixels, so the QR matches the screen density.
            return QrCodeUtils.createQrCode(url, DensityUtil.dp2px(260f))
        }

        /**
         * These no-op subscribers exist because the real work happens in doOnSuccess.
         */
        private fun ignoreBitmap(bitmap: android.graphics.Bitmap?) = Unit

        private fun ignoreError(throwable: Throwable) = Unit

        private fun ignoreSaveResult(unit: Unit) = Unit

        private fun showSaveSuccess(unit: Unit) {
            ToastUtil.show("保存成功")
        }
    }

    private fun copyUserId(bean: QrCodeBean, view: View) {
        showToast("复制成功")
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This copies bean.id exactly as displayed, so a card from createBean(0) puts the ID:
        // prefix into the clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, bean.id))
    }

    private fun copyInviteCode(view: View) {
        showToast("复制成功")
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text is assembled from the user cache and the current LiveData value at tap time,
        // not from the bean drawn on screen.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "${UserCache.getInstanceLazy().user.nickName} ID:${UserCache.getInstanceLazy().user.uniqueId}的邀请码是：${viewModel.taskInfoLiveData.value?.invitationCode}"))
    }

    private fun showQrBitmap(bitmap: Bitmap) {
        qrcode_img.setImageBitmap(bitmap)
    }

}
