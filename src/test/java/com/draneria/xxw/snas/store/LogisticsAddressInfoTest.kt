/*
 * Opens the receiver screen with name, phone and address extras, and checks that the name and
 * phone are shown. Confirming toasts and puts only the address on the system clipboard.
 */
package com.draneria.xxw.snas.store

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** An order's receiver is shown and the address copied for the courier. */
class LogisticsAddressInfoTest : ExtrasTestBase() {
    @Test
    fun theReceiverIsShownAndTheAddressAloneIsCopied() {
        val activity = Robolectric.buildActivity(LogisticsAddressInfoActivity::class.java,
            Intent(app, LogisticsAddressInfoActivity::class.java)
                .putExtra("name", "张三").putExtra("phone", "13800000000").putExtra("address", "上海市浦东新区1号"))
            .setup().get()
        assertEquals("张三", activity.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("13800000000", activity.findViewById<TextView>(R.id.tvPhone).text.toString())

        activity.findViewById<TextView>(R.id.btn_confirm).performClick()
        // The looper runs for 500 ms so that anything the click posted has run before the toast
        // and the clipboard are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        toasted("地址已复制到剪贴板")
        // The clip's first item holds the address alone, without the name or the phone.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("上海市浦东新区1号", clip.getItemAt(0).text.toString())
    }
}
