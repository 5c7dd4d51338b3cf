/*
 * Collects a gift count and a blue ticket amount for a group, then sends them through
 * BlueTicketViewModel.sendTicket. Sending happens either directly or after a payment password
 * dialog, depending on ConfigCache. Both view models are scoped to the activity, so ticketLimit,
 * groupId and the cached group are shared with anything else using them. Defaults arrive later
 * from SetViewModel.blueTicketLive and are written into the same inputs. Each such write fires the
 * text watchers, which clamp the count and refresh the total label through updateTotal.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.net.BaseFragment
import app.net.SetViewModel
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketSetting
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import java.math.BigDecimal
import java.text.DecimalFormat

class BlueTicketGroupRShareFragment : BaseFragment() {
    /**
     * Lazy resolution through requireActivity() means the first access must come after the
     * fragment is attached; initView is the first user.
     */
    private val viewModel: BlueTicketViewModel by lazy {
        getViewModel(requireActivity(), BlueTicketViewModel::class.java)
    }
    private val setViewModel: SetViewModel by lazy {
        getViewModel(requireActivity(), SetViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.fragment_blueticket_random_share

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.member_count).text =
            "${viewModel.ticketLimit}人"
        // Keeps the count at or below ticketLimit. For example, with a limit of 20, typing 35
        // replaces the text with "20", and that setText re-enters this watcher once, where 20 no
        // longer exceeds the limit, so it stops. Text such as "3.5" makes toInt throw, which is
        // printed and leaves the text unchanged. updateTotal runs in every case.
        requireView().findViewById<EditText>(R.id.etTicketCount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val count = requireView().findViewById<EditText>(R.id.etTicketCount).getText().toString()
                if (count.isNotEmpty()) {
                    try {
                        if (count.toInt() > viewModel.ticketLimit) {
                            requireView().findViewById<EditText>(R.id.etTicketCount)
                                .setText(viewModel.ticketLimit.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                updateTotal()
            }
        })
        requireView().findViewById<EditText>(R.id.etCount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateTotal()
            }
        })
        ViewClickUtil.click(requireView().findViewById<TextView>(R.id.btnSend)) {
            val countStr = requireView().findViewById<EditText>(R.id.etTicketCount).getText().toString()
            // Checks run in order: count missing or zero, then amount missing, then amount
            // unparseable or zero. The first failure shows a toast and ends the click.
            if (countStr.isEmpty() || countStr.toDouble().toInt() == 0) {
                showToast("请输入小蓝票礼包个数")
                return@click
            }
            val amountStr = requireView().findViewById<EditText>(R.id.etCount).getText().toString()
            if (amountStr.isEmpty()) {
                showToast("请输入小蓝票数量")
                return@click
            }
            try {
                val amount: BigDecimal = BigDecimal(amountStr)
                // Comparing the two-decimal rounded value as a double rejects every spelling of
                // zero, such as "0" or "0.00", and any amount that rounds to zero.
                if (DecimalFormat("0.00").format(amount.toDouble()).toDouble() == 0.0) {
                    showToast("请输入小蓝票数量")
                    return@click
                }
            } catch (e: Exception) {
                ToastUtil.show("请输入正确的小蓝票数量")
                return@click
            }
            val greetings = requireView().findViewById<EditText>(R.id.editRemark).getText().toString()
            // The amount is rounded to two decimals, so "12.5" becomes "12.50". This same string
            // is shown in the password dialog and passed to sendTicket.
            val totalAmount = DecimalFormat("0.00").format(amountStr.toDouble())
            if (ConfigCache.instance.unneedPwdGiftEnabled) {
                // When password-free gifts are enabled, the call goes out at once with a null
                // password. The other arguments match the dialog path exactly.
                viewModel.sendTicket(
                    totalAmount,
                    viewModel.groupId,
                    greetings,
                    countStr.toDouble().toInt(),
                    0,
                    viewModel.groupId,
                    2,
                    null
                )
            } else {
                // Ask for the payment password before sending
                DialogManager.createBlueTicketPayDialog(requireActivity(),
                    totalAmount, "小蓝票礼包") { pwd ->
                    viewModel.sendTicket(
                        totalAmount,
                        viewModel.groupId,
                        greetings,
                        countStr.toDouble().toInt(),
                        0,
                        viewModel.groupId,
                        2,
                        pwd.encodeText()
                    )
                }
            }
        }
        // The fragment itself is the lifecycle owner here. The amount is filled in only when the
        // setting's amount is positive.
        setViewModel.blueTicketLive.observe(this, Observer<BlueTicketSetting> { setting ->
            try {
                val amount: Double = setting.amount.toDouble()
                if (amount > 0.0) {
                    requireView().findViewById<EditText>(R.id.etCount).setText(setting.amount.toString())
                }
                val group: Group? = viewModel.getCachedGroup()
                // A cached group with giftDefaultSwitch equal to 1 forces a count of "1", ignoring
                // the setting. Otherwise a positive ticketCount is clamped, so 50 with a limit of
                // 20 writes "20".
                if (group != null && group.giftDefaultSwitch == 1) {
                    requireView().findViewById<EditText>(R.id.etTicketCount).setText("1")
                } else if (setting.ticketCount > 0) {
                    if (setting.ticketCount > viewModel.ticketLimit) {
                        requireView().findViewById<EditText>(R.id.etTicketCount)
                            .setText(viewModel.ticketLimit.toString())
                    } else {
                        requireView().findViewById<EditText>(R.id.etTicketCount)
                            .setText(setting.ticketCount.toString())
                    }
                }
            } catch (e: Exception) {
                // A failure anywhere in applying the setting, such as an amount that cannot be
                // converted, is printed and the inputs keep whatever was already written.
                e.printStackTrace()
            }
        })
    }

    /**
     * The total shown is the amount field alone, formatted to two decimals; the count only decides
     * whether a value is shown at all. For example, amount "7" with count "3" shows "7.00". If
     * either field is empty the label shows "0.00", and an unparseable amount reaches the catch,
     * which also shows "0.00".
     */
    private fun updateTotal() {
        try {
            val strJinE = requireView().findViewById<EditText>(R.id.etCount).getText().toString()
            val strNum = requireView().findViewById<EditText>(R.id.etTicketCount).getText().toString()
            if (strJinE.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTotalCount).text = "0.00"
                return
            }
            if (strNum.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTotalCount).text = "0.00"
                return
            }
            requireView().findViewById<TextView>(R.id.tvTotalCount).text =
                DecimalFormat("0.00").format(strJinE.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            requireView().findViewById<TextView>(R.id.tvTotalCount).text = "0.00"
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
