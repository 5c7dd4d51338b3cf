/*
 * Binds a wallet account for the signed-in user after face authentication, with the flow chosen by
 * the wallet type passed in the launching intent. initViews reads that type and a face image URL,
 * registers observers on FaceAuthViewModel's results, and only then calls fetchFaceAuth. For the
 * new-pay type, the confirm button uploads the face image with the typed phone number. For Alipay,
 * the button may first demand an SMS code, then hands off to BindThirdAccountActivity and closes
 * when that screen returns RESULT_OK. alipayCodeRequired is shared between setup and the confirm
 * handler.
 */
package com.draneria.xxw.snas.wallet.bindaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.FaceAuthViewModel
import app.net.ImageLoader
import app.net.ToastUtil
import app.net.UserRepository
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Ready
import com.draneria.xxw.snas.util.WalletEnum
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_bind_wallet.*
import io.reactivex.schedulers.Schedulers

class BindWalletActivity : BaseTitleActivity() {

    /**
     * Kept as the default when the intent carries no "walletType" extra.
     */
    private var walletType: WalletEnum = WalletEnum.WALLET_NEW_PAY

    private var faceImageUrl: String = ""
    /**
     * Seeded from the cached user, then possibly replaced by the server response. A confirm tap
     * before that response arrives uses the cached value.
     */
    private var alipayCodeRequired: Boolean = false
    /**
     * onActivityResult compares against this to tell the bind screen's result apart from any
     * other.
     */
    private val bindRequestCode = 20001
    private val viewModel: FaceAuthViewModel by lazy {
        getViewModel(this, FaceAuthViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_wallet

    private fun showMaskedPhone() {
        val user = UserCache.instance.getUser()
        // Characters 3 to 6 become "****", so "13812345678" shows as "138****5678". A phone shorter
        // than 3 characters, or none, is shown as it is.
        val phone = StringBuilder(user?.phone ?: "")
        // Hide the middle digits of the phone number
        if (phone.length >= 3) phone.replace(3, 7, "****")
        // The tip string takes the masked number as its format argument.
        verifyCodePhoneNum.text = getString(R.string.tip_send_code, phone)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        walletType = intent.getSerializableExtra("walletType") as WalletEnum?
            ?: WalletEnum.WALLET_NEW_PAY
        faceImageUrl = intent.getStringExtra("faceImageUrl") ?: ""

        // Each emission restarts the countdown text on the code button, bound to the activity's
        // lifetime through bindUntilDestroy.
        viewModel.smsResult.observe(this) { sendingCode ->
            getVerifyCode?.let { btn ->
                ImageLoader.setCountdownText(
                    btn, bindUntilDestroy(),
                    ContextCompat.getColor(this, R.color.main_color),
                    ContextCompat.getColor(this, R.color.middle_gray_2),
                    getString(R.string.get_auth_code)
                )
            }
        }

        viewModel.faceAuth.observe(this) { data ->
            data?.let {
                tvName.text = it.surname
                tvIdcard.text = it.idcard
            }
        }

        // Only a true result acts. The cached user's wallet with the WALLET_NEW_PAY id is flagged
        // bound and saved before closing. If no such wallet exists, the user is saved unchanged.
        viewModel.uploadResult.observe(this) { bindSuccess ->
            if (bindSuccess) {
                val user = UserCache.instance.getUser()
                user.activeWallets?.find {
                    it.walletType == WalletEnum.WALLET_NEW_PAY.id
                }?.bind = true
                UserCache.instance.saveUser2(user)
                ToastUtil.show("绑定成功")
                finish()
            }
        }

        // Called after the observers above are registered, so its result fills the name and ID
        // fields.
        viewModel.fetchFaceAuth()

        // The phone input and its label appear only for the new-pay type, whose upload sends that
        // number.
        ImageLoader.setVisible(etPhone, walletType == WalletEnum.WALLET_NEW_PAY)
        ImageLoader.setVisible(tvPhoneLab, walletType == WalletEnum.WALLET_NEW_PAY)

        if (walletType == WalletEnum.WALLET_ALIPAY) {
            alipayCodeRequired = UserCache.instance.getUser().alipayCodeStatus == true
            ImageLoader.setVisible(groupValidate, alipayCodeRequired)
            if (UserCache.instance.getUser().alipayCodeStatus == true) {
                showMaskedPhone()
            }
            // The code button gets a listener only when the cached user has a phone, so otherwise
            // tapping it does nothing.
            UserCache.instance.getUser()?.phone?.let { phone ->
                getVerifyCode.setOnClickListener {
                    viewModel.sendVerifyCode(phone)
                }
            }
            // Only enabled users get the server refresh. Its flag overrides the cached one, with
            // missing data counting as false.
            if (UserCache.instance.getUser().isEnabled) {
                UserRepository.fetchReadyData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseNetObserver<BaseNetBean<Ready>>() {
                        override fun onSuccess(t: BaseNetBean<Ready>) {
                            alipayCodeRequired = t.data?.alipayCodeStatus ?: false
                            ImageLoader.setVisible(groupValidate, alipayCodeRequired)
                            if (t.data?.alipayCodeStatus == true) {
                                showMaskedPhone()
                            }
                        }
                    })
            }
        } else if (walletType == WalletEnum.WALLET_NEW_PAY) {
            // New-pay binding never asks for an SMS code.
            ImageLoader.setVisible(groupValidate, false)
        }

        tvSure.setOnClickListener {
            when (walletType) {
                WalletEnum.WALLET_NEW_PAY -> {
                    val phone = etPhone.text.toString()
                    viewModel.uploadFaceImage(phone, faceImageUrl)
                }

                WalletEnum.WALLET_ALIPAY -> {
                    // Drops leading and trailing characters at or below a space, the same rule as
                    // Java's String.trim.
                    val verifyCode = etVerifyCode.text.toString().trim { it <= ' ' }
                    // When no code is required, an empty code is allowed through and passed on as
                    // an empty string.
                    if (alipayCodeRequired && verifyCode.isEmpty()) {
                        ToastUtil.show("请输入手机验证码")
                        return@setOnClickListener
                    }
                    val intent = Intent(this, BindThirdAccountActivity::class.java)
                    intent.putExtra("faceImage", faceImageUrl)
                    intent.putExtra("verifyCode", verifyCode)
                    startActivityForResult(intent, bindRequestCode)
                }

                else -> {}
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("绑定账户").setOnViewClickListener {
            finish()
        }
    }

    /**
     * A RESULT_OK from the bind screen closes this one too. A cancel or any other result leaves it
     * open for another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == bindRequestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
