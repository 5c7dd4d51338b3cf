/*
 * Opens the goods detail screen by goodsId against seeded goods and checks its list, its chat
 * button and its buy button. Chatting starts ChatActivity for the seller and makes the seller a
 * friend of the buyer in the backend. Buying passes the goods, parcelled, to SureOrderActivity;
 * buying one's own goods is refused with a toast instead.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.chat.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A goods detail (as the collection and the me tab open it by goodsId) shows its seller and goods, chats with the seller and buys. */
class GoodsDetailTest : ExtrasTestBase() {
    private fun open(goodsId: String) = Robolectric.buildActivity(GoodsDetailActivity::class.java,
        Intent(app, GoodsDetailActivity::class.java).putExtra("goodsId", goodsId)).setup().get()

    /**
     * Creates and binds a fresh holder straight from the adapter, so no measure or layout is
     * needed; the view is detached and is used only to read its texts.
     */
    private fun RecyclerView.row(position: Int) = adapter!!.let { a ->
        a.createViewHolder(this, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }.itemView
    }

    @Test
    fun theSellerIsChattedWithAndTheGoodsIsBought() {
        val seller = backend.state.addUser("13900000051", "123456", "seller")
        val camera = backend.extras.addGoods(seller, "旧相机", "99.90", listOf("九成新"))
        backend.extras.addGoods(seller, "旧镜头", "50.00")
        val me = logIn()
        val detail = open(camera)
        val list = detail.findViewById<RecyclerView>(R.id.rvDetail)
        // The test allows up to 15 s for the list to reach six rows.
        waitFor(15000) { list.adapter!!.itemCount == 6 }
        // Row 0 carries the seller's nickname and the goods name.
        with(list.row(0)) {
            assertEquals("seller", findViewById<TextView>(R.id.nickname).text.toString())
            assertEquals("旧相机", findViewById<TextView>(R.id.desc).text.toString())
        }

        tap(detail.findViewById(R.id.tvChat))
        // The chat screen starts only after the tap's own work completes, so the test waits for a
        // started activity before taking it.
        waitFor(15000) { shadowOf(detail).peekNextStartedActivity() != null }
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(seller.id, chat.getStringExtra("targetId"))
        // The seller becomes the buyer's friend in the backend as a result of the chat tap.
        assertTrue(seller.id in backend.state.friendsOf(me.id))

        tap(detail.findViewById(R.id.tvBuy))
        // Buying starts the order screen at once, with no wait.
        val order = shadowOf(detail).nextStartedActivity
        assertEquals(SureOrderActivity::class.java.name, order.component!!.className)
        assertEquals("旧相机", order.getParcelableExtra<Goods>("goods")!!.productName)
    }

    @Test
    fun ownGoodsAreNotBought() {
        val me = logIn()
        val mine = backend.extras.addGoods(me, "旧书", "5.00")
        val detail = open(mine)
        val list = detail.findViewById<RecyclerView>(R.id.rvDetail)
        // Waits until row 0 shows this goods, because the buy button is tried only after the
        // detail has loaded.
        waitFor(15000) { list.row(0).findViewById<TextView>(R.id.desc).text.toString() == "旧书" }
        tap(detail.findViewById(R.id.tvBuy))
        toasted("无法购买自己的商品！")
    }
}
