/*
 * Hands out one SXYWalletApi, created on first read and reused afterwards.
 */
package com.fenretix.sdk

object WalletApiFactory {
    private var sxyWalletApi: WalletApi? = null;
    val walletApi: WalletApi?
        get() {
            if (sxyWalletApi == null) {
                sxyWalletApi = SXYWalletApi();
            }
            return sxyWalletApi
        }
}
