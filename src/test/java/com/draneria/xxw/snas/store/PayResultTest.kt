package com.draneria.xxw.snas.store

import android.content.Intent
import android.widget.TextView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A store payment that failed is told so, and going back leads to the main screen's store tab, not into the payment. */
class PayResultTest : ExtrasTestBase() {
    @Test
    fun aFailedPaymentIsShownAndBackGoesToTheStoreTab() {
        val result = Robolectric.buildActivity(PayResultActivity::class.java,
            Intent(app, PayResultActivity::class.java).putExtra("payResult", false)).setup().get()
        assertEquals("支付失败", result.findViewById<TextView>(R.id.tvPayResult).text.toString())

        result.onBackPressed()
        val next = shadowOf(result).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("position", -1))
    }
}
