/*
 * Collects a total amount, a packet count and an optional remark for a random-split group red
 * packet, checks them, and hands a parameter map to the hosting NewSendRedpacketActivity, which
 * does the actual send. The host also supplies cached send parameters, the pay type and the
 * maximum-amount data, which refreshViews copies into the form. A text watcher on the amount field
 * cleans up what is typed and shows the total to be charged. When zdService reports step sending
 * as enabled, that total is multiplied by the send count, and the same flag shows or hides the
 * count and interval inputs. Once the user focuses the amount or count field, later refreshes stop
 * overwriting it.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import p.a.y.e.a.s.e.net.BaseFragment
import p.a.y.e.a.s.e.net.ImageLoader
import p.a.y.e.a.s.e.net.ToastUtil
import p.a.y.e.a.s.e.net.ZdService
import p.a.y.e.a.s.e.net.ZdServiceFactory

/**
 * Acts as its own click listener for the send button and the pay-type label, and onClick tells
 * them apart.
 */
class RandomRedpacketFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created on first use, so the amount watcher, the step observer and sendRedpacket all read
     * stepEnabled from the same service instance.
     */
    private val zdService: ZdService by lazy { ZdServiceFactory().create() }

    /**
     * Each of these three getters returns null unless the fragment is attached to a
     * NewSendRedpacketActivity, and refreshViews then skips the matching part of the form.
     */
    private fun getSendParams(): Map<String, String>? {
        return if (activity is NewSendRedpacketActivity) {
            (activity as NewSendRedpacketActivity).currentSendParams()
        } else {
            null
        }
    }

    private fun getPayType(): NewPayTypeBean? {
        return if (activity is NewSendRedpacketActivity) {
            (activity as NewSendRedpacketActivity).currentPayType()
        } else {
            null
        }
    }

    private fun getMaxMoneyBean(): RedpacketMaxMoneyBean? {
        return if (activity is NewSendRedpacketActivity) {
            (activity as NewSendRedpacketActivity).currentMaxMoney()
        } else {
            null
        }
    }

    /**
     * Rejects an empty total, a total that does not parse or is not positive, a count below one,
     * and a total too small to give each packet 0.01. Each failure shows a toast and returns
     * without sending.
     */
    private fun sendRedpacket() {
        val remark = requireView().findViewById<EditText>(R.id.editRemark).text.toString().trim { it <= ' ' }
        if ("" == requireView().findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' }) {
            ToastUtil.show("请输入红包总额")
            return
        }
        // Text that does not parse as a double, such as "1.2.3", leaves totalMoney at 0.0, so the
        // positive check below rejects it.
        var totalMoney = 0.0
        try {
            totalMoney = requireView().findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' }.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (totalMoney <= 0) {
            ToastUtil.show("红包总额有误，请重试")
            return
        }
        var pkNum = 0
        try {
            pkNum = requireView().findViewById<EditText>(R.id.editNum).text.toString().trim { it <= ' ' }.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            // A count that cannot be parsed is treated as zero, so the check below rejects
            // it.
            pkNum = 0
        }
        if (pkNum < 1) {
            ToastUtil.show("请输入红包数量")
            return
        }
        // For example, a total of 0.05 split into 6 packets fails, because 0.05 is less than 6 *
        // 0.01 = 0.06.
        if (totalMoney < pkNum * 0.01) {
            ToastUtil.show("单个红包不能小于0.01元")
            return
        }
        // If the host is any other activity, the method ends here with neither a toast nor a send.
        if (activity is NewSendRedpacketActivity) {
            val map = mutableMapOf<String, Any>()
            // An empty remark is replaced by the default greeting before sending.
            map["rpktContent"] = if (remark.isEmpty()) "恭喜发财，大吉大利" else remark
            map["amount"] = totalMoney
            map["rpktCount"] = pkNum
            map["rpktType"] = "0"
            map["targetType"] = MsgTargetTypeEnum.GROUP.typeInt
            // A null LiveData and a null value both count as not enabled, so the packet goes out
            // as a single send.
            val isStepSend = zdService.stepEnabled()?.value == true
            if (isStepSend) {
                // An empty or non-numeric send count or interval falls back to 1.
                val times = try {
                    requireView().findViewById<EditText>(R.id.editSendCount).text.toString().toInt()
                } catch (e: Exception) {
                    1
                }
                val sec = try {
                    requireView().findViewById<EditText>(R.id.editSendStep).text.toString().toInt()
                } catch (e: Exception) {
                    1
                }
                // Unlike amount and rpktCount, which go into the map as a Double and an Int, these
                // two go in as strings.
                map["frequency"] = times.toString()
                map["time"] = sec.toString()
                (activity as NewSendRedpacketActivity).sendStepRedpacket(map, zdService)
            } else {
                (activity as NewSendRedpacketActivity).sendRedpacket(map)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvMoney).text = "0.00"
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPayLable).setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.editMoney).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Editing the Editable here fires this watcher again, so each fix-up step relies on
            // that second pass. Typing "05" becomes "5", and ".5" becomes "0.5" before the early
            // return. "1.234" has three decimals after the dot at index 1, so index 4 is deleted,
            // leaving "1.23".
            override fun afterTextChanged(edit: Editable?) {
                if (edit == null || edit.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvMoney).text = "0.00"
                    return
                }
                val tempStr = edit.toString()
                var posDot = tempStr.indexOf(".")
                var posZero = tempStr.indexOf("0")
                // 两位整数且以0开头时去掉开头的0
                if (tempStr.length == 2 && posZero == 0 && posDot == -1) {
                    edit.delete(0, 1)
                }
                // 第一位是“.”时自动补0
                if (posDot == 0) {
                    edit.insert(0, "0")
                    return
                }
                // 小数超过两位时删掉第三位小数
                if (tempStr.length - posDot - 1 > 2 && posDot != -1) {
                    edit.delete(posDot + 3, posDot + 4)
                }
                // The amount is multiplied by the send count only when step sending is on. For
                // example, "12.5" with a count of 3 shows "37.50". Text that fails to parse is
                // shown unformatted.
                try {
                    var times = 1
                    if (zdService.stepEnabled()?.value == true) {
                        times = try {
                            requireView().findViewById<EditText>(R.id.editSendCount).text.toString()
                                .toInt()
                        } catch (e: Exception) {
                            1
                        }
                    }
                    var useMoney = edit.toString().toDouble() * times
                    val decimalFormat = DecimalFormat("0.00")
                    decimalFormat.roundingMode = RoundingMode.HALF_UP
                    requireView().findViewById<TextView>(R.id.tvMoney).text =
                        decimalFormat.format(useMoney)
                } catch (e: Exception) {
                    requireView().findViewById<TextView>(R.id.tvMoney).text = edit
                }
            }
        })

        // 根据开关显示或隐藏发送次数和间隔
        zdService.loadStepConfig()
        // Bound to the fragment as lifecycle owner, so both groups appear together or are hidden
        // together each time the step flag changes.
        zdService.stepEnabled()?.observe(this, object : Observer<Boolean> {
            override fun onChanged(isShow: Boolean) {
                if (isShow) {
                    requireView().findViewById<Group>(R.id.groupStep).visibility = View.VISIBLE
                    requireView().findViewById<Group>(R.id.groupCount).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<Group>(R.id.groupStep).visibility = View.GONE
                    requireView().findViewById<Group>(R.id.groupCount).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<EditText>(R.id.editNum).onFocusChangeListener = focusListener
        requireView().findViewById<EditText>(R.id.editMoney).onFocusChangeListener = focusListener
        // When the root takes focus, neither edit text holds it at start. A focused field would be
        // cleared and flagged, and refreshViews would then skip filling it.
        requireView().findViewById<ScrollView>(R.id.clRoot).requestFocus()
    }

    /**
     * Once set by focusListener, nothing in this class clears these flags, so for the rest of the
     * fragment's life refreshViews leaves that field as the user typed it.
     */
    private var numFocused = false
    private var moneyFocused = false

    // 获得焦点时清空输入，并记下已手动编辑，之后不再用缓存参数回填
    private val focusListener = object : View.OnFocusChangeListener {
        // For the amount field, clearing the text fires the amount watcher, which resets tvMoney
        // to "0.00".
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if(v is EditText) {
                if(hasFocus) {
                    v.setText("")
                    when (v.id) {
                        com.snas.xianxwu.R.id.editMoney -> {
                            moneyFocused = true
                        }
                        com.snas.xianxwu.R.id.editNum -> {
                            numFocused = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses safe calls on view, so a call made while the fragment has no view skips those lookups.
     * requireView is reached only after a lookup on view has succeeded.
     */
    fun refreshViews() {
        var sendParams = getSendParams()
        val maxMoneyBean = getMaxMoneyBean()
        val payType = getPayType()
        if (maxMoneyBean != null) {
            val textGroupCount = if (activity is NewSendRedpacketActivity) {
                "本群共" + (activity as NewSendRedpacketActivity).groupMemberCount() + "人"
            } else {
                ""
            }
            view?.findViewById<TextView>(R.id.tvMaxHint)?.text =
                "${textGroupCount},单个红包最大可发${maxMoneyBean.getMaxAmount()}元"
            // The hint runs from 0.01 to the host's maximum amount, formatted to two decimals, for
            // example "0.01-200.00" when the maximum is 200.
            view?.findViewById<EditText>(R.id.editMoney)?.hint = "0.01-${DecimalFormat("0.00").format(BigDecimal(maxMoneyBean.getMaxAmount()))}"
        }
        if (payType != null) {
            view?.findViewById<TextView>(R.id.tvPayLable)?.text = payType.itemName
            val iv = view?.findViewById<ImageView>(R.id.tvPayIcon)
            if (iv != null) {
                ImageLoader.loadImage(iv, payType.imgName ?: "")
            }
        }
        if (sendParams != null && sendParams.isNotEmpty()) {
            if(!moneyFocused) {
                if (view?.findViewById<EditText>(R.id.editMoney) != null) {
                    // A missing or empty cached amount clears the field. Otherwise the value is
                    // filled in with the cursor at its end, and setText fires the amount watcher,
                    // which recomputes tvMoney.
                    if (sendParams["amount"].isNullOrEmpty()) requireView().findViewById<EditText>(
                        R.id.editMoney
                    ).text.clear()
                    else {
                        val editMoney = requireView().findViewById<EditText>(R.id.editMoney)
                        editMoney.setText(sendParams["amount"])
                        editMoney.setSelection(sendParams["amount"]?.length ?: 0)
                    }
                }
            }
            if(!numFocused) {
                if (view?.findViewById<EditText>(R.id.editNum) != null) {
                    // Same rule for the count: a missing or empty cached value clears the field,
                    // and a present one is filled in with the cursor at its end.
                    if (sendParams["rpktCount"].isNullOrEmpty()) {
                        requireView().findViewById<EditText>(R.id.editNum).text.clear()
                    } else {
                        val editNum = requireView().findViewById<EditText>(R.id.editNum)
                        editNum.setText(sendParams["rpktCount"])
                        editNum.setSelection(sendParams["rpktCount"]?.length ?: 0)
                    }
                }
            }
        }
    }

    /**
     * Fills the form once the host activity exists, since every value refreshViews reads comes
     * from that activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshViews()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the views looked up by id, so a click on any other view
        // does nothing.
        if (v == requireView().findViewById<TextView>(R.id.tvSend)) {
            sendRedpacket()
        } else if (v == requireView().findViewById<TextView>(R.id.tvPayLable)) {
            // Choosing the pay type is left to the host, and refreshViews shows the chosen type's
            // name and icon on the label.
            if (activity is NewSendRedpacketActivity) {
                (activity as NewSendRedpacketActivity).choosePayType()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_random_redpacket
    }
}
