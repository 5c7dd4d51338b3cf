/*
 * Runs a checkout screen for an order paid through an external channel. The order and channel come
 * from the launching intent, and the order details and a countdown are shown. After one second the
 * channel's payment page opens in a web screen. When the user returns, onRestart asks the view
 * model to poll the payment status, chosen by scene. The paySuccess observer then opens a result
 * screen for scene 0 or posts a "storePayResult" event otherwise, and closes.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.EventBus
import app.net.EventMessage
import app.net.loadImage
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.countDown
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.web.CommWebActivity
import kotlinx.coroutines.Job

/**
 * 微信支付宝支付收银台
 */
class WxAlipayPayConsoleActivity : BaseTitleActivity() {

    /**
     * Stays nullable until fillOrderInfo checks it; the later !! uses rely on that check having
     * passed.
     */
    private val payInfo by lazy { intent.getParcelableExtra<OrderBean>("payInfo") }
    /**
     * Defaults to 0 when the extra is missing, which selects the recharge path.
     */
    private val scene by lazy { intent.getIntExtra("scene", 0) }
    private val payChannel by lazy { intent.getParcelableExtra<PayChannelBean>("payChannel") }
    private val viewModel by lazy { getViewModel(this, FastPayViewModel::class.java) }
    private var countdownJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wx_alipay_pay_console
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("快捷支付").setOnViewClickListener {
            finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Returning early skips the observer and the web page, so a missing order or channel only
        // shows a toast and closes.
        if (!fillOrderInfo()) {
            showToast("参数异常")
            finish()
            return
        }

        viewModel.paySuccess.observe(this) { success ->
            if (scene == 0) {
                val intent = Intent(this, RechargeResultActivity::class.java)
                startActivity(intent.putExtra("status", success))
            } else {
                EventBus.instance.post(EventMessage("storePayResult", success))
            }
            finish()
        }

        showToast("等待返回结果，请勿关闭页面")
        // The web screen opens 1000 ms later; payInfo.payInfo must be non-null here.
        window.decorView.postDelayed({
            CommWebActivity.start(this, payInfo!!.payInfo!!, "收银台")
        }, 1000)
    }

    /**
     * Example: 3,725,000 ms gives h=1, m=125,000/60,000=2, s=5,000/1000=5, so "01:02:05"; hours
     * are not capped at 24.
     */
    private fun formatDuration(millis: Long): String {
        val h = millis / (1000 * 60 * 60)
        val m = millis % (1000 * 60 * 60) / (1000 * 60)
        val s = millis % (1000 * 60) / 1000
        return String.format("%02d:%02d:%02d", h, m, s)
    }

    private fun fillOrderInfo(): Boolean {
        if (null == payChannel || null == payInfo) {
            return false
        }
        findViewById<TextView>(R.id.order_money).text = payInfo!!.payAmt.toString()
        findViewById<TextView>(R.id.order_date).text =
            TimeUtil.formatDate(payInfo!!.orderTime!!, TimeUtil.getDateTimeFormat())
        findViewById<TextView>(R.id.order_id).text = payInfo!!.order.toString()
        // The countdown ticks in seconds
        countdownJob =
            countDown(time = payInfo!!.residueTime!! / 1000, onTick = { time ->
                findViewById<TextView>(R.id.order_time_limit).text =
                    formatDuration(time * 1000)
            },
                onFinish = {
                    findViewById<TextView>(R.id.order_time_limit).text =
                        "支付超时"
                })
        findViewById<ImageView>(R.id.icon).loadImage(payChannel!!.icon.toString())
        findViewById<TextView>(R.id.pay_name).text = payChannel?.payName.toString()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from writing to views after the screen is destroyed.
        countdownJob?.cancel()
    }

    /**
     * Runs when the activity returns from being stopped, as after the web screen; scenes other
     * than 0 and 1 do not poll.
     */
    override fun onRestart() {
        super.onRestart()
        if (0 == scene) {
            viewModel.pollPayStatus(payInfo!!.order!!)
        } else if (1 == scene) {
            viewModel.pollMallPayStatus(payInfo!!.order!!)
        }
    }

}
