/*
 * Shows a recharge screen where the user picks or types an amount and then goes on to a payment
 * screen. The wallet type from the launching intent decides whether the tips text shows and which
 * payment activity opens. Preset amounts come from the view model into a three-column grid.
 * Tapping a preset marks it selected and copies its formatted amount into the money field. The
 * recharge button checks the field before launching payment, and a "recharge_finish" event on the
 * bus closes this screen.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.EventBus
import app.net.EventMessage
import app.net.GridSpaceItemDecoration
import app.net.WalletViewModel2
import app.net.setOnSingleClick
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletType

class NewRechargeActivity : BaseTitleActivity() {
    //钱包类型
    private val walletType by lazy {
        // -1 is used when the extra is absent. Any value other than the ALIPAY code hides the tips
        // and opens PayConsoleActivity.
        intent.getIntExtra("walletType", -1)
    }
    private val viewModel by lazy { getViewModel(this, WalletViewModel2::class.java) }
    private val adapter: NewRechargeAmountAdapter by lazy {
        NewRechargeAmountAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)
                // Keeps a single selection: every item's flag is rewritten, so only the tapped
                // position stays true. The full refresh is needed because the previously selected
                // cell must also redraw.
                data.forEachIndexed { index, rechargeAmount ->
                    rechargeAmount.select = index == position
                }
                notifyDataSetChanged()
                // Setting the text also fires the money field's watcher, so the field switches to
                // the larger text size.
                findViewById<EditText>(R.id.money).setText(formatMoney(item.amount))

            }
        }
    }

    /**
     * Both branches send the same "money" and "walletType" extras; only the target activity
     * differs.
     */
    private fun launchPayConsole(money: Double) {
        if (walletType == WalletType.ALIPAY.code) {
            Intent(this, AlipayPayConsoleActivity::class.java).run {
                putExtra("money", money)
                putExtra("walletType", walletType)
                startActivity(this)
            }
        } else {
            Intent(this, PayConsoleActivity::class.java).run {
                putExtra("money", money)
                putExtra("walletType", walletType)
                startActivity(this)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (walletType == WalletType.ALIPAY.code) {
            findViewById<TextView>(R.id.tvRechargeTips).show()
        } else {
            findViewById<TextView>(R.id.tvRechargeTips).hide()
        }

        // Lets a later payment screen close this one by posting an event with the
        // "recharge_finish" key; other keys are ignored.
        EventBus.getDefault().register(this, EventMessage::class.java) { event ->
            if (event.key == "recharge_finish") {
                finish()
            }
        }
        findViewById<TextView>(R.id.recharge).setOnSingleClick {
            //跳转
            if (findViewById<EditText>(R.id.money).text.toString().trim().isEmpty()) {
                showToast("请输入充值金额")
                return@setOnSingleClick
            }
            // Text that does not parse, such as ".", becomes 0.0, so the next check rejects it
            // instead of throwing.
            val money = findViewById<EditText>(R.id.money).text.toString().trim().toDoubleOrNull() ?: 0.0
            if (money <= 0) {
                showToast("请输入有效的充值金额")
                return@setOnSingleClick
            }
            // Catches tiny positive values such as 0.001 that pass the zero check.
            if (money < 0.01) {
                showToast("充值金额不能小于0.01")
                return@setOnSingleClick
            }
            launchPayConsole(findViewById<EditText>(R.id.money).text.toString().trim().toDouble())
        }

        findViewById<EditText>(R.id.money).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // 此方法在文本改变前调用
            }

            // An empty field uses 15sp and any text uses 30sp, so clearing the field shrinks it
            // back.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 此方法在文本改变时调用
                findViewById<EditText>(R.id.money).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    if (s.isEmpty()) 15f else 30f
                )
            }

            override fun afterTextChanged(s: Editable) {
                // 此方法在文本改变后调用
            }
        })


        // Three columns with vertical scrolling turned off, so the grid does not scroll inside
        // itself.
        findViewById<RecyclerView>(R.id.rvList).layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                //返回false，让recyclerView不可垂直滑动
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            GridSpaceItemDecoration(
                DensityUtil.dp2px(10f),
                false
            )
        )
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        //观察数据
        viewModel.rechargeAmounts.observe(this) { list ->
            adapter.setList(list)
        }

        // 加载充值金额列表
        viewModel.loadRechargeAmounts()

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("充值").setOnViewClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_new
    }

}
