/*
 * Shows a bank-card payment confirmation screen for one order, using the card, order, wallet type
 * and scene passed in the launching intent. bindViews fills in the order and card details and
 * starts the order-expiry countdown, and initViews closes the screen if either the card or the
 * order is missing. Tapping the get-code button calls bindCard, and tapping confirm calls
 * submitPay with the typed code. The view model's LiveData results then start status polling and
 * finally decide which screen opens next. The scene value selects both the polling call and the
 * result screen.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.EventBus
import app.net.EventMessage
import app.net.ImageLoader
import app.net.setOnSingleClick
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.countDown
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.store.PayResultActivity
import com.draneria.xxw.snas.util.DialogManager
import kotlinx.coroutines.Job

class FastPayConsoleActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_fastpay_console

     private val bankCard : NewBankcard? by lazy {
        intent.getParcelableExtra<NewBankcard>("bankcard")
    }

     /**
      * Defaults to -1 when the extra is absent, and is passed on unchanged to submitPay, bindCard
      * and WalletType.valueOfCode.
      */
     private val walletType : Int by lazy {
        intent.getIntExtra("walletType", -1)
    }

    // 场景：0-钱包 1-商城支付
     private val scene: Int by lazy {
        intent.getIntExtra("scene", 0)
    }

    // 支付信息
    private val payInfo : OrderBean? by lazy {
        intent.getParcelableExtra("payInfo")
    }

    private val viewModel by lazy {
        getViewModel(this, FastPayViewModel::class.java)
    }

    /**
     * Holds the expiry countdown started in bindViews so that onDestroy can cancel it.
     */
    private var countdownJob: Job? = null

    /**
     * Returns false before touching any view, so that initViews can finish the screen early.
     */
    private fun bindViews(): Boolean {
        // 检查前置数据
        if (bankCard == null || payInfo == null) {
            return false
        }
        findViewById<TextView>(R.id.order_money).apply { text = payInfo!!.payAmt.toString() }
        findViewById<TextView>(R.id.order_date).apply {
            text = TimeUtil.formatDate(payInfo!!.orderTime!!, TimeUtil.getDateTimeFormat())
        }
        findViewById<TextView>(R.id.order_id).apply { text = payInfo!!.order.toString() }
        // residueTime is in milliseconds and countDown is given whole seconds; for example, 90500
        // becomes 90. Each tick multiplies the remaining value back to milliseconds for
        // formatDuration.
        countdownJob = countDown(
            time = payInfo!!.residueTime!! / 1000,
            onTick = { remaining ->
                findViewById<TextView>(R.id.order_time_limit).text = formatDuration(remaining * 1000)
            },
            onFinish = {
                findViewById<TextView>(R.id.order_time_limit).text = "支付超时"
            }
        )

        findViewById<ImageView>(R.id.bankcard_icon).apply {
            ImageLoader.loadImage(this@apply, bankCard!!.bankIco.toString())
        }

        findViewById<TextView>(R.id.bankcard_name).text =
            bankCard!!.bankName.toString() +
                    "（" +
                    bankCard!!.cardNo!!.substring((bankCard!!.cardNo!!.length - 4)) +
                    "）"

        // This is a fixed masked string and is not read from the card or the order.
        findViewById<TextView>(R.id.phone_number).apply { text = "1** **** ****" }
        return true
    }

    // 倒计时格式化函数
    private fun formatDuration(durationInMillis: Long): String{
        val hours = durationInMillis / (60 * 60 * 1000)
        val minutes = (durationInMillis % (60 * 60 * 1000)) / (60 * 1000)
        val seconds = (durationInMillis % (60 * 1000)) / 1000
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }


    override fun initViews(savedInstanceState: Bundle?) {
        // 1. 绑定视图并检查数据
        if (!bindViews()) {
            showToast("参数异常")
            finish()
            return
        }

        // Only a non-null value matters here; any such emission starts polling, whatever its
        // number.
        viewModel.payResult.observe(this) {
            it?.let(::onPayStepChanged)
        }
        viewModel.paySuccess.observe(this) {
            it?.let(::onPayResult)
        }

        // 初始化验证码倒计时
        viewModel.bindResult.observe(this) {
            it?.let(::onCodeCountdownChanged)
        }

        // 3. 绑定确认按钮
        findViewById<TextView>(R.id.confirm).let { view ->
            view.setOnSingleClick {
                // 校验输入
                val code = findViewById<EditText>(R.id.auth_code).text.toString().trim()
                if (code.isEmpty()) {
                    showToast("请输入验证码")
                    return@setOnSingleClick
                }
                // 调用ViewModel处理支付
                viewModel.submitPay(
                    payInfo!!.order!!,
                    payInfo!!.thirdId!!,
                    code,
                    walletType
                )
            }
        }

        findViewById<TextView>(R.id.get_code).let { view ->
            view.setOnSingleClick {
                // Uses safe calls, so a null order number or thirdId goes into the map as a null
                // value.
                viewModel.bindCard(mutableMapOf("walletType" to walletType,
                    "orderNo" to payInfo?.order,
                    "thirdId" to payInfo?.thirdId))
            }
            val countdownState = bindUntilDestroy<Long>()
            ImageLoader.startCountdown(view,
            countdownState,
            ContextCompat.getColor(this, R.color.main_color2),
            ContextCompat.getColor(this, R.color.main_color2),
            getString(R.string.get_auth_code))
        }
    }

    // 获取验证码结果回调
    private fun onCodeCountdownChanged(it: Int) {
        // Only a positive result restarts the get-code countdown, each time with a new
        // lifetime-bound state; zero or a negative value leaves the button unchanged.
        if (it > 0) {
            findViewById<TextView>(R.id.get_code)?.let { view ->
            val countdownState = bindUntilDestroy<Long>()
            ImageLoader.startCountdown(view,
                countdownState,
                ContextCompat.getColor(this, R.color.main_color2),
                ContextCompat.getColor(this, R.color.main_color2),
                getString(R.string.get_auth_code))
            }
        }
    }

    // 支付回调
    private fun onPayStepChanged(it: Int) {
        // The step value is ignored; only scene decides which status poll runs for the order.
        when (scene) {
            0 -> viewModel.pollPayStatus(payInfo!!.order!!)
            1 -> viewModel.pollMallPayStatus(payInfo!!.order!!)
        }
    }
    // 支付结果回调
    private fun onPayResult(it: Boolean) {
        // In the mall flow the result is always posted as "storePayResult". On success the screen
        // closes only when the dialog is confirmed, while on failure it opens PayResultActivity
        // and closes at once.
        if (scene == 1) { // 商城支付
            EventBus.getDefault().post(EventMessage("storePayResult", it))
            if (it) {
                DialogManager.createConfirmDialog(
                    this, "提示", "您已成功付款，等待卖家发货。", null,
                    "确认", null
                ) {
                    finish()
                }
            } else {
                startActivity(Intent(this, PayResultActivity::class.java)
                    .putExtra("payResult", it))
                finish()
            }
        } else {
            // In the wallet flow, success opens the wallet built from walletType and failure opens
            // the recharge result. The screen closes in both cases.
            if (it) {
                startActivity(Intent(this, TypeWalletActivity::class.java)
                    .putExtra("data", WalletType.valueOfCode(walletType).toWallet()))
            } else {
                startActivity(Intent(this, RechargeResultActivity::class.java)
                    .putExtra("status", it))
            }
            finish()
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("银联快捷")
            .setOnViewClickListener { view -> onBackClicked(view) }
    }

    /**
     * The view argument is ignored, so any click the title bar reports closes the screen.
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the expiry ticks once the activity is gone, so they no longer write to its views.
        countdownJob?.cancel()
    }
}
