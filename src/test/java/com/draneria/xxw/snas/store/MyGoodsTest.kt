/*
 * Seeds goods for the signed-in user and for another seller, then checks the user's own goods list
 * and their viewing history. The publish-success screen's see-goods button closes that screen and
 * starts MyGoodsActivity. That list shows only the user's goods, the later one first, and its
 * take-down button deletes a goods from the backend. Opening goods details records views, and a
 * goods viewed twice is listed once, at its latest view.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** After publishing, the seller sees and takes down their goods; a buyer's viewed goods are listed newest first. */
class MyGoodsTest : ExtrasTestBase() {
    /** The grid as laid out on screen, once the screen's own pull to refresh (autoRefresh, on the looper's clock) has loaded [count] rows. */
    private fun RecyclerView.loaded(count: Int): List<View> {
        // Runs the main looper for 1 s so that the screen's own refresh, scheduled on the looper's
        // clock, starts loading before the count is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { adapter!!.itemCount == count }
        // A fixed 1080×3000 layout creates holders for every row, so none of the lookups below
        // returns null.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 3000)
        return (0 until count).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.title() = findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun theSellerSeesTheirGoodsAndTakesOneDown() {
        val me = logIn()
        val other = backend.state.addUser("13900000052", "123456", "other")
        val camera = backend.extras.addGoods(me, "旧相机", "99.90")
        // This goods belongs to another user, so it must not appear in the user's list.
        backend.extras.addGoods(other, "别人的书", "1.00")
        val book = backend.extras.addGoods(me, "旧书", "5.00")
        val success = Robolectric.buildActivity(PublicGoodsSuccessActivity::class.java).setup().get()
        success.findViewById<View>(R.id.tvSeeGoods).performClick()
        assertTrue(success.isFinishing)
        val mine = Robolectric.buildActivity(MyGoodsActivity::class.java, shadowOf(success).nextStartedActivity).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.rvList)
        val rows = list.loaded(2)
        // The book was added after the camera and is listed first.
        assertEquals(listOf("旧书", "旧相机"), rows.map { it.title() })

        // Row 0 is the book, so its take-down button removes the book.
        rows[0].findViewById<View>(R.id.xiajia).performClick()
        waitFor { list.adapter!!.itemCount == 1 }
        // Only the camera is left among the user's goods (userId is compared with me.id converted
        // to Long), and the book is gone from the backend altogether.
        assertEquals(listOf(camera), backend.extras.goods.filter { it["userId"] == me.id.toLong() }.map { it["id"] })
        assertTrue(backend.extras.goods.none { it["id"] == book })
    }

    @Test
    fun theViewedGoodsAreListedNewestFirst() {
        val seller = backend.state.addUser("13900000053", "123456", "seller")
        val lamp = backend.extras.addGoods(seller, "台灯", "30.00")
        val chair = backend.extras.addGoods(seller, "椅子", "80.00")
        // This goods is never opened, so it stays out of the history.
        backend.extras.addGoods(seller, "没看过", "1.00")
        logIn()
        // The chair is opened twice, before and after the lamp, so its latest view is the newest.
        for ((id, name) in listOf(chair to "椅子", lamp to "台灯", chair to "椅子")) {
            val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
                Intent(app, GoodsDetailActivity::class.java).putExtra("goodsId", id)).setup().get()
            // Each detail must show its own goods name before the next one opens.
            waitFor { detail.findViewById<TextView>(R.id.desc)?.text?.toString() == name }
        }
        val history = Robolectric.buildActivity(GoodViewHistoryActivity::class.java).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.rvList).loaded(2)
        assertEquals(listOf("椅子", "台灯"), rows.map { it.title() })

        // Row 1 is the lamp, and tapping it opens its detail by goodsId.
        rows[1].performClick()
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(lamp, opened.getStringExtra("goodsId"))
    }
}
