/*
 * Drives the send-red-packet screen: it loads the pay methods for a target type, asks the server
 * for pay validation, submits the red packet, and for the SXY wallet or Alipay hands the server's
 * answer to a payment SDK. Results go out through the MutableLiveData fields that the screen
 * observes. Every request shows loading on view, and the success paths hide it again. Finished
 * operations show a toast and close hostActivity. The Alipay path needs a server order whose
 * encrypted order info is DES-decoded with a BuildConfig key before it reaches AliPayImpl.
 */
package com.draneria.xxw.snas.wallet.redpacket

import androidx.lifecycle.MutableLiveData
import app.net.AccountApi
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.DataSource2
import app.net.DesUtil
import app.net.ToastUtil
import app.net.NetErrorHandler.parseErrorFromView
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.BuildConfig
import com.draneria.xxw.snas.bean.AliPayBean
import com.draneria.xxw.snas.bean.NewAliPayBean
import com.draneria.xxw.snas.bean.NewPayValidateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.RedPackageReqVo
import com.draneria.xxw.snas.util.WalletEnum
import com.fenretix.sdk.CallBack
import com.fenretix.sdk.WalletApi
import com.fenretix.sdk.WalletApiFactory

class NewSendRedpacketViewMode : BaseViewModel() {

    /**
     * Pairs the caller's category with the fetched list, so an observer can tell which request the
     * list answers.
     */
    val payTypes = MutableLiveData<Pair<Int, List<NewPayTypeBean>>>()

    /**
     * Set to true only by submitRedPacket, when the error code is 10010025.
     */
    val needOpenWallet = MutableLiveData<Boolean>()

    /**
     * Holds the authData nested inside the loadPayValidation response.
     */
    val validateData = MutableLiveData<NewPayValidateBean>()

    /**
     * Assigned only when the order response carries data, so a missing body leaves the previous
     * value unchanged.
     */
    val aliPayData = MutableLiveData<NewAliPayBean?>()

    /**
     * Lazily read from the factory on first use, which happens only in the SXY branch. When it is
     * null, the redPackage call is skipped silently.
     */
    private val walletApi: WalletApi? by lazy {
        WalletApiFactory.walletApi
    }

    /**
     * Posted from the Alipay listener's onPayResult, after the SDK returns control.
     */
    val payResult = MutableLiveData<PayResult>()

    val groupMember = MutableLiveData<GroupMember>()


    /**
     * Reads the member from the local database rather than the network. Note that the DAO takes
     * groupId before userId, the reverse of this method's parameters.
     */
    fun loadGroupMember(userId: String, groupId: String) {
        DBClient
            .getInstance()
            .getDatabase()
            .groupMemberDao()
            .getMemberOutRx(groupId, userId)
            .compose(singleTransformer())
            .subscribe({ data ->
                groupMember.value = data
            }, { error ->
                ToastUtil.show(error.message)
            })
    }


    /**
     * Only targetType is sent to the server. Category never leaves the device and just comes back
     * as the first element of payTypes.
     */
    fun loadPayTypes(targetType: Int, category: Int = 0) {
        view.showLoading()
        Net.getInstanceLazy().createService(AccountApi::class.java)
            .getFilteredPayMethodItems(mapOf("targetType" to targetType))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<NewPayTypeBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<NewPayTypeBean>>) {
                    view.hideLoading()
                    // A null or empty list shows the "wallet not opened" toast and leaves payTypes
                    // untouched, so observers see no emission.
                    if (t.data.isNullOrEmpty() || (t.data?.size ?: 0) <= 0) {
                        ToastUtil.show("您还未开通钱包!")
                    } else {
                        payTypes.value = t.data?.let { Pair(category, it) }
                    }
                }
            })
    }


    /**
     * The request itself comes from the caller's DataSource2, and the safe calls mean no
     * subscription happens if fetchData returns null. On success the screen shows a toast and
     * closes, and the String payload is ignored.
     */
    fun submitThroughService(zdService: DataSource2, params: MutableMap<String, Any>) {
        view.showLoading()
        zdService.fetchData(params)
            ?.compose(singleTransformer())
            ?.subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.hideLoading()
                    ToastUtil.show("操作成功!")
                    hostActivity.finish()
                }
            })
    }


    fun loadPayValidation(params: Map<String, Any>) {
        view.showLoading()
        Net.getInstanceLazy().createService(AccountApi::class.java)
            .sendRedPacket(params)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<RedPackageReqVo<NewPayValidateBean>>>(view) {
                // This replaces the base observer's error handling. Loading is hidden and the
                // message shown only when parseErrorFromView returns a parsed error.
                override fun onError(e: Throwable) {
                    val call = parseErrorFromView(e, view)
                    call?.let {
                        view.hideLoading()
                        view.showError(it.errMsg ?: "")
                        it.code
                    }
                }

                override fun onSuccess(t: BaseNetBean<RedPackageReqVo<NewPayValidateBean>>) {
                    view.hideLoading()
                    validateData.value = t.data?.authData
                }
            })
    }


    fun submitRedPacket(params: Map<String, Any>) {
        view.showLoading()
        Net.getInstanceLazy().createService(AccountApi::class.java)
            .sendRedPacketWithToken(params)
            .compose(singleTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<RedPackageReqVo<PayTokenBean>>>(view) {
                // The error is parsed the same way as in loadPayValidation, and its code then
                // picks a follow-up action.
                override fun onError(e: Throwable) {
                    val call = parseErrorFromView(e, view)
                    call?.let {
                        view.hideLoading()
                        view.showError(it.errMsg ?: "")
                        when (call.code) {
                            30020006L -> {
                            }

                            10010025L -> {
                                // This tells the screen to offer wallet opening instead of
                                // retrying the payment.
                                needOpenWallet.value = true
                            }
                        }
                    }
                }

                override fun onSuccess(t: BaseNetBean<RedPackageReqVo<PayTokenBean>>) {
                    view.hideLoading()
                    // The map value is matched against each WalletEnum id with equals, so it must
                    // have the same boxed type as the id. A value of any other type matches no
                    // branch, and only the loading indicator is cleared.
                    when (params["walletType"]) {
                        WalletEnum.WALLET_NEW_PAY.id -> {
                            ToastUtil.show("操作成功!")
                            hostActivity.finish()
                        }

                        WalletEnum.WALLET_ALIPAY.id -> {
                            ToastUtil.show("操作成功!")
                            hostActivity.finish()
                        }

                        // For this wallet the server only returns a token, and the payment
                        // completes inside the wallet SDK. Null merchantId, walletId and
                        // businessType become empty strings, while token is passed through as it
                        // is.
                        WalletEnum.WALLET_SXY.id -> {
                            t.data?.let {
                                it.authData?.let { authData ->
                                    walletApi?.redPackage(
                                        hostActivity,
                                        mapOf(
                                            "merchantId" to (authData.merchantId ?: ""),
                                            "walletId" to (authData.walletId ?: ""),
                                            "token" to authData.token,
                                            "businessType" to (authData.businessType ?: "")
                                        ),
                                        object : CallBack {
                                            override fun onError(errorMsg: String?) {
                                                ToastUtil.show("$errorMsg")
                                            }

                                            override fun onCancel() {

                                            }

                                            // The activity closes only after the SDK reports
                                            // success. An SDK error only shows its message and
                                            // leaves the screen open.
                                            override fun onSuccess() {
                                                ToastUtil.show("操作成功!")
                                                hostActivity.finish()
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            })
    }


    /**
     * Creates the order whose body feeds aliPayData.
     */
    fun loadAliPayInfo(params: Map<String, Any>) {
        view.showLoading()
        Net.getInstanceLazy().createService(AccountApi::class.java)
            .createIkudotRedPacketOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<NewAliPayBean>>(view) {
                override fun onError(e: Throwable) {
                    // Base handling runs first, then loading is hidden and the raw exception
                    // message is shown as a toast.
                    super.onError(e)
                    view.hideLoading()
                    ToastUtil.show(e.message)
                }

                override fun onSuccess(t: BaseNetBean<NewAliPayBean>) {
                    view.hideLoading()
                    t.data?.let {
                        aliPayData.value = it
                    }
                }
            })
    }

    /**
     * The order info arrives encrypted and is decoded with BuildConfig.ALIPAY_PAY_DES_KEY before
     * it is passed to AliPayImpl.pay. If data or orderInfoEncryption is null, no payment starts.
     */
    fun payWithAliPay(params: Map<String, Any>) {
        view.showLoading()
        Net.getInstanceLazy().createService(AccountApi::class.java)
            .createAlipayRedPacketOrder(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<AliPayBean>>(view) {
                override fun onSuccess(t: BaseNetBean<AliPayBean>) {
                    view.hideLoading()
                    t.data?.orderInfoEncryption?.let {
                        val aliPayImpl = AliPayImpl(object : OnAliPayListener {
                            override fun onError(error: Throwable) {
                            }

                            override fun onAuthResult(authResult: AuthResult) {
                            }

                            override fun onPayResult(payResult: PayResult) {
                                //支付结果
                                this@NewSendRedpacketViewMode.payResult.value = payResult
                            }
                        })
                        aliPayImpl.pay(
                            hostActivity,
                            DesUtil.decode(it, BuildConfig.ALIPAY_PAY_DES_KEY)
                        )
                    }
                }
            })
    }

}
