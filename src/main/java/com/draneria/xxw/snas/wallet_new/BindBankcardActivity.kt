/*
 * Runs the screen that binds a bank card to a wallet, where the wallet type comes from the
 * launching intent. The bank is set in three ways: a lookup fired by typing the card number, a
 * bank picker screen, or a history picker, and each one overwrites the shared bankBean.
 * validateInput gates every request and makes sure a bank is set before bankCode is read. For
 * HUIFU2 wallets, binding takes two steps: fetchBindCardCode first, then verifyBindCard using the
 * stored bindCardInfo. Other types send one getBindCardCode request from the bind button. Once
 * bindCardResult turns true, the card is saved locally through BankcardStore and the screen
 * finishes with RESULT_OK.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.isPhoneNumber
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.WalletType
import app.net.AttestationViewModel
import app.net.BankcardStore
import app.net.BankcardViewModel
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.loadImage
import app.net.onClick
import app.net.startCountdown

class BindBankcardActivity : BaseTitleActivity() {

    /**
     * Falls back to -1 when the extra is missing. It is read lazily so the intent exists by the
     * time it is first used, and it decides between the two-step and one-step bind flows.
     */
    private val walletType: Int by lazy { intent.getIntExtra("walletType", -1) }
    /**
     * Stays null until a lookup or picker fills it. The later bankCode!! reads run only after
     * validateInput has rejected a null value here.
     */
    private var bankBean: BankBean? = null

    private val attestationViewModel: AttestationViewModel by lazy { getViewModel(this, AttestationViewModel::class.java) }
    private val viewModel: BankcardViewModel by lazy { getViewModel(this, BankcardViewModel::class.java) }

    /**
     * These request codes tell onActivityResult which picker returned, since both pickers put
     * their result under the same "bankcard" key.
     */
    private val requestCodeChoose = 1
    private val requestCodeHistory = 2
    /**
     * Built once in initViews and reused each time the account type label is tapped.
     */
    private var typePopupWindow: PopupWindow? = null
    /**
     * Only the history picker sets this.
     */
    private var newBankcard: NewBankcard? = null

    companion object {
        /**
         * Sends HUIFU wallets to FastPayBindBankcardActivity and every other code to this
         * activity, passing walletType along in both cases.
         */
        fun start(context: Activity, walletType: Int) {
            if (walletType == WalletType.HUIFU.code) {
                context.startActivity(
                    Intent(
                        context, FastPayBindBankcardActivity::class.java
                    ).putExtra("walletType", walletType)
                )
            } else {
                context.startActivity(
                    Intent(
                        context, BindBankcardActivity::class.java
                    ).putExtra("walletType", walletType)
                )
            }
        }
    }

    override fun initTitleBar(mBar: MultipleTitleBar) {
        mBar.setCenterText("绑定银行卡").setOnViewClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_bankcard
    }

    /**
     * Builds the popup first so the type label's click handler has one to show. It then wires the
     * listeners, fills the fields from the cached user and registers the observers. attestation()
     * is requested last.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        typePopupWindow = createTypePopup()

        // Only HUIFU2 shows the phone check row and its get-code button, and for this type the
        // bind button also needs the code typed into et_phone_code.
        if (walletType == WalletType.HUIFU2.code) {
            findViewById<LinearLayout>(R.id.bankcard_phone_check_layout).visibility = View.VISIBLE
            val getCodeTv = findViewById<TextView>(R.id.get_code)
            getCodeTv.onClick {
                if (validateInput()) {
                    // A successful request is expected to fill viewModel.bindCardInfo, which the
                    // bind button later needs before it will send verifyBindCard.
                    viewModel.fetchBindCardCode(
                        bankBean?.bankCode!!,
                        findViewById<EditText>(R.id.bankcard_number).text.toString().trim(),
                        findViewById<EditText>(R.id.bankcard_phone_number).text.toString().trim(),
                        walletType
                    )
                }
            }
        }

        findViewById<TextView>(R.id.bankcard_type).onClick {
            typePopupWindow?.showAsDropDown(
                it,
                0,
                0,
                Gravity.END
            )

        }
        // Starts disabled; its text is set from code by the lookup and picker results.
        findViewById<TextView>(R.id.bankcard_type_choose).isEnabled = false
        findViewById<TextView>(R.id.bankcard_type_choose).onClick {
            startActivityForResult(
                Intent(this, ChooseBankcardActivity::class.java)
                    .putExtra("walletType", walletType),
                requestCodeChoose
            )
        }
        findViewById<EditText>(R.id.bankcard_number).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // This runs on every edit, including setText from the history picker. For example, the
            // 16th character triggers a query, and each later character triggers another one. The
            // length counts raw characters, not just digits.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Look up the card's bank once enough digits are entered
                    if (it.length > 15) {
                        viewModel.queryBankInfo(it.toString(), walletType)
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.bankcard_history).onClick {
            startActivityForResult(
                Intent(this, ChooseBankcardHistoryActivity::class.java)
                    .putExtra("walletType", walletType), requestCodeHistory
            )
        }
        // Every path first passes validateInput. For HUIFU2, null fields in bindCardInfo are sent
        // as empty strings. For other types, the screen closes only when bindCardResult later
        // turns true.
        findViewById<TextView>(R.id.bind).onClick {
            if (validateInput()) {
                if (walletType == WalletType.HUIFU2.code) {
                    if (findViewById<EditText>(R.id.et_phone_code).text.toString().trim().isEmpty()) {
                        showToast("请输入验证码")
                        // Returns from the click lambda without sending a request.
                        return@onClick Unit
                    }
                    // bindCardInfo is expected to be filled by a successful fetchBindCardCode;
                    // until then no bind request is sent and the user is asked to fetch a code
                    // first.
                    if (viewModel.bindCardInfo != null) {
                        viewModel.verifyBindCard(
                            bankBean?.bankCode!!,
                            findViewById<EditText>(R.id.bankcard_number).text.toString().trim(),
                            findViewById<EditText>(R.id.bankcard_phone_number).text.toString()
                                .trim(),
                            viewModel.bindCardInfo!!.linkId ?: "",
                            viewModel.bindCardInfo!!.authSn ?: "",
                            viewModel.bindCardInfo!!.requestNo ?: "",
                            findViewById<EditText>(R.id.et_phone_code).text.toString().trim(),
                            walletType
                        )
                    } else {
                        showToast("请获取验证码")
                    }
                } else {
                    viewModel.getBindCardCode(
                        bankBean?.bankCode!!,
                        findViewById<EditText>(R.id.bankcard_number).text.toString().trim(),
                        findViewById<EditText>(R.id.bankcard_phone_number).text.toString().trim(),
                        walletType
                    )
                }
            }
        }
        // Prefills the nickname and the reserved phone number from the cached user; the phone
        // field can still be edited before validation.
        val user = UserCache.getInstanceLazy().getUser()
        findViewById<TextView>(R.id.nickname).text = user.nickName
        findViewById<EditText>(R.id.bankcard_phone_number).setText(user.phone)

        // Only a true result starts the get-code countdown, with the same color passed for both
        // states. bindUntilDestroy ties the countdown to this activity's lifetime.
        viewModel.bindCardCodeResult.observe(this) {
            if (it == true) {
                findViewById<TextView>(R.id.get_code)?.let { textView ->
                    textView.startCountdown(
                        bindUntilDestroy(),
                        ContextCompat.getColor(this, R.color.main_color2),
                        ContextCompat.getColor(this, R.color.main_color2),
                        getString(R.string.get_auth_code)
                    )
                }
            }
        }
        // Shows the verified name and ID number that attestation() returns; a null result leaves
        // both fields as they were.
        attestationViewModel.attestationLiveData.observe(this) {
            it?.run {
                findViewById<TextView>(R.id.name).text = name.toString()
                findViewById<TextView>(R.id.certificate_id).text = idcardNo.toString()
            }
        }
        // Saves the card with the number and phone read from the fields at that moment, the flag
        // set to true and the current walletType. The caller is then told RESULT_OK and the screen
        // closes.
        viewModel.bindCardResult.observe(this) {
            if (it) {
                val bankcardStore = BankcardStore()
                bankcardStore.saveBankCard(
                    NewBankcard(
                        bankBean?.bankCode,
                        bankBean?.bankIco,
                        bankBean?.bankName,
                        findViewById<EditText>(R.id.bankcard_number).text.toString().trim(),
                        null,
                        findViewById<EditText>(R.id.bankcard_phone_number).text.toString().trim(),
                        true,
                        walletType
                    )
                )
                showToast("绑定成功")
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
        // A lookup result replaces any bank picked earlier, so whichever source answers last wins.
        viewModel.bankInfo.observe(this) {
            bankBean = it
            findViewById<ImageView>(R.id.bankcard_type_img).loadImage(bankBean?.bankIco.toString())
            findViewById<TextView>(R.id.bankcard_type_choose).text = bankBean?.bankName.toString()
        }
        attestationViewModel.attestation()

    }


    /**
     * Each menu item only changes the text of the account type label and closes the popup; none of
     * the requests in this class read that label. Because the popup is focusable and
     * outside-touchable, a tap outside it closes it. Its size is fixed in dp and converted to
     * pixels.
     */
    private fun createTypePopup(): PopupWindow {
        val typePopupWindow = PopupWindow()
        val view = layoutInflater.inflate(R.layout.popup_bankcard_type, null)
        val menu1 = view.findViewById<TextView>(R.id.menu1)
        menu1.onClick {
            findViewById<TextView>(R.id.bankcard_type).text = "个人银行账号"
            typePopupWindow.dismiss()
        }
        val menu2 = view.findViewById<TextView>(R.id.menu2)
        menu2.onClick {
            findViewById<TextView>(R.id.bankcard_type).text = "对公银行账号"
            typePopupWindow.dismiss()
        }
        typePopupWindow.contentView = view
        typePopupWindow.isOutsideTouchable = true
        typePopupWindow.width = DensityUtil.dp2px(250f)
        typePopupWindow.height = DensityUtil.dp2px(73f)
        typePopupWindow.isFocusable = true
        return typePopupWindow
    }


    /**
     * Any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeChoose) {
                bankBean = data?.getParcelableExtra("bankcard")
                findViewById<ImageView>(R.id.bankcard_type_img).loadImage(
                    bankBean?.bankIco.toString()
                )
                findViewById<TextView>(R.id.bankcard_type_choose).text =
                    bankBean?.bankName.toString()
            } else if (requestCode == requestCodeHistory) {
                // A history entry is turned into a BankBean, with null and false for the two
                // fields it lacks. Filling the card number afterwards fires the text watcher, so a
                // number longer than 15 characters also starts a lookup that may replace this
                // bankBean.
                newBankcard = data?.getParcelableExtra("bankcard")
                bankBean = BankBean(
                    newBankcard?.bankCode,
                    newBankcard?.bankIco,
                    newBankcard?.bankName,
                    null,
                    false
                )
                findViewById<ImageView>(R.id.bankcard_type_img).loadImage(
                    newBankcard?.bankIco.toString()
                )
                findViewById<TextView>(R.id.bankcard_type_choose).text =
                    newBankcard?.bankName.toString()
                findViewById<EditText>(R.id.bankcard_number).setText(newBankcard?.cardNo.toString())
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast: a bank must be set,
     * then the card number must be non-empty, then the phone must pass isPhoneNumber. For example,
     * an empty form fails on the missing bank and shows the enter-card-number prompt.
     */
    private fun validateInput(): Boolean {
        return when {
            bankBean == null -> {
                showToast("请输入银行卡号")
                false
            }
            findViewById<EditText>(R.id.bankcard_number).text.toString().trim().isEmpty() -> {
                showToast("请输入正确的卡号")
                false
            }
            !isPhoneNumber(
                findViewById<EditText>(R.id.bankcard_phone_number).text.toString().trim()
            ) -> {
                showToast("请输入正确的预留号码")
                false
            }
            else -> true
        }
    }

}
