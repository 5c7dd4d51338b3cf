/*
 * Forwards an Alipay pay result's success flag into the model's paySuccess LiveData; authorization
 * results and errors leave the model unchanged.
 */
package com.draneria.xxw.snas.wallet_new

import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult

class AliPayListener(val model: NewWalletViewModel) : OnAliPayListener {
    override fun onPayResult(result: PayResult) {
        model.paySuccess.value = result.isPaySuccess
    }

    override fun onAuthResult(result: AuthResult) {
    }

    override fun onError(e: Throwable) {

    }

}
