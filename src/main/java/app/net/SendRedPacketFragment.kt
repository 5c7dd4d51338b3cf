/*
 * Form for sending a group red packet, with amount, count and remark fields. A text watcher keeps
 * the typed amount to two decimals and shows it formatted in tvMoney. When either field gains
 * focus, it is cleared and flagged as edited, so restoreInputs will not overwrite it with values
 * from the host activity's memberMap. The send button validates the input and passes a parameter
 * map to the host NewSendRedpacketActivity. With any other host, nothing is sent.
 */
package app.net

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import com.draneria.xxw.snas.wallet.redpacket.NewSendRedpacketActivity
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.LinkedHashMap

class SendRedPacketFragment : BaseFragment(), View.OnClickListener {
    /**
     * These flags become true the first time their field gains focus. They stop restoreInputs from
     * refilling that field, and nothing here resets them.
     */
    var numEdited = false
    var moneyEdited = false
    //焦点监听
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        onFocusChanged(v, hasFocus)
    }
     //发送拼手气红包
    private fun sendRedPacket() {
        // 1. 获取留言（祝福语）
        val remark = requireView().findViewById<EditText>(R.id.editRemark).text.toString().trim { it <= ' ' }

        // 2. 验证红包金额
        val moneyStr = requireView().findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' }
        // An empty amount is caught before parsing, so it gets its own message rather than the
        // invalid-amount one.
        if ("" == moneyStr) {
            ToastUtil.showToast("请输入红包金额")
            return
        }

        // 转换金额
        var money = 0.0
        // If the text can't be parsed as a double, money stays at 0.0 and the next check rejects
        // it.
        try {
            money = requireView().findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' }.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (money <= 0) {
            ToastUtil.showToast("红包金额有误，请重试")
            return
        }

        // 3. 验证红包个数
        var count = 0
        try {
            // Unparsable text leaves count at 0, so a non-numeric count is caught by the check below.
            count = requireView().findViewById<EditText>(R.id.editNum).text.toString().trim { it <= ' ' }.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Negative counts fail here too. The next check requires at least 0.01 per packet: with 10
        // packets the total must be at least 0.10, so 0.09 is rejected.
        if (count < 1) {
            ToastUtil.showToast("请输入红包个数")
            return
        }

        // 4. 验证单个红包金额
        if (money < count * 0.01) {
            ToastUtil.showToast("单个红包不能小于0.01元")
            return
        }
        // If the host is not NewSendRedpacketActivity, a valid form is silently dropped.
        if (activity is NewSendRedpacketActivity) {
            // 通知Activity处理红包发送
            val params = LinkedHashMap<String,Any>().apply {
                // An empty remark becomes the default blessing. The amount goes in as a Double,
                // the count as an Int, and the packet type as the string "0".
                put("rpktContent",remark.ifEmpty { "恭喜发财，大吉大利"  })
                put("amount",money)
                put("rpktCount",count)
                put("rpktType","0")
                put("targetType", MsgTargetTypeEnum.GROUP.typeInt)
            }
           (activity as NewSendRedpacketActivity).sendRedpacket(params)
        }
    }

    private  fun getPayType():NewPayTypeBean?{
        if (activity is NewSendRedpacketActivity) {
             return  (activity as NewSendRedpacketActivity).selectedPayType
        }
        return null
    }

    /**
     * Gaining focus wipes the field. For the amount field, this also runs the text watcher, which
     * resets tvMoney to 0.00.
     */
    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (v is EditText && hasFocus) {
            v.setText("")
            // 更新缓存状态
            when (v.id) {
                com.snas.xianxwu.R.id.editMoney -> moneyEdited = true
                com.snas.xianxwu.R.id.editNum -> numEdited = true
            }
        }
    }
    /**
     * The host's memberMap supplies the saved "amount" and "rpktCount" strings that restoreInputs
     * reads.
     */
    private fun getPacketParams(): Map<String, String>? {
        if (activity is NewSendRedpacketActivity) {
            return  (activity as NewSendRedpacketActivity).memberMap
        }
        return null
    }
    private fun getMaxMoneyBean():RedpacketMaxMoneyBean?{
        if (activity is NewSendRedpacketActivity) {
            return (activity as NewSendRedpacketActivity).maxMoneyBean
        }
        return null
    }

    override fun getLayoutId(): Int = R.layout.fragment_random_redpacket

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvMoney).text = "0.00"
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        val editMoneyEdit =  requireView().findViewById<EditText>(R.id.editMoney)
        editMoneyEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    val snum = s.toString()
                    //数字0第一次出现的位置
                    val posindex0 = snum.indexOf("0", 0, false)
                    //数字小数点出现的位置
                    val posindexdot = snum.indexOf(".", 0, false)
                    // A two-character entry with a leading zero and no dot loses that zero, so
                    // "05" becomes "5". "0." is kept because it contains a dot.
                    if (snum.length == 2 && posindex0 == 0 && posindexdot == -1) {
                        //删除已经输入的0
                        s.delete(0, 1)
                    }
                    //检查第一个字符是否是小数点,如果是,直接在前面插入0
                    if (posindexdot == 0) {
                        // ".5" becomes "0.5". The insert fires afterTextChanged again, and that
                        // nested pass updates tvMoney, so this pass returns early.
                        s.insert(0, "0")
                        return
                    }
                    //检查小数保留两位
                    //多余小数位的起始位置
                    val first0 = posindexdot + 3
                    //最后面多余的位置
                    val beyond0 = posindexdot + 1 + 3
                    //判断是否有小数再决定
                    if (snum.length - posindexdot - 1 > 2 && posindexdot != -1) {
                        // Only one excess decimal is removed per pass: for "1.234" the dot is at
                        // 1, so the range 4 to 5 is deleted, leaving "1.23".
                        s.delete(first0, beyond0)
                    }
                    // The display is rounded HALF_UP to two places, so "5" shows as 5.00. If the
                    // text doesn't parse as a number, it is shown raw.
                    try {
                        val money = s.toString().toDouble()
                        val formatter = DecimalFormat("0.00").apply {
                            roundingMode = RoundingMode.HALF_UP
                        }
                        requireView().findViewById<TextView>(R.id.tvMoney).text = formatter.format(
                            money
                        )
                    } catch (e: Exception) {
                        requireView().findViewById<TextView>(R.id.tvMoney).text = s
                    }
                }else{
                    // An empty field resets the display to 0.00.
                    requireView().findViewById<TextView>(R.id.tvMoney).text = "0.00"
                }
            }
        })
        requireView().findViewById<EditText>(R.id.editNum).onFocusChangeListener = focusListener
        requireView().findViewById<EditText>(R.id.editMoney).onFocusChangeListener = focusListener

    }
    // 恢复用户输入的金额和红包数量
    fun restoreInputs() {
        // Nothing is restored when the host is not NewSendRedpacketActivity or when it has no
        // saved values.
        val map = getPacketParams() ?: return
        if (map.isEmpty()) return
        // 恢复金额
        if (!moneyEdited && requireView().findViewById<EditText>(R.id.editMoney) != null) {
            // A non-empty saved amount is written back and the cursor placed at its end: "12.5"
            // puts the cursor at 4. A missing or empty value clears the field. setText also runs
            // the amount watcher, which refreshes tvMoney.
            map["amount"]?.takeIf { !it.isEmpty() }?.apply {
                requireView().findViewById<EditText>(R.id.editMoney).setText(map["amount"])
                requireView().findViewById<EditText>(R.id.editMoney).setSelection(
                    map["amount"]?.length ?: 0
                )
            } ?: requireView().findViewById<EditText>(R.id.editMoney).text.clear()
        }
        // 恢复数量
        if (!numEdited && requireView().findViewById<EditText>(R.id.editNum) != null) {
            map["rpktCount"]?.takeIf { !it.isEmpty() }?.apply {
                requireView().findViewById<EditText>(R.id.editNum).setText(map["rpktCount"])
                requireView().findViewById<EditText>(R.id.editNum).setSelection(
                    map["rpktCount"]?.length ?: 0
                )
            } ?: requireView().findViewById<EditText>(R.id.editNum).text.clear()
        }

    }
    // Activity创建后恢复输入
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Restoring here runs after the host activity exists, so the values the host keeps can be
        // read.
        super.onActivityCreated(savedInstanceState)
        restoreInputs()
    }
    override fun onClick(v: View?) {
        // The clicked view is compared by identity with the looked-up send button; other views do
        // nothing.
        when (v) {
            requireView().findViewById<TextView>(R.id.tvSend) -> sendRedPacket()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
