/*
 * Shows a shopping-product detail screen built from an AliStoreBean passed in the launching intent
 * under "info", and closes at once when there is no bean or no final price. initViews fills the
 * image, labels and coupon-discounted price, then derives one share link from couponShareUrl that
 * feeds both the QR code and the copy button. The QR bitmap is encoded on an IO thread and set on
 * the main thread. The copy button and the title bar's right text hand their work to
 * AliStoreViewModel, the latter passing title bar and copy-button heights for the shared image.
 */
package com.draneria.xxw.snas.alistore

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.QrCodeUtils
import app.net.onClick
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.AliStoreBean
import com.draneria.xxw.snas.main.AliStoreViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AliStoreDetailActivity : BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, AliStoreViewModel::class.java) }
    var aliStoreBean: AliStoreBean? = null

    override fun initViews(intent: Bundle?) {
        aliStoreBean = getIntent().getSerializableExtra("info") as AliStoreBean
        val bean = aliStoreBean
        if (bean == null || bean.zkFinalPrice.isNullOrEmpty()) {
            finish()
            return
        }
        bean?.run {
            // An empty URL falls back to the bundled drawable, a value starting with "http" is
            // used as is, and any other value, such as one starting with //, gets "https:"
            // prepended.
            if (pictUrl.isNullOrEmpty()) {
                ImageLoader.loadRoundedImage(findViewById(R.id.imageView), R.drawable.ali_store, 20)
            } else if (pictUrl?.startsWith("http") == true) {
                pictUrl?.let { ImageLoader.loadRoundedCornersImage(findViewById(R.id.imageView), it, 20) }
            } else {
                ImageLoader.loadRoundedCornersImage(findViewById(R.id.imageView), "https:${bean.pictUrl}", 20)
            }
            // The same "https:"-prefixed link is encoded in the QR code and passed to createTpwd,
            // so both always point to the same address.
            val s = "https:$couponShareUrl"
            findViewById<TextView>(R.id.storeName).text = shopTitle ?: ""
            // Only userType "0" gets the first platform label; any other value, null included,
            // gets the second.
            findViewById<TextView>(R.id.platform).text = if ("0" == userType) "淘宝" else "天猫"
            findViewById<TextView>(R.id.tip1).text = "      $title"
            findViewById<TextView>(R.id.quan).text = "券 ¥$couponAmount"
            // Price is the final price minus the coupon, done in BigDecimal to avoid binary
            // rounding; for example "25.9" and "5" give ¥20.90.
            findViewById<TextView>(R.id.price).text =
                    DecimalFormat("¥0.00").format(BigDecimal(zkFinalPrice).subtract(BigDecimal(couponAmount)))
            loadQrCode(s)
            findViewById<TextView>(R.id.copy).onClick {
                viewModel.createTpwd(shopProductName ?: "", s)
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("商品详情")
            .setLeftIconVisible(true)
            .setRightTextVisible(true)
            .setRightText("分享")
            .setOnViewClickListener { view ->
                when (view.id) {
                    com.draneria.im.db.R.id.left_icon -> {
                        onBackPressed()
                    }
                    // The share title falls back from the item title to the shop title, then to a
                    // fixed default.
                    R.id.right_text -> viewModel.shareImage(
                        this,
                        titleBar.height,
                        findViewById<TextView>(R.id.copy).height,
                        shareTitle = this@AliStoreDetailActivity.aliStoreBean?.title
                            ?: (aliStoreBean?.shopTitle ?: "分享")
                    )
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ali_store_detail
    }

    /**
     * The QR side is 260 dp converted to pixels; failures are only printed, leaving the image view
     * empty.
     */
    private fun loadQrCode(url: String) {
        Single.just(url)
            .map {
                QrCodeUtils.createQrCode(
                    it,
                    DensityUtil.dp2px(260f)
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                findViewById<ImageView>(R.id.qrcode).setImageBitmap(it)
            }
            .subscribe({}, { it.printStackTrace() })
    }
}
