/*
 * Guards a wallet action with two checks on a YinShengAuthBean: real-name authentication first,
 * then an optional bound bank card. The callback runs only when both checks pass. Otherwise a
 * confirm dialog offers to open the matching activity.
 */
package com.draneria.xxw.snas.util

import android.app.Activity
import com.draneria.xxw.snas.bean.YinShengAuthBean
import com.draneria.xxw.snas.wallet_new.BindBankcardActivity
import com.draneria.xxw.snas.wallet_new.HuiFuBindBankcardAuthActivity

class HuiFuAuthUtils {



    companion object {

        /**
         * Sits in the companion object, so it is called on the class without creating an instance.
         */
        fun checkAuth(
            activity: Activity,
            authBean: YinShengAuthBean,
            walletType: Int,
            needBankCard: Boolean,
            callback: (() -> Unit)? = null
        ) {
            // Only the value 0 counts as unauthenticated. The return means at most one dialog is
            // shown per call.
            if (authBean.authSign == 0) {
                DialogManager.createConfirmDialog(activity, "实名认证", "钱包还未实名认证，请认证后再试", "取消", "去认证") {
                    HuiFuBindBankcardAuthActivity.start(activity, walletType,authBean.bankBindSign)
                }
                return
            }
            // When needBankCard is false, this check is skipped whatever bankBindSign holds.
            if (authBean.bankBindSign == 0 && needBankCard) {
                DialogManager.createConfirmDialog(activity, "未绑定银行卡", "未绑定银行卡，请绑定后再试", "取消", "去绑定") {
                    BindBankcardActivity.start(activity, walletType)
                }
                return
            }
            // The callback defaults to null, so a passing call with no callback does nothing.
            callback?.invoke()
        }

    }
}
