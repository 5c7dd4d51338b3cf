/*
 * Lists the wallet operations a caller can start. Each takes the host Activity, a parameter map
 * and a callback that defaults to null, in which case results are not reported. The final method,
 * destory, releases the underlying component.
 */
package com.fenretix.sdk

import android.app.Activity

interface WalletApi {
    fun withdraw(
        activity: Activity,
        params: Map<String, Any>,
        callBack: CallBack? = null
    )

    fun recharge(
        activity: Activity,
        params: Map<String, Any>,
        callBack: CallBack? = null
    )

    fun transfer(
        activity: Activity,
        params: Map<String, Any>,
        callBack: CallBack? = null
    )


    fun redPackage(
        activity: Activity,
        params: Map<String, Any>,
        callBack: CallBack? = null
    )

    fun myBankCard(
        activity: Activity,
        params: Map<String, Any>,
        callBack: CallBack? = null
    )

    fun safeSet(
        activity: Activity,
        params: Map<String, Any>,
        callBack: CallBack? = null
    )

    /**
     * 注销
     */
    fun destory()
}
