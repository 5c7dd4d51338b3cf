/*
 * Checks a transfer's remark, sends the transfer through WalletApi3 and then acts on the result
 * according to the wallet type. The loading indicator is shown only after the remark passes its
 * check. It is hidden in onSuccess and in the onError branch where the error parses to a bean. On
 * success, one wallet type passes the server's auth data to the SDK wallet, and two other types
 * finish the host activity straight away. On a parsed error, the server message is shown.
 */
package com.draneria.xxw.snas.wallet.transfer

import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.NetErrorHandler
import app.net.ToastUtil
import app.net.WalletApi3
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.bean.TransferReqVo
import com.draneria.xxw.snas.util.WalletEnum
import com.fenretix.sdk.CallBack
import com.fenretix.sdk.WalletApi
import com.fenretix.sdk.WalletApiFactory
import java.math.BigDecimal

class TransferAccountViewModel : BaseViewModel() {
    val amount = MutableLiveData<BigDecimal?>()

    /**
     * Set only from onError, when the server error code is 30020006, so that observers learn which
     * wallet type the transfer used.
     */
    val walletType = MutableLiveData<WalletEnum?>()

    /**
     * Read from WalletApiFactory on first use, which happens only in the WALLET_SXY success
     * branch; if it is null, that branch only hides loading.
     */
    private val walletApi: WalletApi? by lazy {
        WalletApiFactory.walletApi
    }

    /**
     *  转钱
     * @param amount 金额
     * @param destId 收款人id
     * @param walletTypeId 钱包类型
     * @param remark 留言
     * @param payPwd 支付密码
     */
    fun transfer(
        amount: String,
        destId: String,
        walletTypeId: Int,
        remark: String?,
        payPwd: String?
    ) {
        //校验留言长度，最多10个字
        var remark = remark
        // A null or empty remark becomes "". A non-empty remark is measured by String.length: an
        // 11-character remark shows a toast and returns before showLoading, so no request is sent.
        if (remark == null || remark.isEmpty()) {
            remark = ""
        } else {
            val msgLength = remark.length
            if (msgLength > 10) {
                ToastUtil.show("留言长度不能大于10")
                return
            }
        }
        view.showLoading()

        // The pay password passes through encodeText when present; a null password stays null.
        WalletApi3.transfer(amount, destId, remark, walletTypeId, payPwd?.encodeText())
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<TransferReqVo>>(view) {
                override fun onError(e: Throwable) {
                    // hideLoading and the message run only when this parse returns a bean.
                    val bean: BaseNetBean<*>? = NetErrorHandler.parseErrorFromView(e, this@TransferAccountViewModel.view)
                    if (bean != null) {
                        view.hideLoading()
                        view.showMessage(bean.errMsg ?: "")
                        if (bean.code == 30020006L) {
                            walletType.value = WalletEnum.fromId(walletTypeId)
                        }
                    }
                }

                override fun onSuccess(t: BaseNetBean<TransferReqVo>) {
                    view.hideLoading()
                    // A WALLET_SXY transfer calls the SDK only if data, authData and walletApi are
                    // all non-null.
                    if (walletTypeId == WalletEnum.WALLET_SXY.id) {
                        t.data?.apply {
                            authData?.apply {
                                // A null merchantId or businessType is sent to the SDK as "".
                                walletApi?.transfer(
                                    hostActivity,
                                    mapOf(
                                        "merchantId" to (this.merchantId ?: ""),
                                        "walletId" to walletTypeId,
                                        "token" to this.token,
                                        "businessType" to (this.businessType ?: "")
                                    ),
                                    object : CallBack {
                                        override fun onSuccess() {
                                            ToastUtil.show("操作成功!")
                                            // The activity is finished only after the SDK reports
                                            // success; an SDK error shows its message as a toast,
                                            // and a cancel does nothing.
                                            hostActivity.finish()
                                        }

                                        override fun onError(msg: String?) {
                                            ToastUtil.show("" + msg)
                                        }

                                        override fun onCancel() {
                                        }
                                    }
                                )
                            }
                        }

                    } else if (walletTypeId == WalletEnum.WALLET_NEW_PAY.id || walletTypeId == WalletEnum.WALLET_ALIPAY.id) {
                        // For any wallet type outside these three, success only hides loading.
                        ToastUtil.show("操作成功!")
                        hostActivity.finish()
                    }

                }
            })
    }


}
