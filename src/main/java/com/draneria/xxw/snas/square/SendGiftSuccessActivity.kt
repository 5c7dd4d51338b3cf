/*
 * Shows the result of sending a gift, taken from a SquareGiftBean in the intent: its image, name
 * and amount. The confirm button returns to MainActivity with a position extra and closes this
 * screen.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.loadRoundedCornersImage
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareGiftBean
import com.draneria.xxw.snas.main.MainActivity
import kotlinx.android.synthetic.main.activity_send_gift_success.*

class SendGiftSuccessActivity : BaseTitleActivity() {

    private var gift: SquareGiftBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_send_gift_success
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The extra must be present, because the non-null cast fails without it; the later
        // null-safe reads only cover missing fields inside the bean.
        gift = intent.getSerializableExtra("SquareGiftBean") as SquareGiftBean
        // A null or empty image path hides the image view rather than trying to load a blank
        // source.
        if (gift?.imgPath.isNullOrEmpty()) {
            ivGift.visibility = View.GONE
        } else {
            ivGift.visibility = View.VISIBLE
            ivGift.loadRoundedCornersImage(
                gift?.imgPath ?: "",
                DensityUtil.dp2px(3f),
                errorRes = R.mipmap.icon_load_img_error
            )
        }

        // A missing gift name falls back to a fixed label, and a missing amount shows as 0.
        tvGiftName.text = gift?.giftName ?: "闲币"
        tvGiftAmount.text = (gift?.giftAmount ?: 0).toString()

        sendSuccessSure.setOnClickListener { goToMain() }
    }

    private fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it, and
        // finish() also closes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("position", 2)
        startActivity(intent)
        finish()

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnClickListener {
            onBackPressed()
        }
    }
}
