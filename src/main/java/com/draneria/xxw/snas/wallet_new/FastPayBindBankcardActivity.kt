/*
 * Lets the signed-in user bind a bank card to a wallet, identified by the walletType extra,
 * through an SMS-confirmed fast-pay flow. The bank is set in `selectedBank` by one of three paths,
 * and whichever path answers last wins: a lookup once the typed card number is long enough, the
 * bank list screen, or the card history screen. The get-code button sends the card details to
 * `FastPayViewModel` to request an SMS. The confirm button verifies the entered code. The verify
 * result then either saves the card locally and closes, or moves to a result screen using the `id`
 * and `requestNo` of the last SMS response. If no SMS was sent from this instance, those two
 * extras are null.
 */
package com.draneria.xxw.snas.wallet_new

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.AttestationViewModel
import app.net.BankcardStore
import app.net.BaseTitleActivity
import app.net.loadImage
import app.net.setOnClickAction
import app.net.startCountdown
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Attestation
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.FastPaySendSmsBean
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.register.RegisterAgreementActivity

class FastPayBindBankcardActivity : BaseTitleActivity() {
    /**
     * Defaults to -1 when the extra is missing. The value is passed unchanged to the bank lookup,
     * both chooser screens, the SMS parameters, code verification, the result screen and the saved
     * card.
     */
    private val walletType by lazy {
        intent.getIntExtra("walletType", -1)
    }
    private val attestationViewModel by lazy { getViewModel(this, AttestationViewModel::class.java) }
    /**
     * Request code 1 marks a result from the bank list screen, and `newBankcardRequestCode` (2)
     * marks one from the history screen, so `onActivityResult` can tell them apart.
     */
    private val bankRequestCode = 1

    private val viewModel by lazy {
        getViewModel(this, FastPayViewModel::class.java)
    }

    companion object Launcher {
        /**
         * Puts walletType in the extra that the lazy `walletType` property reads later.
         */
        fun start(context: Activity, walletType: Int) {
            context.startActivity(
                Intent(context, FastPayBindBankcardActivity::class.java)
                    .putExtra("walletType", walletType)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fast_pay_bind_bankcard

    private val newBankcardRequestCode = 2
    /**
     * Set only by a history-screen result, and read only while that result is applied.
     */
    private var newBankcard: NewBankcard? = null
    /**
     * The last of three writers wins: the list result, the history result, or the `bankInfo`
     * lookup. `validateInput` refuses to proceed while this is null.
     */
    private var selectedBank: BankBean? = null

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setTitle("绑定银行卡").setOnViewClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as the user backing out, leaves the current bank and fields
        // as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == bankRequestCode) {
                selectedBank = data?.getParcelableExtra("bankcard")
                findViewById<ImageView>(R.id.bankcard_type_img).loadImage(
                    selectedBank?.bankIco.toString()
                )
                findViewById<TextView>(R.id.bankcard_type_choose).text =
                    selectedBank?.bankName.toString()
            } else if (requestCode == newBankcardRequestCode) {
                newBankcard = data?.getParcelableExtra("bankcard")
                // The history entry is rebuilt as a BankBean so that validateInput and the SMS
                // parameters treat it like a bank picked from the list; select is forced to false.
                selectedBank = BankBean(
                    newBankcard?.bankCode,
                    newBankcard?.bankIco,
                    newBankcard?.bankName,
                    null,
                    select = false
                )
                findViewById<ImageView>(R.id.bankcard_type_img).loadImage(
                    newBankcard?.bankIco.toString()
                )
                findViewById<TextView>(R.id.bankcard_type_choose).text =
                    newBankcard?.bankName.toString()
                // Setting the card number fires the `TextWatcher` from `initView`. A history card
                // number longer than 15 characters therefore also starts a `fetchBankInfo` lookup,
                // and its `bankInfo` result can replace the bank that was just set.
                findViewById<EditText>(R.id.bankcard_number).setText(
                    newBankcard?.cardNo.toString()
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        initView()
        // The phone number is only prefilled; it stays editable, and the SMS and save steps read
        // whatever the field holds at that moment.
        val user = UserCache.getInstanceLazy().user
        findViewById<TextView>(R.id.nickname).text = user.nickName
        findViewById<EditText>(R.id.bankcard_phone_number).setText(user.phone)
        // Null attestations are skipped, so the name and ID fields stay blank until a non-null
        // value arrives.
        attestationViewModel.getAttestation().observe(this) {
            it ?: return@observe
            findViewById<TextView>(R.id.name).text = it.name.toString()
            findViewById<TextView>(R.id.certificate_id).text = it.idcardNo.toString()
        }
        // Any non-null SMS response starts the countdown on the get-code button. The countdown is
        // tied to this activity's destruction.
        viewModel.sendSmsResult.observe(this) {
            it ?: return@observe
            findViewById<TextView>(R.id.get_code)?.startCountdown(
                bindUntilDestroy(),
                ContextCompat.getColor(this, R.color.main_color2),
                ContextCompat.getColor(this, R.color.main_color2),
                getString(R.string.get_auth_code)
            )
        }
        viewModel.smsVerifyResult.observe(this) {
            // 1 means the code was verified, 0 sends the user to the result screen, and any other
            // value (including null) only shows a toast and keeps the user here.
            when (it) {
                1 -> {
                    // Bank, card number and phone are read when the verify result arrives, not
                    // when the SMS was sent. Edits made between the two steps therefore end up in
                    // the saved card.
                    BankcardStore().saveBankCard(
                        NewBankcard(
                            selectedBank?.bankCode,
                            selectedBank?.bankIco,
                            selectedBank?.bankName,
                            findViewById<EditText>(R.id.bankcard_number).text.toString()
                                .trim(),
                            null,
                            findViewById<EditText>(R.id.bankcard_phone_number).text.toString()
                                .trim(),
                            true,
                            walletType
                        )
                    )
                    showToast("绑定成功")
                    finish()
                }
                0 -> FastPayBindBankcardResultActivity::class.java.also { clazz ->
                    startActivity(Intent(this, clazz).also { intent ->
                        intent.putExtra("id", viewModel.sendSmsResult.value?.id)
                        intent.putExtra(
                            "requestNo",
                            viewModel.sendSmsResult.value?.requestNo
                        )
                        intent.putExtra("walletType", walletType)
                    })
                    finish()
                }
                else -> {
                    showToast("未知错误")
                }
            }
        }
        // A lookup result replaces any bank picked earlier from the list or history screen.
        viewModel.bankInfo.observe(this) {
            selectedBank = it
            findViewById<ImageView>(R.id.bankcard_type_img).loadImage(selectedBank?.bankIco.toString())
            findViewById<TextView>(R.id.bankcard_type_choose).text =
                selectedBank?.bankName.toString()
        }
        // Called after all observers are registered, so its result reaches the observer above.
        attestationViewModel.loadAttestation()
    }

    private fun initView() {
        // The `type2` choice shows the extra layout and also makes expiry and security code
        // mandatory in `validateInput`.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
            findViewById<LinearLayout>(R.id.type2Layout).setVisible(checkedId == R.id.type2)
        }
        findViewById<EditText>(R.id.bankcard_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // No lookup runs at 15 characters; typing the 16th triggers one. Every later
                // change while the text stays above 15 characters triggers another, including
                // deletions from 18 down to 16.
                if (s.length > 15)
                    viewModel.fetchBankInfo(s.toString(), walletType)
            }

        })
        // The bank label starts disabled, and nothing in this class enables it again.
        findViewById<TextView>(R.id.bankcard_type_choose).isEnabled = false
        findViewById<TextView>(R.id.bankcard_type_choose).setOnClickAction {
            startActivityForResult(
                Intent(
                    this,
                    ChooseBankcardActivity::class.java
                ).putExtra("walletType", walletType),
                bankRequestCode
            )
        }
        findViewById<ImageView>(R.id.bankcard_history).setOnClickAction {
            startActivityForResult(
                Intent(
                    this,
                    ChooseBankcardHistoryActivity::class.java
                ).putExtra("walletType", walletType), newBankcardRequestCode
            )
        }
        // `validateInput(false)` skips the auth-code check, since the code has not been sent yet.
        findViewById<TextView>(R.id.get_code).setOnClickAction {
            if (!validateInput(false))
                return@setOnClickAction
            val bankcardExpire =
                findViewById<EditText>(R.id.bankcard_expire).text.toString().trim()
            val bankcardSafeCode =
                findViewById<EditText>(R.id.bankcard_safe_code).text.toString().trim()
            // `bankCode` may still be null here: validation only ensures that `selectedBank`
            // itself is non-null.
            val params = mutableMapOf<String, Any?>(
                "walletType" to walletType,
                "bankCode" to selectedBank?.bankCode,
                "cardNo" to findViewById<EditText>(R.id.bankcard_number).text.toString().trim(),
                "phoneNo" to findViewById<EditText>(R.id.bankcard_phone_number).text.toString()
                    .trim()
            )
            // Expiry and security code are added whenever non-empty, whichever radio is checked.
            // Text typed while `type2` was selected is therefore still sent after switching back.
            if (bankcardExpire.isNotEmpty()) {
                params["expiration"] = bankcardExpire
            }
            if (bankcardSafeCode.isNotEmpty()) {
                params["vipCode"] = bankcardSafeCode
            }
            viewModel.sendSmsWithParams(params)
        }
        findViewById<TextView>(R.id.confirm).setOnClickAction {
            // Field checks run before the agreement check, so a missing field is reported first.
            if (!validateInput(true))
                return@setOnClickAction
            if (!findViewById<CheckBox>(R.id.privacy).isChecked) {
                showToast("请先阅读并同意《快捷支付服务协议》")
                return@setOnClickAction
            }
            // Only the code and walletType are sent; card details are not sent again at this step.
            viewModel.verifySmsCode(
                findViewById<EditText>(R.id.auth_code).text.toString().trim(),
                walletType
            )
        }
        // Builds the checkbox label from a grey lead-in and a clickable agreement title. Tapping
        // the title opens `RegisterAgreementActivity` with type 4 instead of toggling the box.
        SpanUtils.with(findViewById<CheckBox>(R.id.privacy))
            .append("请先阅读并同意")
            .setForegroundColor(Color.parseColor("#bbbbbb"))
            .append("《快捷支付服务协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(
                        Intent(
                            this@FastPayBindBankcardActivity,
                            RegisterAgreementActivity::class.java
                        ).putExtra("type", 4)
                    )
                }

                // Colours the link text and underlines it, overriding the default link styling.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#3B4F74")
                    ds.isUnderlineText = true
                }
            })
            .create()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast. `isAuth` adds
     * the auth-code check used by confirm. For example, a typed number whose lookup has not
     * returned yet fails the first check, because `selectedBank` is still null.
     */
    private fun validateInput(isAuth: Boolean): Boolean {
        if (selectedBank == null) {
            showToast("请输入银行卡号")
            return false
        } else if (findViewById<EditText>(R.id.bankcard_number).text.toString().trim().isEmpty()) {
            showToast("请输入正确的卡号")
            return false
        } else if (isAuth && findViewById<EditText>(R.id.auth_code).text.toString().trim()
                .isEmpty()
        ) {
            showToast("请输入验证码")
            return false
        } else if (findViewById<RadioButton>(R.id.type2).isChecked && findViewById<EditText>(R.id.bankcard_expire).text.toString()
                .trim().isEmpty()
        ) {
            showToast("请输入有效期")
            return false
        } else if (findViewById<RadioButton>(R.id.type2).isChecked && findViewById<EditText>(R.id.bankcard_safe_code).text.toString()
                .trim().isEmpty()
        ) {
            showToast("请输入安全码")
            return false
        }
        return true
    }
}
