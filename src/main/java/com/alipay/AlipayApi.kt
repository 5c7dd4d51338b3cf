/*
 * Declares the two operations: account authorization and order payment.
 */
package com.alipay

import android.app.Activity

interface AlipayApi {
    fun auth(activity: Activity, authInfo: String)
    fun pay(activity: Activity, orderInfo: String)

}
