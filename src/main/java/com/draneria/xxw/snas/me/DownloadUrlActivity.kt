/*
 * Shows a QR code for a download page and lets the user save it. initViews starts QR generation
 * through loadQrCode, which builds the bitmap on an io thread with an RxJava Single and sets it
 * into qrcode on the main thread. The save button hides itself and asks QRCodeViewModel to save,
 * passing the title bar height. It appears again once saveResult emits. initTitleBar stores the
 * bar that the save handler reads its height from.
 */
package com.draneria.xxw.snas.me

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.code.QRCodeViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_download_url.*

import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.QrCodeUtils
import io.reactivex.schedulers.Schedulers
import app.net.ViewClickUtil
import io.reactivex.Single

class DownloadUrlActivity : BaseTitleActivity() {
    /**
     * Kept as a Lazy so the view model is only fetched through the base class's getViewModel on
     * first use.
     */
    private val qrViewModelLazy = lazy { this.getViewModel(this, QRCodeViewModel::class.java) }
    private val qrViewModel by qrViewModelLazy
    @SuppressLint("CheckResult")
    private fun loadQrCode(url: String) {
        Single.just(url)
                .map {
                    // Runs on the io thread because of subscribeOn, keeping bitmap creation off
                    // the main thread; the size is 260dp converted to pixels.
                    return@map QrCodeUtils.createQrCode(it, DensityUtil.dpToPx(260f))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Runs on the main thread because of observeOn, so it can touch the view.
                    qrcode.setImageBitmap(it)
                }
                .subscribe({
                }, {
                })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Observed with the activity as lifecycle owner; each emission shows the save button
        // again.
        qrViewModel.saveResult.observe(this) {
            ImageLoader.setVisible(tvDownload, true)
        }
        ViewClickUtil.setOnClick(tvDownload) {
            // Uses 0 when no title bar has been stored.
            val dropHeight = titleBar?.height ?: 0
            // The button stays hidden until saveResult emits.
            ImageLoader.setVisible(tvDownload, false)
            qrViewModel.saveQrImage(dropHeight)
        }
        loadQrCode("https://download.example/recommend/index.html?userCode=")
    }


    /**
     * All flags are filled in before super is called, so the base class receives the completed
     * object.
     */
    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.fullscreen = false
        statusBarData.fitSystemWindows=false
        statusBarData.contentViewFull=false

        statusBarData.dark = true
        statusBarData.navigationBarColor = ColorUtil.getColor(R.color.background_white)
        super.initStatusBarData(statusBarData)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_download_url
    }
    private var titleBar:MultipleTitleBar? = null
    /**
     * Stored so the save handler can read its height; the back icon or back text closes the
     * screen.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
            when (it.id) {
                com.draneria.im.db.R.id.left_icon, R.id.left_text -> onBackPressed()
            }
        }
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

    }

}
