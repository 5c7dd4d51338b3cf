package com.draneria.xxw.snas.wallet.bankcard

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.net.BankCardAdapter
import app.net.OrderVerifyViewModel
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The old wallet's bank card against the stand-in's newPay card routes. */
class BankCardTest : WalletTestBase() {
    /** A card is added with the bank's SMS code, listed, and unbound from its detail. */
    @Test
    fun aCardIsAddedWithTheSmsCodeListedAndUnbound() {
        val cards = Robolectric.buildActivity(MyBankCardActivity::class.java).setup().get()
        assertEquals("我的银行卡", cards.findViewById<TextView>(R.id.center_text).text.toString())
        tap(cards.findViewById(R.id.right_icon))
        val addIntent = started(cards)
        val add = open<AddBankCardActivity>(addIntent)
        add.findViewById<TextView>(R.id.btnNext).performClick()
        toasted("卡号不能为空")

        add.findViewById<EditText>(R.id.etCardNo).setText("6222000011112222")
        add.findViewById<EditText>(R.id.etPhone).setText("13800000009")
        add.findViewById<TextView>(R.id.btnNext).performClick()
        val smsIntent = started(add)
        val sms = open<ValidateBankPhoneActivity>(smsIntent)
        val code = backend.wallet.provider.sms["13800000009"]!!
        sms.findViewById<EditText>(R.id.editCode).setText(if (code == "000000") "111111" else "000000")
        sms.findViewById<TextView>(R.id.btnOk).performClick()
        // the bank's refusal as the screen hears it (a toast of another test's late answer could hide its toast)
        waitFor { ViewModelProvider(sms)[OrderVerifyViewModel::class.java].verifyResult.value == false }
        assertTrue(backend.wallet.bankcards.none { it.userId == user.id })
        toastGone()
        sms.findViewById<EditText>(R.id.editCode).setText(code)
        sms.findViewById<TextView>(R.id.btnOk).performClick()
        waitFor { sms.isFinishing }
        shadowOf(add).receiveResult(smsIntent, shadowOf(sms).resultCode, null)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // the list reloads on the added card's result, and is laid out again (Robolectric draws no frame by itself)
        shadowOf(cards).receiveResult(addIntent, shadowOf(add).resultCode, null)
        val list = cards.findViewById<RecyclerView>(R.id.rvList)
        waitFor { (list.adapter as BankCardAdapter).data.isNotEmpty() }
        layOut(list)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = open<BankCardDetailActivity>(started(cards))
        assertEquals("6222000011112222", detail.findViewById<TextView>(R.id.tvBankNum).text.toString())
        assertEquals("银行卡详情", detail.findViewById<TextView>(R.id.center_text).text.toString())
        tap(detail.findViewById(R.id.btnUnBind))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sub))
        waitFor { detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertTrue(backend.wallet.bankcards.none { it.userId == user.id })
    }
}
