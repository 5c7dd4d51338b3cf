/*
 * Drives the WalletPay component for each wallet operation. Every public method hands its
 * Activity, parameters and optional callback to one shared routine. That routine initialises the
 * component, installs a result handler and starts the flow. The businessType entry in the
 * parameters, not the method called, decides which flow runs. Results are mapped onto CallBack's
 * success, cancel and error methods.
 */
package com.fenretix.sdk

import android.app.Activity

import com.fenretix.sdk.wepay.interfaces.WalletPay

class SXYWalletApi : WalletApi {

    /**
     * Created on first use and kept for the life of this object, with the random keyboard turned
     * off.
     */
    private val walletPay: WalletPay by lazy {
        WalletPay.getInstance().apply {
            setIsRandomKeyboard(false)
        }
    }

    private fun evoke(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        walletPay.init(activity)
        walletPay.setColor("#FF5252", "#f3f4f6")
        // A missing key yields the text "null", because toString on a null value returns that. The
        // same holds for the evoke arguments below.
        val businessType = params["businessType"].toString();
        // Installed before evoke so this flow's results reach it. It is reassigned on every call,
        // and results whose source differs from businessType are dropped.
        walletPay.walletPayCallback = object : WalletPay.WalletPayCallback {
            override fun callback(source: String?, status: String?, errorMessage: String?) {
                callBack?.let {
                    // only results for the evoked business type are reported
                    if (source == businessType) {
                        // PROCESS is reported as success. Any other status, including null, goes
                        // to onError.
                        when (status) {
                            "CANCEL", "PROCESS", "SUCCESS" -> {
                                when (status) {
                                    "CANCEL" -> {
                                        kotlin.run {
                                            it.onCancel()
                                        }
                                    }
                                    "SUCCESS", "PROCESS" -> {
                                        kotlin.run {
                                            it.onSuccess()
                                        }
                                    }
                                }
                            }
                            else -> {
                                it.onError(errorMessage)
                            }
                        }
                    }
                }
            }
        }
        walletPay.evoke(
            params["merchantId"].toString(),
            params["walletId"].toString(),
            params["token"].toString(),
            businessType
        )
    }


    override fun withdraw(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        evoke(activity, params, callBack)
    }

    override fun recharge(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        evoke(activity, params, callBack)
    }

    override fun transfer(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        evoke(activity, params, callBack)
    }

    override fun redPackage(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        evoke(activity, params, callBack)
    }

    override fun myBankCard(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        evoke(activity, params, callBack)
    }

    override fun safeSet(activity: Activity, params: Map<String, Any>, callBack: CallBack?) {
        evoke(activity, params, callBack)
    }

    /**
     * Reading walletPay here creates the component if no flow was ever started.
     */
    override fun destory() {
        walletPay.destroy()
    }
}
