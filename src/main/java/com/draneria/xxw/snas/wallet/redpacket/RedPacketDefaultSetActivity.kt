/*
 * Lets a group's default red packet (type 0) or gift pack (type 1) amount and count be viewed and
 * edited, with the type and group id read from intent extras. At startup the screen attaches a
 * type-specific observer to the view model's group setting data before asking it to load. The
 * observer writes the stored values into the two input fields as hints. On submit, each blank
 * field falls back to its hint, so untouched fields resend the stored value, and the parsed pair
 * goes through one of two view-model calls chosen by type.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import app.net.BaseTitleActivity
import app.net.GroupSettingViewModel
import app.net.ToastUtil
import java.math.BigDecimal
import java.text.DecimalFormat

class RedPacketDefaultSetActivity : BaseTitleActivity() {

    private val type by lazy { intent.getIntExtra("type",0) }//0红包，1礼包

    /**
     * A missing extra is passed to the view model as an empty string in every call below.
     */
    private val groupId by lazy { intent.getStringExtra("GROUP_ID_KEY") }

    private val viewModel by lazy { getViewModel(this, GroupSettingViewModel::class.java) }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(if (type==0) "运气红包设置" else "礼包默认设置")
            .setRightTextVisible(false)
            .setRightText("删除")
            .setOnViewClickListener { handlerTitleRightClick(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_default_red_packet
    }

    /**
     * Any title bar view other than the right text, such as the back button, closes the screen.
     */
    private fun handlerTitleRightClick(v: View) {
        if (v.id == R.id.right_text) {
            // Saving empty values clears the default setting
            viewModel.updateGroupSetting(groupId ?: "", null, null)
        } else {
            finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.sub).setOnClickListener { onSubmitClick(it) }
        if (type==0){
            // The observer is attached before the load call so that the loaded result reaches the
            // matching handler; red packets load the group setting, gift packs the group detail.
            viewModel.groupSettingLiveData.observe(this) { handlerRedPacketData(it) }
            viewModel.loadGroupSetting(groupId ?: "")
        }else{
            viewModel.groupSettingLiveData.observe(this) { handlerTicketData(it) }
            viewModel.loadGroupDetail(groupId ?: "")
        }

    }

    private fun onSubmitClick(view: View) {
        // Blank input falls back to the hint, which holds the stored value; if both are blank or
        // the text is not an integer, toInt throws, a toast is shown and nothing is sent.
        val strNum = try {
            val strNum = findViewById<EditText>(R.id.editNum).text.toString().trim { it <= ' ' }
            var strNum2=strNum
            if (strNum.isEmpty()) strNum2 = findViewById<EditText>(R.id.editNum).hint.toString().trim { it <= ' ' }
            strNum2.toInt()
        }catch (e: Exception){
            ToastUtil.showToast("请输入正确的个数")
            return
        }
        // The amount uses the same fallback and is parsed as BigDecimal, so text like 12.5 stays
        // exact until it is formatted.
        val amount = try {
            val strNum = findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' }
            var strNum2=strNum
            if (strNum.isEmpty()) strNum2 = findViewById<EditText>(R.id.editMoney).hint.toString().trim { it <= ' ' }
            BigDecimal(strNum2)
        }catch (e: Exception){
            ToastUtil.showToast( if (type==0) "请输入正确的金额" else "请输入正确的张数")
            return
        }
        // The amount is sent with two decimals, so 12.5 becomes "12.50"; the count is the parsed
        // Int turned back into text, so "05" is sent as "5".
        if (type==0){
            viewModel.updateGroupSetting(groupId ?: "", DecimalFormat("0.00").format(amount), strNum.toString())
        }else{
            viewModel.setJoinRedPacket(groupId ?: "", DecimalFormat("0.00").format(amount), strNum.toString())
        }

    }

    /**
     * An absent or empty map clears the typed text in both fields. Otherwise each non-empty value
     * becomes that field's hint and any typed text stays; an empty value clears the field's text
     * but leaves its old hint in place.
     */
    private fun handlerRedPacketData(t: Map<String, String>?) {
        if (t.isNullOrEmpty()) {
            findViewById<EditText>(R.id.editNum).text.clear()
            findViewById<EditText>(R.id.editMoney).text.clear()
        } else {
            if(t.get("amount").isNullOrEmpty()){
                findViewById<EditText>(R.id.editMoney).text.clear()
            }else{
                findViewById<EditText>(R.id.editMoney).hint = t.get("amount")
            }
            if(t.get("rpktCount").isNullOrEmpty()){
                findViewById<EditText>(R.id.editNum).text.clear()
            }else{
                findViewById<EditText>(R.id.editNum).hint = t.get("rpktCount")
            }
        }
    }
    /**
     * Works like the red packet handler, but reads the count from the ticketCount key instead of
     * rpktCount.
     */
    private fun handlerTicketData(t: Map<String, String>?) {
        if (t.isNullOrEmpty()) {
            findViewById<EditText>(R.id.editNum).text.clear()
            findViewById<EditText>(R.id.editMoney).text.clear()
        } else {
            if(t.get("amount").isNullOrEmpty()){
                findViewById<EditText>(R.id.editMoney).text.clear()
            }else{
                findViewById<EditText>(R.id.editMoney).hint = t.get("amount")
            }
            if(t.get("ticketCount").isNullOrEmpty()){
                findViewById<EditText>(R.id.editNum).text.clear()
            }else{
                findViewById<EditText>(R.id.editNum).hint = t.get("ticketCount")
            }
        }
    }
}
