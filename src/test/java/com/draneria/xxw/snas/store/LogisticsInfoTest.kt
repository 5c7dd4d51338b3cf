/*
 * Takes one store order through shipping and then tracking on the same LogisticsInfoActivity,
 * whose extras switch it between the seller's form and the buyer's tracking view. Signed in as the
 * seller, confirm is refused with no number and with a number no company is found for. A
 * recognised number asks for confirmation in a dialog before the backend order gets it. Signed in
 * as the buyer, the screen opened with isBuy and the courier number loads the tracking nodes into
 * a LinearLayout.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import app.net.ActiveUser
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import com.google.gson.Gson
import com.snas.backend.User
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The seller uploads a store order's courier number after confirming its company; the buyer then tracks it. */
class LogisticsInfoTest : WalletTestBase() {
    /**
     * Converts the backend user through Gson into an ActiveUser, marks it enabled, and saves it as
     * the cached user, so the screens built after this run as that user.
     */
    private fun signInAs(someone: User) =
        UserCache.getInstanceLazy().saveUser2(Gson().fromJson(Gson().toJson(someone.toJson()), ActiveUser::class.java).apply { isEnabled = true })

    @Test
    fun theSellerShipsAndTheBuyerTracks() {
        // The buyer is the user the wallet test base sets up.
        val buyer = user
        val seller = backend.state.addUser("13900000522", "123456", "seller")
        val cup = backend.extras.addGoods(seller, "茶杯", "30.50")
        // The order is keyed by its number, which the ship screen receives as "orderNo".
        backend.extras.storeOrders["SO7"] = mapOf("orderNo" to "SO7", "buyer" to buyer.id, "commodityId" to cup, "amount" to BigDecimal("30.50"))
        signInAs(seller)
        val ship = Robolectric.buildActivity(LogisticsInfoActivity::class.java,
            Intent(app, LogisticsInfoActivity::class.java).putExtra("orderNo", "SO7")).setup().get()
        tap(ship.findViewById(R.id.btn_confirm))
        toasted("请输入快递单号")
        ship.findViewById<EditText>(R.id.etNo).setText("XX1")
        tap(ship.findViewById(R.id.btn_confirm))
        toasted("没有查询到快递公司信息")
        ship.findViewById<EditText>(R.id.etNo).setText("SF100")
        tap(ship.findViewById(R.id.btn_confirm))
        // The dialog's OK confirms the looked-up company; only then does the screen close.
        dialogWith(R.id.tvOk).findViewById<View>(R.id.tvOk).performClick()
        waitFor { ship.isFinishing }
        assertEquals("顺丰速运", ship.findViewById<TextView>(R.id.tvCompany).text.toString())
        // The backend order now carries the courier number under "logisticNo".
        assertEquals("SF100", backend.extras.storeOrders["SO7"]!!["logisticNo"])

        signInAs(buyer)
        val track = Robolectric.buildActivity(LogisticsInfoActivity::class.java, Intent(app, LogisticsInfoActivity::class.java)
            .putExtra("isBuy", true).putExtra("courierNumber", "SF100").putExtra("name", "张伟").putExtra("phone", "13000000000")).setup().get()
        val nodes = track.findViewById<LinearLayout>(R.id.node_contarier_layout)
        // The nodes are loaded asynchronously, so the test waits for the one node before reading
        // it.
        waitFor { nodes.childCount == 1 }
        assertEquals("顺丰速运", track.findViewById<TextView>(R.id.tvLogInfo).text.toString())
        assertEquals("已揽收", nodes.getChildAt(0).findViewById<TextView>(R.id.tvNode).text.toString())
    }
}
