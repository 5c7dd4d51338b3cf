/*
 * Drives the store address screens as a user would. The manager's right-hand button opens the add
 * screen for a result, and saving there is refused until a phone and an area are given. A saved
 * default address then comes back as the manager's only row, with its badge showing. A second
 * manager, built with choose set, lists the same address, and tapping its row hands the address
 * back in the result intent.
 */
package com.draneria.xxw.snas.store

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.StoreAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A user adds a store address (area from the city picker), sees it as the default, and picks it for an order. */
class AddressTest : ExtrasTestBase() {
    /**
     * Builds the manager with the "choose" extra; the test uses the instance built with true to
     * check that tapping a row sets a result.
     */
    private fun manager(choose: Boolean) = Robolectric.buildActivity(AddressManagerActivity::class.java,
        Intent(app, AddressManagerActivity::class.java).putExtra("choose", choose)).setup().get()

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at a fixed 320×800 first; without that, the holder for position 0 is null and the !! throws.
     */
    private fun firstRow(list: RecyclerView): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 800)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun anAddedAddressIsListedAsDefaultAndGoesBackToTheOrder() {
        logIn()
        val addresses = manager(choose = false)
        tap(addresses.findViewById(R.id.right_text))
        // The request intent is kept: it builds the add screen here and is passed back to
        // receiveResult later.
        val opened = shadowOf(addresses).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, opened.intent).setup().get()
        add.findViewById<EditText>(R.id.editReciverName).setText("张三")
        tap(add.findViewById(R.id.tvSave))
        // With a name but no phone, save stops at the phone prompt.
        toasted("请输入手机号码")
        toastGone()

        add.findViewById<EditText>(R.id.editPhone).setText("13800000009")
        tap(add.findViewById(R.id.tvSave))
        // Save checks the phone before the area, so this prompt comes second.
        toasted("请选择地区")
        // The city picker's areas (assets/city.json) are not packed into the test's resources yet (no aapt -A): the picked area is set as the picker sets it.
        add.findViewById<TextView>(R.id.tvArea).text = "北京市北京市"
        add.findViewById<EditText>(R.id.editDetail).setText("长安街1号")
        add.findViewById<Switch>(R.id.switchDefalut).isChecked = true
        tap(add.findViewById(R.id.tvSave))
        // The screen closes only after the save, so the test waits for isFinishing before reading
        // the result code.
        waitFor { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)

        // The two activities were built separately, so the manager is handed the RESULT_OK by
        // hand.
        shadowOf(addresses).receiveResult(opened.intent, Activity.RESULT_OK, null)
        val list = addresses.findViewById<RecyclerView>(R.id.rvList)
        waitFor { list.adapter!!.itemCount == 1 }
        val row = firstRow(list)
        // Name and phone share one TextView, joined by a single space.
        assertEquals("张三 13800000009", row.findViewById<TextView>(R.id.tvName).text.toString())
        // The badge shows because the default switch was on when the address was saved.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvAddressDefault).visibility)

        val choose = manager(choose = true)
        val chooseList = choose.findViewById<RecyclerView>(R.id.rvList)
        waitFor { chooseList.adapter!!.itemCount == 1 }
        firstRow(chooseList).performClick()
        // The chosen StoreAddress comes back parcelled under "address", and its detail text
        // matches the one that was saved.
        assertEquals("长安街1号", shadowOf(choose).resultIntent.getParcelableExtra<StoreAddress>("address")!!.detailedInformation)
    }
}
