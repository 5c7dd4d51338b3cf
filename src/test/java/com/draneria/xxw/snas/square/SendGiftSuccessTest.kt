/*
 * Builds the gift-sent screen from a SquareGiftBean extra and checks two cases. A named gift with
 * an amount and an image shows its name, its amount and the image. A bean with no amount shows the
 * coin name and 0, and hides the image. The confirm button then starts the main activity with
 * position 2 and finishes the screen.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareGiftBean
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The sent gift is shown, a gift without a name as the coin, and the button goes back to the main screen's square tab. */
class SendGiftSuccessTest : ExtrasTestBase() {
    private fun sent(gift: SquareGiftBean) = Robolectric.buildActivity(SendGiftSuccessActivity::class.java,
        Intent(app, SendGiftSuccessActivity::class.java).putExtra("SquareGiftBean", gift)).setup().get()

    @Test
    fun theSentGiftIsShownAndSureGoesToTheSquareTab() {
        val rose = sent(SquareGiftBean(giftAmount = 9.9, giftName = "玫瑰", imgPath = "https://images.example/rose.png"))
        assertEquals("玫瑰", rose.findViewById<TextView>(R.id.tvGiftName).text.toString())
        // The amount 9.9 is shown as it was given, with no extra decimal places.
        assertEquals("9.9", rose.findViewById<TextView>(R.id.tvGiftAmount).text.toString())
        assertEquals(View.VISIBLE, rose.findViewById<View>(R.id.ivGift).visibility)

        val coins = sent(SquareGiftBean(giftAmount = null))
        assertEquals("闲币", coins.findViewById<TextView>(R.id.tvGiftName).text.toString())
        // A null amount is shown as 0, not left blank.
        assertEquals("0", coins.findViewById<TextView>(R.id.tvGiftAmount).text.toString())
        assertEquals(View.GONE, coins.findViewById<View>(R.id.ivGift).visibility)

        coins.findViewById<View>(R.id.sendSuccessSure).performClick()
        val next = shadowOf(coins).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("position", -1))
        assertEquals(true, coins.isFinishing)
    }
}
