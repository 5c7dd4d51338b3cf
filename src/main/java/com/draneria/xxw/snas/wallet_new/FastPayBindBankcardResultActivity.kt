/*
 * Shows the result of opening fast pay for a bank card. On start it observes FastPayViewModel's
 * countDown and statusResult, then calls resendSmsCode with the "id" and "walletType" extras, each
 * -1 when absent. A status of 1 is shown as success and any other value as failure. Any title bar
 * click closes the screen.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class FastPayBindBankcardResultActivity : BaseTitleActivity(){

    private val id: Long by lazy {
        intent.getLongExtra("id", -1)
    }
    private val walletType: Int by lazy {
        intent.getIntExtra("walletType", -1)
    }


    private val viewModel by lazy { getViewModel(this, FastPayViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_fast_pay_bindbankcard_result
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Observers are registered before resendSmsCode so the values that call produces update
        // the views.
        viewModel.countDown.observe(this){
            updateCountdown(it)
        }
        viewModel.statusResult.observe(this){
            updateResult(it)
        }
        viewModel.resendSmsCode(id,walletType)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("开通结果")
            .setOnViewClickListener {
                handleBackClick(it)
            }
    }

    private fun updateCountdown(it: Int?) {
        // A null value is shown as the text "null", because Kotlin's toString on a nullable
        // returns that string.
        findViewById<TextView>(R.id.countdown).text = it.toString()
    }

    private fun updateResult(it: Int?) {
        // A null status is not equal to 1, so it is shown as failure.
        if (it != 1) {
            findViewById<TextView>(R.id.result_desc).text = "开通失败"
        } else {
            findViewById<TextView>(R.id.result_desc).text = "开通成功"
        }
    }

    private fun handleBackClick(it: View) {
        finish()
    }
}
