/*
 * Lets the user add a bank card in two steps. A tap on Next trims the card number and phone,
 * checks that neither is empty, and asks BankCardValidateViewModel to validate them. Each non-null
 * result it emits opens ValidateBankPhoneActivity, passing the two order ids and TYPE_ADD_BANK. A
 * RESULT_OK from that screen is passed up as this screen's own RESULT_OK, and the screen closes.
 */
package com.draneria.xxw.snas.wallet.bankcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.BankCardValidateViewModel
import app.net.BaseTitleActivity
import app.net.ToastUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.NewPayValidateType
import kotlinx.android.synthetic.main.activity_add_bankcard.*

class AddBankCardActivity : BaseTitleActivity(), View.OnClickListener {

    // Created lazily, on first use in initViews, when the observer is registered.
    private val viewModel: BankCardValidateViewModel by lazy {
        getViewModel(this, BankCardValidateViewModel::class.java)
    }

    // Matched in onActivityResult, so only the phone-validation screen launched below can close
    // this screen.
    private val addCardRequestCode = 1112

    override fun initViews(savedInstanceState: Bundle?) {
        btnNext.setOnClickListener(this)
        // Null results are skipped. Every non-null emission starts a new phone-validation screen,
        // so two emissions would open it twice.
        viewModel.validateResult.observe(this){ bean ->
            bean?.let {
                // The order ids travel nested in a Bundle under the "data" key, not as top-level
                // extras.
                val data = Bundle().apply {
                    putString("merOrderId", it.merOrderId)
                    putString("ncountOrderId", it.ncountOrderId)
                }
                val intent = Intent(this, ValidateBankPhoneActivity::class.java)
                intent.putExtra("data",data)
                intent.putExtra("type", NewPayValidateType.TYPE_ADD_BANK)
                startActivityForResult(intent, addCardRequestCode)
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData.apply {
            swipeBack = true
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bankcard
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Only the left icon does anything, and it finishes without a result.
        titleBar.setOnViewClickListener {
            when(it.id) {
                com.draneria.im.db.R.id.left_icon -> {
                    finish()
                }
                else -> {

                }
            }
        }
    }

    // A cancel or any other result code leaves this screen open, so the user can edit the fields
    // and retry.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == addCardRequestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            btnNext -> {
                // trim with it <= ' ' drops leading and trailing spaces and control characters,
                // but keeps inner spaces: " 6222 0000\n" becomes "6222 0000".
                val cardNo = etCardNo.text.toString().trim { it <= ' ' }
                val phone = etPhone.text.toString().trim { it <= ' ' }
                // The card number is checked before the phone, so at most one toast shows per tap.
                if (cardNo.isEmpty()) {
                    ToastUtil.show("卡号不能为空")
                    return
                }
                if (phone.isEmpty()) {
                    ToastUtil.show("手机号不能为空")
                    return
                }
                viewModel.validateBankCard(cardNo, phone)
            }
            else -> {

            }
        }
    }
}
