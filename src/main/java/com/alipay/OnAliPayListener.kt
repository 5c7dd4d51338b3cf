/*
 * Receives parsed authorization and payment results, or an error, from an Alipay operation.
 */
package com.alipay

import com.bean.AuthResult
import com.bean.PayResult

interface OnAliPayListener {
    fun onAuthResult(result: AuthResult)
    fun onPayResult(result: PayResult)
    fun onError(e: Throwable)
}
