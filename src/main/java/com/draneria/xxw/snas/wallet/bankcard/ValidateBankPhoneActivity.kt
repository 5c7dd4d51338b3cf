/*
 * Collects an SMS verification code and sends it for checking, with the kind of check chosen by
 * the pay type passed in. initViews reads the order bundle and the type from the intent and
 * observes the view model's verifyResult. A tap on btnOk trims and checks the code, then calls one
 * of two view-model verifications. A true result closes the screen with RESULT_OK.
 */
package com.draneria.xxw.snas.wallet.bankcard

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import app.net.OrderVerifyViewModel
import app.net.ToastUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.NewPayValidateType
import kotlinx.android.synthetic.main.activity_validate_bankphone.*

class ValidateBankPhoneActivity : BaseTitleActivity(), View.OnClickListener {

    private val viewModel: OrderVerifyViewModel by lazy{getViewModel(this, OrderVerifyViewModel::class.java)}
    // Order ids for the verification; a missing bundle or key becomes an empty string when sent.
    var dataBundle:Bundle?=null
    var payType=NewPayValidateType.TYPE_RECHARGE

    override fun getLayoutId(): Int {
        return R.layout.activity_validate_bankphone
    }

    override fun initViews(savedInstanceState: Bundle?) {
        dataBundle=intent.getBundleExtra("data")
        payType=intent.getSerializableExtra("type") as NewPayValidateType
        btnOk.setOnClickListener(this)
        // Only a true result closes the screen; false leaves it open and does nothing here.
        viewModel.verifyResult.observe(this){onBindResult(it)}
    }

    override fun initStatusBarData(barData: StateBarData) {
        barData.swipeBack = true
        super.initStatusBarData(barData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(this.title.toString()).setOnViewClickListener(this::onBackClick)
    }

    private fun onBindResult(isOk:Boolean){
        if (isOk) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onBackClick(v: View) {
        when (v.id) {
            // Only the left icon closes the screen; other title-bar views are ignored.
            com.draneria.im.db.R.id.left_icon -> finish()
        }
    }

    override fun onClick(v: View?) {
        when(v){
            btnOk->{
                // Trimming with it <= ' ' strips spaces and control characters from both ends, so
                // a code made only of whitespace becomes empty and is rejected below.
                val code=editCode.text.toString().trim { it <= ' ' }
                when(code){
                    ""->{
                        ToastUtil.show("请输入验证码")
                        return
                    }
                }
                // Recharge and red-packet sends verify a merchant order with both ids, while
                // adding a bank card verifies the SMS with ncountOrderId alone; any other type
                // sends nothing.
                when(payType){
                    NewPayValidateType.TYPE_RECHARGE,
                    NewPayValidateType.TYPE_SEND_REDPACKET->{
                        viewModel.verifyMerchantOrder(dataBundle?.getString("merOrderId","")?:"",dataBundle?.getString("ncountOrderId","")?:"",code)
                    }
                    NewPayValidateType.TYPE_ADD_BANK->{
                        viewModel.verifySms(dataBundle?.getString("ncountOrderId","")?:"",code)
                    }
                }
                
            }
        }
    }

}
