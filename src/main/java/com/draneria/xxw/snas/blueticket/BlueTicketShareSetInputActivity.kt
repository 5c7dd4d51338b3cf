/*
 * Lets the user edit either the per-share maximum ticket count or the random gift package's
 * default amount and count, depending on the "type" extra. When the screen opens it hides the
 * layout for the other mode and pre-fills fields from the setting held by BlueTicketSettingStore.
 * The confirm handler checks the input and sends it to SetViewModel as two-decimal strings. The
 * screen closes when the view model's ticketSuccessLive emits.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import app.net.BaseTitleActivity
import app.net.BlueTicketSettingStore
import app.net.SetViewModel
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketSetting
import java.math.BigDecimal
import java.text.DecimalFormat

class BlueTicketShareSetInputActivity : BaseTitleActivity() {
    private val viewModel: SetViewModel by lazy { getViewModel(this, SetViewModel::class.java) }
    /**
     * Becomes an empty string when the "targetId" extra is missing, so it is never null.
     */
    private val groupId: String by lazy { intent.getStringExtra("targetId") ?: "" }
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * initViews retitles the bar through this field, so initTitleBar must assign it first.
     */
    lateinit var titleBar: MultipleTitleBar

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_share_set_input
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText("分享设置")
            .setOnViewClickListener(object : MultipleTitleBar.OnViewClickListener {
                override fun onReturnClick(view: View) {
                    finish()
                }
            })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (type == 0) {
            titleBar.setCenterText("分享票数设置")
            findViewById<LinearLayout>(R.id.random_set_layout).gone()
            findViewById<LinearLayout>(R.id.maxCountLayout).visible()
            findViewById<TextView>(R.id.tvMaxCountTips).visible()
        } else {
            titleBar.setCenterText("随机礼包设置")
            findViewById<LinearLayout>(R.id.random_set_layout).visible()
            findViewById<LinearLayout>(R.id.maxCountLayout).gone()
            findViewById<TextView>(R.id.tvMaxCountTips).gone()
        }
        // Any field with no stored value keeps its layout hint, and the confirm handler falls back
        // to that hint.
        val singleDate: BlueTicketSetting? = BlueTicketSettingStore.instance.load()
        if (singleDate != null) {
            try {
                // A non-numeric stored amount throws here; the catch below logs it and skips the
                // rest of the pre-fill.
                if (singleDate.amount.toDouble() > 0) {
                    findViewById<EditText>(R.id.etDefaultAmount).setText(singleDate.amount)
                }
                if (singleDate.ticketCount > 0) {
                    findViewById<EditText>(R.id.etDefaultCount).setText(singleDate.ticketCount.toString())
                    // The stored maximum is filled in only when the stored ticket count is
                    // positive.
                    findViewById<EditText>(R.id.etSingleMaxCount).setText(singleDate.maxAmount.toString())
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // Finishes on every emission, whatever its value, including false or null.
        viewModel.ticketSuccessLive.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                finish()
            }
        })
        ViewClickUtil.setOnClick(findViewById<TextView>(R.id.btn_confirm)) {
            // 输入为空时取提示文字
            fun getFieldValue(@IdRes viewId: Int): String {
                val fieldValue: String =
                    findViewById<EditText>(viewId).getText().toString().trim { it <= ' ' }
                return if (fieldValue.isEmpty()) {
                    findViewById<EditText>(viewId).getHint().toString().trim { it <= ' ' }
                } else fieldValue
            }

            if (type == 0) {
                //设置单个最大票数
                try {
                    var maxCount: BigDecimal
                    try {
                        maxCount = BigDecimal(getFieldValue(R.id.etSingleMaxCount))
                    } catch (exception: Exception) {
                        ToastUtil.show("请输入正确的票数")
                        return@setOnClick null
                    }
                    // Rejects values strictly between 0 and 0.01. For example, 0.005 is refused,
                    // while 0 and 0.01 both pass.
                    if (maxCount.toDouble() > 0.00 && maxCount.toDouble() < 0.01) {
                        showToast("票数最小为0.01")
                        return@setOnClick null
                    }

                    viewModel.updateMaxAmount(groupId!!,
                        DecimalFormat("0.00").format(maxCount))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    findViewById<EditText>(R.id.etSingleMaxCount).setText("")
                }
            } else {
                var amount: BigDecimal
                //验证输入有效性
                try {
                    amount = BigDecimal(getFieldValue(R.id.etDefaultAmount))
                } catch (exception: Exception) {
                    ToastUtil.show("请输入正确的票数")
                    return@setOnClick null
                }
                if (amount.toDouble() > 0 && amount.toDouble() < 0.01) {
                    showToast("票数最小为0.01")
                    return@setOnClick null
                }
                //验证输入有效性
                var ticketCount: Int
                try {
                    ticketCount = getFieldValue(R.id.etDefaultCount).toInt()
                } catch (exception: Exception) {
                    ToastUtil.show("请输入正确的个数")
                    return@setOnClick null
                }

                // Amount and count must be both zero or both positive. For example, count 3 with
                // amount 0 is rejected, and so is count 0 with amount 2.
                if (ticketCount > 0 && amount.toDouble() == 0.0) {
                    showToast("请输入默认票数")
                    return@setOnClick null
                }

                if (ticketCount == 0 && amount.toDouble() > 0) {
                    showToast("请输入默认个数")
                    return@setOnClick null
                }

                viewModel.updateTicket(groupId,
                    ticketCount.toString(),
                    DecimalFormat("0.00").format(amount))
            }
        }
    }
}
