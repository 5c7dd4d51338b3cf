/*
 * Drives the wallet screen: each load method calls a network API through singleTransformer and
 * publishes the response data to LiveData or a field. Binding Alipay chains several steps: fetch
 * auth data, run Alipay authorization, show a dialog seeded with authInfo, submit real-name
 * details, then pay with the string the server returns, whose outcome lands in paySuccess.
 * authInfo is filled only by loadAuthInfo, so the dialog receives null unless that call has
 * already succeeded.
 */
package com.draneria.xxw.snas.wallet_new

import androidx.lifecycle.MutableLiveData
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.AliPayAuthData
import com.draneria.xxw.snas.bean.NewWalletBean
import com.draneria.xxw.snas.util.DialogManager
import app.net.AccountApi
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.ToastUtil
import app.net.WalletApi2
import app.net.WalletApi3

class NewWalletViewModel:BaseViewModel() {

    val walletData = MutableLiveData<NewWalletBean>()

    val balance = MutableLiveData<Double>()

    /**
     * Stays null until loadAuthInfo succeeds, and a failed load keeps the previous value;
     * bindAliPay's dialog reads it when authorization completes.
     */
    var authInfo: String? = null

    /**
     * Set to false when the real-name request fails; otherwise AliPayListener writes the Alipay
     * pay result into it.
     */
    val paySuccess = MutableLiveData<Boolean>()

    fun loadAuthInfo() {
        // Errors are swallowed here, so a failed status fetch neither notifies the user nor clears
        // authInfo.
        WalletApi3.fetchStatus()
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                    override fun onError(e: Throwable) {
                    }

                    override fun onSuccess(t: BaseNetBean<String>) {
                        authInfo = t.data
                    }

                })
    }

    fun loadBalance() {
        Net.instance.createService(WalletApi2::class.java).getBalance()
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<Double>>() {
                    override fun onError(e: Throwable) {
                        // Runs the base error handling first, then closes the host activity, so a
                        // failed balance load ends the screen.
                        super.onError(e)
                        view.hostActivity.finish()
                    }

                    override fun onSuccess(t: BaseNetBean<Double>) {
                        balance.value = t.data
                    }
                })

    }

    fun loadWallet() {
        Net.instance.createService(WalletApi2::class.java).walletInfo
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<NewWalletBean>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A wallet info failure closes the screen the same way loadBalance does.
                        view.hostActivity.finish()
                    }

                    override fun onSuccess(t: BaseNetBean<NewWalletBean>) {
                        walletData.value = t.data
                    }
                })
    }

    fun bindAliPay() {
        // The loading indicator is hidden when the auth data arrives, before Alipay authorization
        // starts.
        view.showLoading()
        Net.instance.createService(AccountApi::class.java).getAlipayAuthData()
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<AliPayAuthData>>(view) {
                    override fun onSuccess(t: BaseNetBean<AliPayAuthData>) {
                        view.hideLoading()
                        val data = t.data
                        // With null auth data nothing further happens, and the loading indicator
                        // is already hidden.
                        if (data != null) {
                            val aliPayApi = object : OnAliPayListener {
                                override fun onAuthResult(result: AuthResult) {
                                    // The real-name dialog opens only when authorization succeeded
                                    // and an auth code is present; otherwise the callback does
                                    // nothing.
                                    if (result.isAuthSuccess) {
                                        if (result.authCode != null) {
                                            // The dialog's three values are passed positionally
                                            // into payWithAliPay's trueName, idCard and
                                            // mobile.
                                            DialogManager.createAlipayAuthDialog(hostActivity, authInfo) { name, code, mobile ->
                                                payWithAliPay(name, code, mobile)
                                            }.show()
                                        }
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    ToastUtil.show("\u7ed1\u5b9a\u5931\u8d25")
                                }

                                override fun onPayResult(result: PayResult) {
                                }
                            }
                            // Starts authorization with the server-supplied info string, and the
                            // outcome comes back through aliPayApi's callbacks.
                            AliPayImpl(aliPayApi).auth(hostActivity, data.infostr)
                        }
                    }
                })
    }

    private fun payWithAliPay(trueName: String, idCard: String, mobile: String) {
        view.showLoading()
        // The dialog's values go to the server, and the string returned on success is used as the
        // Alipay pay payload.
        WalletApi3.realNameAuth(trueName, idCard, mobile)
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                    override fun onError(e: Throwable) {
                        view.hideLoading()
                        paySuccess.value = false
                    }

                    override fun onSuccess(t: BaseNetBean<String>) {
                        view.hideLoading()
                        val data = t.data
                        if (data != null) {
                            // A new AliPayListener bound to this model routes the pay outcome into
                            // paySuccess.
                            AliPayImpl(AliPayListener(this@NewWalletViewModel)).pay(hostActivity, data);
                        }
                    }

                })
    }

}
