/*
 * Lets the user send a red packet to a group or to a single target. It reads the target and an
 * optional maximum-amount bean from the launching Intent, then wires LiveData observers on three
 * view models. A send click validates the form and either asks sendViewModel to load pay types or,
 * if they are already cached, opens the confirm-pay dialog through PayDialogManager. The dialog
 * callback routes to a wallet, Alipay or bank-card submit method, each of which re-reads the
 * EditTexts and, when zdService's loading LiveData holds true, posts a field map instead of
 * calling the direct pay method. Results return through observers: a successful pay result closes
 * the screen, and a validation bean starts ValidateBankPhoneActivity, whose RESULT_OK also closes
 * it.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bean.PayResult
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewPayValidateBean
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import com.draneria.xxw.snas.util.NewPayTypeEnum
import com.draneria.xxw.snas.util.NewPayValidateType
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.MyWalletViewModel
import com.draneria.xxw.snas.wallet.bankcard.ValidateBankPhoneActivity
import com.fenretix.sdk.WalletApiFactory

import java.math.RoundingMode
import java.text.DecimalFormat

import app.net.BaseTitleActivity
import app.net.DataSource2
import app.net.GroupSettingViewModel
import app.net.PayDialogManager
import app.net.RedPacketServiceFactory
import app.net.ToastUtil

class SendRedPacketActivity : BaseTitleActivity() {

    /**
     * Upper bound for a single packet, set from the Intent extra or from walletViewModel's fetch;
     * here it only fills tvMaxHint.
     */
    var maxMoneyBean: RedpacketMaxMoneyBean? = null

    /**
     * Mirrors the last value of zdService.loadingLiveData; while true, the total under the amount
     * field is multiplied by editSendCount.
     */
    private var stepEnabled = false
    /**
     * Matched in onActivityResult so that only the result of ValidateBankPhoneActivity can finish
     * this screen.
     */
    private val requestCode = 0x6A
    /**
     * Set once the user focuses the count field; from then on fillFormFromMap leaves that field
     * alone.
     */
    private var numEdited = false
    /**
     * Same as numEdited, for the amount field.
     */
    private var moneyEdited = false

    private val sendViewModel by lazy {
        getViewModel(this, SendRedPacketViewMode::class.java)
    }

    private val packetViewModel by lazy {
        getViewModel(this, GroupSettingViewModel::class.java)
    }
    /**
     * Created lazily; init() is called only on the GROUP branch of observeViewModels.
     */
    private val zdService: DataSource2 by lazy {
        RedPacketServiceFactory().create()
    }

    /**
     * Stays GROUP when the Intent carries no targetType extra.
     */
    private var targetType = MsgTargetTypeEnum.GROUP

    /**
     * Empty when the extra is missing; it is still bound in observeViewModels and passed to every
     * submit call.
     */
    private var targetId = ""

    private val walletViewModel by lazy {
        getViewModel(this, MyWalletViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_redpacket
    }

    override fun initViews(bundle: Bundle?) {
        if (intent.hasExtra("targetType")) {
            targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        }
        targetId = intent.getStringExtra("targetId") ?: ""
        if (intent.hasExtra("maxMoney")) {
            maxMoneyBean = intent.getParcelableExtra("maxMoney");
        }
        // Runs after the extras are read because it branches on targetType and binds targetId.
        observeViewModels()
        initListener()
        walletViewModel.redpacketMaxMoney.observe(this) {
            onMaxMoneyChanged(it)
        }
        sendViewModel.walletEnumLiveData.observe(this) {
            onWalletEnum(it)
        }
        sendViewModel.payTypesLiveData.observe(this) {
            onPayTypesChanged(it)
        }
        sendViewModel.validateLiveData.observe(this) {
            startBankPhoneValidation(it)
        }
        sendViewModel.needPasswordLiveData.observe(this) {
            dismissPayDialog(it)
        }
        sendViewModel.payResultLiveData.observe(this) {
            onPayResult(it)
        }
        // The hint comes from the Intent bean if present; otherwise it is fetched and filled in by
        // onMaxMoneyChanged when redpacketMaxMoney emits.
        if (null == maxMoneyBean) {
            walletViewModel.fetchRedpacketMaxMoney();
        } else {
            findViewById<TextView>(R.id.tvMaxHint).text =
                "单个红包最大可发" + maxMoneyBean?.maxAmount + "元"
        }
        // Both fields share focusListener, which clears a field when it gains focus and marks it
        // as edited.
        findViewById<EditText>(R.id.editNum).onFocusChangeListener = focusListener
        findViewById<EditText>(R.id.editMoney).onFocusChangeListener = focusListener
        // Focus goes to the root layout so no EditText holds focus on entry; a focused field would
        // be cleared and flagged by focusListener.
        findViewById<ConstraintLayout>(R.id.clRoot).requestFocus();
    }

    /**
     * A failed result only shows its memo and keeps the form open so the user can retry.
     */
    private fun onPayResult(result: PayResult) {
        if (result.isPaySuccess) {
            ToastUtil.show("操作成功!")
            finish()
        } else {
            ToastUtil.show(result.memo);
        }
    }

    /**
     * The Boolean is ignored; any emission just closes the confirm-pay dialog.
     */
    private fun dismissPayDialog(v: Boolean?) {
        PayDialogManager.dismissSurePay();
    }

    private fun onWalletChanged(enum: WalletEnum) {
    }

    private fun onWalletEnum(walletEnum: WalletEnum) {
        onWalletChanged(walletEnum);
    }

    /**
     * A null bean is stored but leaves the hint text unchanged.
     */
    private fun onMaxMoneyChanged(bean: RedpacketMaxMoneyBean?) {
        maxMoneyBean = bean
        if (null != bean) {
            findViewById<TextView>(R.id.tvMaxHint).text = "单个红包最大可发" + bean.maxAmount + "元"
        }
    }

    /**
     * Password entry goes to the wallet path; a pay-type pick goes to bank card or Alipay, and any
     * other type id does nothing here.
     */
    private val payCallback = object : PayDialogManager.PayChooseListener {

        override fun onPasswordEntered(pwd: String, payTypeBean: NewPayTypeBean) {
            // Nothing is sent when the chosen bean has no walletType.
            payTypeBean.walletType?.let { sendWithWalletType(it, pwd) };
        }

        override fun onPayTypeSelected(payTypeBean: NewPayTypeBean) {
            if (payTypeBean.id == NewPayTypeEnum.TYPE_BANKCARD.id) {
                submitRedPacket();
            } else if (payTypeBean.id == NewPayTypeEnum.TYPE_ALIPAY_CUSTOM.id) {
                // A missing walletType is passed as 0.
                sendWithAlipay(payTypeBean.walletType ?: 0);
            }
        }
    }

    /**
     * Runs when pay types arrive after onSendClick asked loadPayTypes, and opens the same dialog
     * onSendClick opens when the list is already cached.
     */
    private fun onPayTypesChanged(it: List<NewPayTypeBean>?) {
        if (!it.isNullOrEmpty()) {
            // Falls back to the first entry; the loop keeps the last bean with isSelected == 1, so
            // if entries 1 and 3 are both selected, entry 3 is used.
            var current = it.get(0);

            //选中的支付方式
            for (bean in it) {
                if (bean.isSelected == 1) {
                    current = bean;
                }
            }

            // The dialog shows the amount as typed, not the multiplied total from tvMoney.
            val moneyStr = findViewById<EditText>(R.id.editMoney).text.toString();

            PayDialogManager.showSurePay(
                supportFragmentManager,
                moneyStr,
                "红包",
                current,
                sendViewModel.payTypesLiveData.value,
                payCallback
            )
        }
    }

    /**
     * Packs both order ids into a Bundle under extra "data" and tags the flow as
     * TYPE_SEND_REDPACKET; a null bean starts nothing.
     */
    private fun startBankPhoneValidation(data: NewPayValidateBean?) {
        if (null != data) {
            var bundle = Bundle();
            bundle.putString("merOrderId", data.merOrderId)
            bundle.putString("ncountOrderId", data.ncountOrderId);
            val intent = Intent(this@SendRedPacketActivity, ValidateBankPhoneActivity::class.java)
            intent.putExtra("data", bundle);
            intent.putExtra("type", NewPayValidateType.TYPE_SEND_REDPACKET)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Only RESULT_OK from that validation closes this screen; any other result leaves the form as
     * it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvSend)
            .setOnClickListener { it -> onSendClick(it) }
        findViewById<EditText>(R.id.editMoney)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvSend).setEnabled(false);
                        findViewById<TextView>(R.id.tvMoney).setText("￥0.00")
                    } else {
                        var moneyStr = s.toString()
                        var zeroIndex = moneyStr.indexOf("0");
                        var dotIndex = moneyStr.indexOf(".");
                        // A two-character value with a leading 0 and no dot loses the zero, so
                        // "05" becomes "5". The deletion re-enters this watcher, while the rest of
                        // this pass still uses the old moneyStr and indices.
                        if (moneyStr.length == 2 && zeroIndex == 0 && dotIndex == -1) {
                            // 去掉开头多余的0
                            s?.delete(0, 1);
                        }
                        // A leading dot gets a 0 in front, so ".5" becomes "0.5"; the insert
                        // re-enters this watcher, which computes the total, so this pass returns.
                        if (dotIndex == 0) {
                            s?.insert(0, "0");
                            return;
                        }
                        // More than two decimals drops the third one: "1.234" has dotIndex 1 and
                        // length 5, 5-1-1 = 3 > 2, so index 4 is deleted, giving "1.23". The
                        // dotIndex check keeps plain integers out, since with -1 the difference
                        // would equal the whole length.
                        if (moneyStr.length - dotIndex - 1 > 2 && dotIndex != -1) {
                            s?.delete(dotIndex + 3, dotIndex + 4);
                        }
                        try {
                            var count: Int = 1;
                            // With step sending on, the total is the amount times editSendCount;
                            // an empty or unparsable count keeps 1.
                            if (stepEnabled) {
                                try {
                                    count =
                                        findViewById<EditText>(R.id.editSendCount).text.toString()
                                            .toInt();
                                } catch (e: java.lang.Exception) {
                                }
                            }
                            // Uses s after the edits above. Example: "2.5" with count 3 gives 7.5,
                            // shown as ￥7.50 by the HALF_UP "0.00" format; Send is enabled only
                            // when the product is above 0.
                            val money = s.toString().toDouble() * count;
                            val df = DecimalFormat("0.00");
                            df.roundingMode = RoundingMode.HALF_UP;
                            findViewById<TextView>(R.id.tvMoney).text =
                                "￥" + df.format(money)
                            findViewById<TextView>(R.id.tvSend).setEnabled(money > 0)
                        } catch (e: Exception) {
                            // Text that does not parse as a number is echoed as typed and Send
                            // stays disabled.
                            findViewById<TextView>(R.id.tvMoney).text = "￥$s"
                            findViewById<TextView>(R.id.tvSend).setEnabled(false)
                        }
                    }
                }

            });
    }

    private val focusListener = View.OnFocusChangeListener { it, hasFocus ->
        onEditFocusChanged(it, hasFocus);
    }

    /**
     * Gaining focus wipes the field, so a value prefilled from group settings is discarded the
     * first time the user taps it; for editMoney this also runs the watcher, which resets the
     * total to ￥0.00 and disables Send.
     */
    private fun onEditFocusChanged(it: View?, hasFocus: Boolean) {
        if (it is EditText && hasFocus) {
            it.setText("");
            when (it.id) {
                com.snas.xianxwu.R.id.editNum -> {
                    numEdited = true;
                }
                com.snas.xianxwu.R.id.editMoney -> {
                    moneyEdited = true;
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when walletApi is null.
        WalletApiFactory.walletApi?.destory();
    }

    /**
     * Checks run in order: remark at most 10 characters, amount above 0, and for GROUP a non-empty
     * count with at least 0.01 per packet. Example: amount 0.05 with count 6 gives 0.05 < 0.06 and
     * is rejected.
     */
    private fun onSendClick(v: View?) {
        val remark = findViewById<EditText>(R.id.editRemark).text.toString();
        var money = 0.0;
        // An unparsable amount leaves money at 0, which the check below rejects.
        try {
            money = findViewById<EditText>(R.id.editMoney).text.toString().toDouble()
        } catch (e: Exception) {
            e.printStackTrace();
        }
        if (remark.length > 10) {
            ToastUtil.show("留言长度不能大于10")
            return;
        }
        if (money <= 0) {
            ToastUtil.show("红包金额有误，请重试")
            return;
        }

        when (targetType) {
            MsgTargetTypeEnum.GROUP -> {
                val numStr = findViewById<EditText>(R.id.editNum).text.toString();
                if (numStr.isEmpty()) {
                    ToastUtil.show("请输入红包数量")
                    return;
                }
                if (money < (numStr.toInt() * 0.01)) {
                    ToastUtil.show("单个红包不能小于0.01")
                    return;
                }
            }
            MsgTargetTypeEnum.MAM -> {

            }
            else -> {

            }


        }

        // The first click only requests pay types, and onPayTypesChanged opens the dialog once
        // they arrive; later clicks reuse the cached list.
        val payTypes = sendViewModel.payTypesLiveData.value;
        if (payTypes.isNullOrEmpty()) {
            sendViewModel.loadPayTypes(targetType.typeInt);
        } else {
            var current = payTypes.get(0);
            //选中的支付方式
            for (bean in payTypes) {
                if (bean.isSelected == 1) current = bean;
            }
            val moneyStr = findViewById<EditText>(R.id.editMoney).text.toString();
            PayDialogManager.showSurePay(
                supportFragmentManager,
                moneyStr,
                "红包",
                current,
                sendViewModel.payTypesLiveData.value,
                payCallback
            )
        }
    }

    /**
     * Remark and amount are trimmed of spaces and control characters; count falls back to 1 when
     * editNum is empty or not a number.
     */
    private fun sendWithWalletType(walletType: Int, pwd: String? = null) {
        val remark = findViewById<EditText>(R.id.editRemark).text.toString().trim { it <= ' ' };
        val money = findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' };
        var count: Int = 1;
        try {
            count = findViewById<EditText>(R.id.editNum).text.toString().trim { it <= ' ' }.toInt()
        } catch (e: java.lang.Exception) {

        }

        // Target type code sent on: 2 for GROUP, 1 for any other type.
        val tType = if (MsgTargetTypeEnum.GROUP == targetType) 2 else 1

        val datas = zdService.loadingLiveData?.value;

        // A true value sends the packet as a field map through submitForm with sendingType "0" and
        // the step values; false or null calls payRedPacket directly.
        if (datas == true) {
            var frequency: Int = 1;
            try {
                // Frequency and time each fall back to 1 when their field does not parse.
                frequency = findViewById<EditText>(R.id.editSendCount).text.toString().toInt()
            } catch (e: Exception) {

            }
            var time: Int = 1;
            try {
                time = findViewById<EditText>(R.id.editSendStep).text.toString().toInt()
            } catch (e: Exception) {

            }

            val fieldMap: MutableMap<String?, Any?> = mutableMapOf()
            // An empty remark is replaced by a default greeting.
            fieldMap["rpktContent"] = if (remark.isEmpty()) "恭喜发财,财源广进!" else remark
            fieldMap["amount"] = money
            fieldMap["rpktCount"] = count.toString()
            fieldMap["rpktType"] = "0"
            fieldMap["targetId"] = targetId
            fieldMap["targetType"] = tType.toString()
            // pwd.toString() turns a null pwd into the text "null" before encoding.
            fieldMap["walletPwd"] = encodeText(pwd.toString())
            fieldMap["walletType"] = walletType.toString()
            fieldMap["sendingType"] = "0"
            fieldMap["frequency"] = frequency.toString()
            fieldMap["time"] = time.toString()

            sendViewModel.submitForm(zdService, fieldMap);
        } else {
            sendViewModel.payRedPacket(remark, money, count, 0, null, targetId, tType, pwd, walletType)
        }

    }

    /**
     * Gathers the same fields as sendWithWalletType but always calls alipayRedPacket, with no
     * field-map branch; payCallback calls it without a password.
     */
    private fun sendWithAlipay(walletType: Int, pwd: String? = null) {
        val remark = findViewById<EditText>(R.id.editRemark).text.toString().trim { it <= ' ' };
        val money = findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' };
        var count: Int = 1;
        try {
            count = findViewById<EditText>(R.id.editNum).text.toString().trim { it <= ' ' }.toInt()
        } catch (e: java.lang.Exception) {

        }

        val tType = if (MsgTargetTypeEnum.GROUP == targetType) 2 else 1

        sendViewModel.alipayRedPacket(remark, money, count, 0, null, targetId, tType, pwd, walletType)
    }


    /**
     * Bank-card path, always with WALLET_NEW_PAY and no password. In field-map mode sendingType is
     * "1" instead of "0"; otherwise validateRedPacket runs, and its result reaches
     * startBankPhoneValidation through validateLiveData.
     */
    private fun submitRedPacket() {
        val remark = findViewById<EditText>(R.id.editRemark).text.toString().trim { it <= ' ' };
        val money = findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' };
        var count: Int = 1;
        try {
            count = findViewById<EditText>(R.id.editNum).text.toString().trim { it <= ' ' }.toInt()
        } catch (e: java.lang.Exception) {

        }

        val tType = if (MsgTargetTypeEnum.GROUP == targetType) 2 else 1

        val datas = zdService.loadingLiveData?.value;

        if (datas == true) {
            var frequency: Int = 1;
            try {
                frequency = findViewById<EditText>(R.id.editSendCount).text.toString().toInt()
            } catch (e: Exception) {

            }
            var time: Int = 1;
            try {
                time = findViewById<EditText>(R.id.editSendStep).text.toString().toInt()
            } catch (e: Exception) {

            }
            val fieldMap: MutableMap<String?, Any?> = mutableMapOf()
            fieldMap["amount"] = money
            fieldMap["frequency"] = frequency.toString()
            fieldMap["rpktContent"] =
                if (remark.isEmpty()) "恭喜发财,财源广进!" else remark
            fieldMap["rpktCount"] = count.toString()
            fieldMap["rpktType"] = "0"
            fieldMap["sendingType"] = "1"
            fieldMap["targetId"] = targetId
            fieldMap["targetType"] = tType.toString()
            fieldMap["time"] = time.toString()
            fieldMap["walletType"] = WalletEnum.WALLET_NEW_PAY.id.toString()
            sendViewModel.submitForm(zdService, fieldMap)
        } else {
            //调用接口验证银行卡支付
            sendViewModel.validateRedPacket(
                remark,
                money,
                count,
                0,
                null,
                targetId,
                tType,
                null,
                WalletEnum.WALLET_NEW_PAY.id,
                1
            )

        }


    }

    /**
     * GROUP targets observe group info and member count, start zdService and its loading flag, and
     * load group details that prefill the form. MAM hides the count and group rows and switches
     * the labels and refund hint. Other target types change nothing.
     */
    private fun observeViewModels() {
        sendViewModel.bindTarget(targetId)
        when (targetType) {
            MsgTargetTypeEnum.GROUP -> {
                sendViewModel.groupInfoLiveData.observe(this) {
                    onGroupChanged(it)
                }
                sendViewModel.groupCountLiveData.observe(this) {
                    onMemberCountChanged(it)
                }
                zdService.init()
                zdService.loadingLiveData?.observe(this) {
                    onStepEnabledChanged(it);
                };
                packetViewModel.groupSettingLiveData.observe(this) {
                    fillFormFromMap(it)
                }
                // The result arrives in groupSettingLiveData and feeds fillFormFromMap.
                packetViewModel.loadGroupDetail(targetId, false);
            }
            MsgTargetTypeEnum.MAM -> {
                findViewById<LinearLayout>(R.id.llNumContair).visibility = View.GONE;
                findViewById<TextView>(R.id.tvGroupNum).visibility = View.GONE;
                findViewById<TextView>(R.id.tvMoneyTitle).text = "金额";
                findViewById<TextView>(R.id.tvPin).visibility = View.GONE;
                findViewById<TextView>(R.id.tvHint).text = "未领取的红包，将于24小时后发起退款";
            }
            else -> {

            }
        }
    }

    /**
     * Copies "amount" and "rpktCount" into their fields unless the user has already focused them.
     * An empty or missing value clears the field, and otherwise the cursor is moved to the end of
     * the new text. Setting editMoney runs the amount watcher, which refreshes the total and the
     * Send button.
     */
    private fun fillFormFromMap(map: MutableMap<String?, Any?>?) {
        if (!map.isNullOrEmpty()) {
            if (!moneyEdited) {
                if ((map.get("amount") as CharSequence?).isNullOrEmpty()) {
                    findViewById<EditText>(R.id.editMoney).text.clear()
                } else {
                    findViewById<EditText>(R.id.editMoney).setText(map.get("amount") as CharSequence?)
                    findViewById<EditText>(R.id.editMoney).setSelection((map.get("amount") as String?)?.length ?: 0)
                }
            }
            if (!numEdited) {
                if ((map.get("rpktCount") as CharSequence?).isNullOrEmpty()) {
                    findViewById<EditText>(R.id.editNum).text.clear()
                } else {
                    findViewById<EditText>(R.id.editNum).setText(map.get("rpktCount") as CharSequence?)
                    findViewById<EditText>(R.id.editNum).setSelection((map.get("rpktCount") as String?)?.length ?: 0)
                }
            }
        }
    }

    /**
     * Both group observers call updateGroupNum, which reads both LiveData values.
     */
    private fun onMemberCountChanged(it: Long?) {
        updateGroupNum();
    }

    /**
     * Shows nothing until group info has arrived. When groupUserRole is 3 or more and
     * groupNumberSwitch is not 1, the count is masked as "*"; otherwise a missing count shows 0.
     */
    private fun updateGroupNum() {
        val group = sendViewModel.groupInfoLiveData.value;
        if (group != null) {
            if (group.groupUserRole >= 3 && group.groupNumberSwitch != 1) {
                findViewById<TextView>(R.id.tvGroupNum).text =
                    getString(R.string.group_num_fmt, "*")
            } else {
                val count = sendViewModel.groupCountLiveData.value ?: 0L
                findViewById<TextView>(R.id.tvGroupNum).text =
                    getString(R.string.group_num_fmt, count.toString())
            }
        }
    }

    private fun onGroupChanged(it: Group?) {
        updateGroupNum();
    }

    /**
     * Shows both step rows only while the flag is true; the flag also feeds the total in the
     * amount watcher on its next run.
     */
    private fun onStepEnabledChanged(it: Boolean) {
        stepEnabled = it;
        if (it) {
            findViewById<LinearLayout>(R.id.llSendStepContair).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSendCountContair).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llSendStepContair).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSendCountContair).visibility = View.GONE
        }
    }

    /**
     * The right icon is given a resource but hidden; all title-bar clicks go to onTitleBarClick.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.apply {
            setCenterText("发红包")
                .setRightIconVisible(false)
                .setRightIconResource(R.mipmap.more)
                .setOnViewClickListener { onTitleBarClick(it) }
        };
    }

    /**
     * The left icon closes the screen; the right icon or text opens the history screen with
     * WALLET_NEW_PAY as walletType.
     */
    private fun onTitleBarClick(v: View?) {
        when (v?.id) {
            com.draneria.im.db.R.id.left_icon -> {
                finish();
            }
            R.id.right_icon,
            R.id.right_text -> {
                startActivity(Intent(this, RedPacketHistroyActivity::class.java).apply {
                    putExtra("walletType", WalletEnum.WALLET_NEW_PAY);
                });
            }
        }
    }
}
