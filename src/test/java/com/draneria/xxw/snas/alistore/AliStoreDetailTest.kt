/*
 * Opens AliStoreDetailActivity with an AliStoreBean, parsed from JSON, in the "info" extra. The
 * first test checks the shown price, platform label and QR content, then taps share and checks the
 * started intent. The second test checks that the screen finishes when zk_final_price is absent.
 */
package com.draneria.xxw.snas.alistore

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.AliStoreBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An affiliate goods' detail shows its price less the coupon and the coupon link as a QR code, and is shared as a picture. */
class AliStoreDetailTest : ExtrasTestBase() {
    private fun open(json: String) = Robolectric.buildActivity(AliStoreDetailActivity::class.java, Intent(app, AliStoreDetailActivity::class.java)
        .putExtra("info", Gson().fromJson(json, AliStoreBean::class.java))).setup().get()

    @Test
    fun theGoodsShowsItsCouponPriceAndLinkAndIsSharedAsAPicture() {
        val detail = open("""{"zk_final_price":"19.90","coupon_amount":"5","coupon_share_url":"//uland.example/coupon?e=1",
            "user_type":"1","shop_title":"小店","title":"台灯"}""")
        // The final price less the coupon, 19.90 − 5 = 14.90, shown with two decimals after ¥.
        assertEquals("¥14.90", detail.findViewById<TextView>(R.id.price).text.toString())
        // The label shown for this user_type value, "1".
        assertEquals("天猫", detail.findViewById<TextView>(R.id.platform).text.toString())
        // The link has no scheme, and the QR code holds it with https: added in front.
        assertEquals("https://uland.example/coupon?e=1", qrText(detail.findViewById<ImageView>(R.id.qrcode)))

        tap(detail.findViewById(R.id.right_text))
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }
        // The started activity carries the send intent in EXTRA_INTENT, so the share goes through
        // a chooser; the picture's Uri uses the app's FileProvider authority.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.snas.xianxwu.fileprovider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun aGoodsWithoutItsFinalPriceClosesTheScreen() {
        // No zk_final_price is given, and the screen is already finishing right after setup.
        assertTrue(open("""{"coupon_amount":"5","title":"台灯"}""").isFinishing)
    }
}
