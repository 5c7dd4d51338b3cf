/*
 * Drives the screen that sends red packets, using LiveData fields the screen observes and request
 * methods that feed them. Each request method shows loading, runs its call through
 * applySchedulerIO(schedulerTransformer()), and on success hides loading and then either posts to
 * a LiveData field or finishes hostActivity. bindTarget must run before groupCountLiveData or
 * groupInfoLiveData is first read, because their lazy database queries read targetId once. The
 * three send paths call different WalletApi3 endpoints: one returns validation data, one returns a
 * pay token handled per wallet, and one returns encrypted order info that is decoded and passed to
 * AliPayImpl.
 */
package com.draneria.xxw.snas.wallet.redpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.bean.AliPayBean
import com.draneria.xxw.snas.bean.NewPayValidateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.RedPackageReqVo
import com.draneria.xxw.snas.util.WalletEnum
import com.fenretix.sdk.CallBack
import com.fenretix.sdk.WalletApiFactory
import app.net.AccountApi
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.DataSource2
import app.common.core.base.lib.shared.support.net.DesUtil
import app.net.NetErrorHandler
import app.common.core.base.lib.shared.support.net.ToastUtil
import app.net.WalletApi3

class SendRedPacketViewMode : BaseViewModel() {
    /**
     * Reading this before bindTarget throws UninitializedPropertyAccessException, including
     * through the two lazy group queries.
     */
    lateinit var targetId: String
    /**
     * May resolve to null, and the SXY branch reaches it through a safe call, so a null value
     * means that branch does nothing.
     */
    private val walletApi by lazy { WalletApiFactory.walletApi }
    /**
     * Posted only when validateRedPacket or payRedPacket receives error code 30020006, carrying
     * WalletEnum.fromId(walletId) for the wallet that was used.
     */
    val walletEnumLiveData = MutableLiveData<WalletEnum>()
    /**
     * Set to true only by payRedPacket, when it receives error code 10010025.
     */
    val needPasswordLiveData = MutableLiveData<Boolean>()
    val validateLiveData=MutableLiveData<NewPayValidateBean>()
    val payTypesLiveData= MutableLiveData<List<NewPayTypeBean>>()
    /**
     * The query is built on first access with the current targetId, so a later bindTarget call
     * does not change which group it watches.
     */
    val groupCountLiveData: LiveData<Long> by lazy {
        DBClient.instanceLazy()
            .database()
            .groupMemberDao()
            .groupGet(targetId)
    }
    /**
     * Built once on first access, like groupCountLiveData, so it keeps the targetId that was
     * current then.
     */
    val groupInfoLiveData: LiveData<Group> by lazy {
        DBClient.instanceLazy()
            .database()
            .groupDao()
            .groupInfoGet(targetId)
    }
    /**
     * Filled only by the AliPayImpl listener that sendRedPacket creates.
     */
    val payResultLiveData = MutableLiveData<PayResult>()

    fun bindTarget(targetId: String) {
        this.targetId = targetId
    }

    /**
     * Sends the arguments to sendRedPacketWithValidate, encoding subject with encodeText (a null
     * subject stays null), and posts response.data?.authData, which can be null. The targetId
     * parameter shadows the field, and the request uses the parameter.
     */
    fun validateRedPacket(
        tradePassword: String?,
        amount: String,
        redPacketType: Int,
        number: Int,
        userIds: Array<String>?,
        targetId: String,
        sessionType: Int,
        subject: String?,
        walletId: Int,
        centerType: Int = 0
    ) {
        view.showLoading()
        WalletApi3.sendRedPacketWithValidate(
            tradePassword, amount, redPacketType, number, userIds, targetId, sessionType,
            subject?.encodeText(),
            walletId, centerType
        )
            .applySchedulerIO(schedulerTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<RedPackageReqVo<NewPayValidateBean>>>(view) {
                override fun onSuccess(response: BaseNetBean<RedPackageReqVo<NewPayValidateBean>>) {
                    view.hideLoading()
                    validateLiveData.value=response.data?.authData
                }

                override fun onError(throwable: Throwable) {
                    // The branch runs only when parseErrorFromView returns a non-null error, and a
                    // null errMsg is shown as an empty message.
                    NetErrorHandler.parseErrorFromView(throwable, view)?.let {
                        view.hideLoading()
                        view.showError(it.errMsg ?: "")
                        if (it.code == 30020006L) {
                            walletEnumLiveData.value = WalletEnum.fromId(walletId)
                        }
                    }
                }
            })
    }

    /**
     * Sends targetType as the only query entry and posts response.data as it is, so a null list is
     * posted as null.
     */
    fun loadPayTypes( targetType:Int){
        view.showLoading()
        Net.instance.createService(AccountApi::class.java)
            .getPayTypes(mapOf("targetType" to targetType))
            .applySchedulerIO(schedulerTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<NewPayTypeBean>>>(view) {
                override fun onSuccess(response: BaseNetBean<List<NewPayTypeBean>>) {
                    view.hideLoading()
                    payTypesLiveData.value=response.data
                }
            })
    }



    /**
     * Takes the same arguments as validateRedPacket but calls sendRedPacketWithToken, and what
     * happens after success depends on walletId.
     */
    fun payRedPacket(
        tradePassword: String?,
        amount: String,
        redPacketType: Int,
        number: Int,
        userIds: Array<String>?,
        targetId: String,
        sessionType: Int,
        subject: String?,
        walletId: Int,
        centerType: Int = 0
    ) {
        view.showLoading()
        WalletApi3.sendRedPacketWithToken(
            tradePassword, amount, redPacketType, number, userIds, targetId, sessionType,
            subject?.encodeText(),
            walletId, centerType
        )
            .applySchedulerIO(schedulerTransformer())
            .subscribe(object :
                BaseNetObserver<BaseNetBean<RedPackageReqVo<PayTokenBean>>>(view) {
                override fun onSuccess(response: BaseNetBean<RedPackageReqVo<PayTokenBean>>) {
                    view.hideLoading()
                    // WALLET_NEW_PAY and WALLET_ALIPAY both finish right away. WALLET_SXY finishes
                    // only after the SDK reports success, and any other walletId just hides
                    // loading.
                    if (walletId == WalletEnum.WALLET_NEW_PAY.id) {
                        ToastUtil.show("操作成功!")
                        hostActivity.finish()
                    } else if (walletId == WalletEnum.WALLET_ALIPAY.id) {
                        ToastUtil.show("操作成功!")
                        hostActivity.finish()
                    }else if (walletId == WalletEnum.WALLET_SXY.id) {
                        // Without authData nothing is started. Null merchantId, walletId and
                        // businessType become empty strings, while token is passed as it is.
                        response.data?.authData?.let {
                            walletApi?.redPackage(hostActivity, mapOf(
                                "merchantId" to (it.merchantId ?: ""),
                                "walletId" to (it.walletId ?: ""),
                                "token" to it.token,
                                "businessType" to (it.businessType ?: "")
                            ), object : CallBack {
                                override fun onError(errorMsg: String?) {
                                    // Concatenating with an empty string turns a null errorMsg
                                    // into the text "null" instead of throwing.
                                    ToastUtil.show("" + errorMsg)
                                }

                                override fun onSuccess() {
                                    ToastUtil.show("操作成功!")
                                    hostActivity.finish()
                                }

                                // A cancel leaves the screen open and shows nothing.
                                override fun onCancel() {
                                }
                            })
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    NetErrorHandler.parseErrorFromView(throwable, view)?.let {
                        view.hideLoading()
                        view.showError(it.errMsg ?: "")
                        if (it.code == 30020006L) {
                            walletEnumLiveData.value = WalletEnum.fromId(walletId)
                        }else if(it.code==10010025L){
                            needPasswordLiveData.value=true
                        }
                    }
                }
            })
    }

    /**
     * Calls WalletApi3.sendRedPacket and expects an AliPayBean, and nothing is launched when data
     * or orderInfoEncryption is null. There is no onError override here, so failures go to the
     * default handling in BaseNetObserver.
     */
    fun sendRedPacket(
        tradePassword: String?,
        amount: String,
        redPacketType: Int,
        number: Int,
        userIds: Array<String>?,
        targetId: String,
        sessionType: Int,
        subject: String?,
        walletId: Int,
        centerType: Int = 0
    ) {
        view.showLoading()
        WalletApi3.sendRedPacket(
            tradePassword, amount, redPacketType, number, userIds, targetId, sessionType,
            subject?.encodeText(),
            walletId, centerType
        )
            .applySchedulerIO(schedulerTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<AliPayBean>>(view) {
                override fun onSuccess(response: BaseNetBean<AliPayBean>) {
                    view.hideLoading()
                    response.data?.let {
                        it.orderInfoEncryption?.let { payinfo ->
                            val payUtil=AliPayImpl(object : OnAliPayListener {
                                override fun onAuthResult(result: AuthResult) {}
                                override fun onPayResult(result: PayResult) {
                                    payResultLiveData.value = result
                                }
                                override fun onError(throwable: Throwable) {
                                }
                            })

                            // the order info arrives DES-encrypted and is decoded before paying
                            payUtil.pay(
                                hostActivity,
                                DesUtil.decode(payinfo, "YOUR_ALIPAY_PAY_DES_KEY")
                            )
                        }
                    }
                }
            })
    }
    /**
     * fetchData may return null, and the safe calls then skip subscribing. This observer is built
     * without view, unlike the ones in the other request methods.
     */
    fun submitForm(zdService:DataSource2,params: Map<String, Any>){
        view.showLoading()
        zdService.fetchData(params)
            ?.applySchedulerIO(schedulerTransformer())
            ?.subscribe(object : BaseNetObserver<BaseNetBean<String>>() {
                override fun onSuccess(response: BaseNetBean<String>) {
                    view.hideLoading()
                    ToastUtil.show("操作成功!")
                    // Success shows the same toast as the send paths and closes the host activity,
                    // whatever string the response carries.
                    hostActivity.finish()
                }
            })
    }
}
