// Stand-in for the WePay (SXY) wallet SDK's entry point, an outside payment SDK that no registry serves.
// Its real evoke opens the SDK's own cashier against the WePay server; here nothing is paid: evoke answers
// the caller's callback with a failure unless a test's own call has set `answer` (e.g. "SUCCESS"); a paid evoke
// tells `onPaid`, the WePay server's notice, which token it paid.
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity

class WalletPay private constructor() {

    interface WalletPayCallback {
        fun callback(source: String?, status: String?, errorMessage: String?)
    }

    var walletPayCallback: WalletPayCallback? = null
    /** What the cashier answers to the next evoke; only a test sets it. */
    var answer: String? = null
    /** The WePay server's notice of the token the cashier paid (a test points it at the stand-in backend); taken by the next evoke, like answer. */
    var onPaid: ((String) -> Unit)? = null
    private var activity: Activity? = null

    fun setIsRandomKeyboard(random: Boolean) {}

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun setColor(mainColor: String, backgroundColor: String) {}

    fun evoke(merchantId: String, walletId: String, token: String, businessType: String) {
        val status = answer ?: "FAIL"
        val paid = onPaid
        answer = null
        onPaid = null
        if (status == "SUCCESS") paid?.invoke(token)
        walletPayCallback?.callback(businessType, status, if (status == "FAIL") "钱包未开通或支付未完成" else null)
    }

    fun destroy() {
        activity = null
        walletPayCallback = null
    }

    companion object {
        private val single by lazy { WalletPay() }

        @JvmStatic
        fun getInstance(): WalletPay = single
    }
}
