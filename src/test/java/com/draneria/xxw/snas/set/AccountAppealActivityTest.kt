/*
 * Drives the appeal screen for a phone the fake backend lists as blocked. The phone comes in
 * through the intent extras and fills its field. An empty reason is turned away with a toast and
 * nothing is recorded. A filled reason is stored as an appeal and moves the block's appeal status
 * to 2.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Block
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A blocked account's appeal from the log-in screen's notice. */
class AccountAppealActivityTest : AccountTestBase() {

    @Test
    fun aBlockedAccountAppealsWithAReasonAndAnEmptyReasonIsRefused() {
        backend.account.blocks["13800000001"] = Block(1, days = 7)
        val intent = Intent(app, AccountAppealActivity::class.java).putExtra("phone", "13800000001").putExtra("days", 7)
        val activity = Robolectric.buildActivity(AccountAppealActivity::class.java, intent).setup().get()
        assertEquals("13800000001", activity.findViewById<EditText>(R.id.etAppealPhone).text.toString())

        tap(activity.findViewById<TextView>(R.id.tvAppealSubmit))
        toasted("请填写申诉理由")
        assertTrue(backend.account.appeals.isEmpty())

        activity.findViewById<EditText>(R.id.etAppealReason).setText("误封，请核实")
        tap(activity.findViewById<TextView>(R.id.tvAppealSubmit))
        // The screen finishing shows the submit round trip has ended, so the backend state can be
        // read after it.
        waitFor { activity.isFinishing }
        assertEquals("误封，请核实", backend.account.appeals.single()["content"])
        assertEquals(2, backend.account.blocks["13800000001"]!!.appealStatus)
    }
}
