/*
 * Shows whether a recharge succeeded, based on the boolean "status" extra, and sets the result
 * image and text to match. Only on success does it post a "recharge_finish" EventMessage on the
 * app EventBus. Leaving the screen opens TypeWalletActivity with the wallet taken from
 * ConfigCache's last wallet type, then finishes this activity.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import app.net.EventBus
import app.net.BaseTitleActivity
import app.net.EventMessage
import app.net.onNoMultipleClick
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.util.ConfigCache

class RechargeResultActivity : BaseTitleActivity() {
    
    override fun getLayoutId(): Int = R.layout.activity_recharge_result
    
    /**
     * Reads the intent only when first needed. A missing "status" extra counts as a failed
     * recharge.
     */
    private val statusLazy = lazy { intent.getBooleanExtra("status", false) }

    /**
     * The wallet screen needs its wallet: the one recharged, whose type the cashier kept as the last used.
     */
    private val wallet by lazy { WalletType.valueOfCode(ConfigCache.INSTANCE.lastWalletType).toWallet() }
    
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("充值结果")
        titleBar.setOnViewClickListener { onCloseClicked(it) }
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        // Both this button and the title bar go back to TypeWalletActivity, with the recharged wallet,
        // instead of just popping the stack.
        findViewById<android.widget.TextView>(R.id.close).apply {
            onNoMultipleClick {
                startActivity(Intent(this@RechargeResultActivity, TypeWalletActivity::class.java).putExtra("data", wallet))
                finish()
            }
        }
        
        if (isSuccess()) {
            findViewById<android.widget.ImageView>(R.id.result_img).setImageResource(R.mipmap.img_recharge_result_success)
            findViewById<android.widget.TextView>(R.id.result_desc).text = "充值成功"
            // The failure branch below posts no event, so listeners hear only about successful
            // recharges.
            EventBus.getInstance().post(EventMessage("recharge_finish"))
        } else {
            findViewById<android.widget.ImageView>(R.id.result_img).setImageResource(R.mipmap.img_recharge_result_fail)
            findViewById<android.widget.TextView>(R.id.result_desc).text = "充值失败"
        }
    }
    
    private fun onCloseClicked(view: android.view.View) {
        startActivity(Intent(this, TypeWalletActivity::class.java).putExtra("data", wallet))
        finish()
    }
    
    /**
     * Returns the cached status, so repeated calls read the intent only once.
     */
    private fun isSuccess(): Boolean = statusLazy.value
}
