/*
 * Declares the wallet, transfer, red packet, payment-password, card, Alipay and recharge HTTP
 * calls as a Retrofit interface. Each method posts to a path relative to the service's base URL
 * and yields an RxJava Single of the BaseNetBean envelope; Retrofit's RxJava adapter sends the
 * request only when the Single is subscribed. Request fields travel as untyped maps, or as lists
 * of maps for batch calls, so no code here checks key names or value types against what the server
 * reads. Several paths are declared twice with different result types, so callers choose the
 * payload shape they parse. Nothing in the interface enforces sequences such as create then
 * confirm, or bind then confirm; callers must keep them.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.bean.AliPayAuthData
import com.draneria.xxw.snas.bean.AliPayBean
import com.draneria.xxw.snas.bean.AliPayBindInfo
import com.draneria.xxw.snas.bean.BankCard
import com.draneria.xxw.snas.bean.BillBean
import com.draneria.xxw.snas.bean.NewAliPayBean
import com.draneria.xxw.snas.bean.NewPayAccountBean
import com.draneria.xxw.snas.bean.NewPayBillBean
import com.draneria.xxw.snas.bean.NewPayValidateBean
import com.draneria.xxw.snas.bean.NewWalletInfo
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.PayPwdBean
import com.draneria.xxw.snas.bean.PayRateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.bean.RedPackageReqVo
import com.draneria.xxw.snas.bean.RedPacketDetailBean
import com.draneria.xxw.snas.bean.RedPacketRecord
import com.draneria.xxw.snas.bean.RedPacketRecordBean
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import com.draneria.xxw.snas.bean.TotalAmountBean
import com.draneria.xxw.snas.bean.TransferDetail
import com.draneria.xxw.snas.bean.TransferReqVo
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.bean.UnCollectedTransferBean
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.bean.WalletRecordBean

import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * 账号Api
 */
interface AccountApi {

    @POST("wallet/getWallet")
    @JvmSuppressWildcards
    fun getWallet(@Body dto: Map<String, Any>): Single<BaseNetBean<PayUserInfoBean>>

    /**
     * Unlike the other map bodies, the values are typed Any?, so a caller may put null entries;
     * the configured converter, not this code, decides whether those keys are written or dropped.
     */
    @POST("transfer/sendTransfer")
    @JvmSuppressWildcards
    fun sendTransfer(@Body dto: Map<String, Any?>): Single<BaseNetBean<TransferReqVo>>

    /**
     * Posts to the same path as sendRedPacketWithToken with the same body type; the two differ
     * only in parsing the RedPackageReqVo type argument as NewPayValidateBean here and as
     * PayTokenBean there.
     */
    @POST("redpacket/sendRedpacket")
    @JvmSuppressWildcards
    fun sendRedPacket(@Body dto: Map<String, Any>): Single<BaseNetBean<RedPackageReqVo<NewPayValidateBean>>>


    @POST("redpacket/sendRedpacket")
    @JvmSuppressWildcards
    fun sendRedPacketWithToken(@Body dto: Map<String, Any>): Single<BaseNetBean<RedPackageReqVo<PayTokenBean>>>

    /**
     * The body is a list, so several red packet maps go out in one request; as in
     * sendBombRedPacket, the reply payload is left untyped as Any.
     */
    @POST("redpacket/sendRedpacketBatch")
    @JvmSuppressWildcards
    fun submitBatch(@Body dto: List<Map<String, Any>>): Single<BaseNetBean<Any>>

    /**
     * The payload is parsed as a bare list rather than a PageBean, so callers get no paging data
     * from it.
     */
    @POST("redpacket/getGroupRedpacket")
    @JvmSuppressWildcards
    fun getGroupRedPackets(@Body dto: Map<String, Any>): Single<BaseNetBean<List<UnCollectedRedPacketBean>>>

    /**
     * Shares its path with getNewPayBillPage; the same page is parsed with WalletRecordBean items
     * here and NewPayBillBean items there.
     */
    @POST("wallet/walletRecordPage")
    @JvmSuppressWildcards
    fun getWalletRecordPage(@Body dto: Map<String, Any>): Single<BaseNetBean<PageBean<WalletRecordBean>>>

    @POST("wallet/walletRecordPage")
    @JvmSuppressWildcards
    fun getNewPayBillPage(@Body dto: Map<String, Any>): Single<BaseNetBean<PageBean<NewPayBillBean>>>

    /**
     * This call and getWithdrawalFee both parse their reply as PayRateBean, though they post to
     * different paths.
     */
    @POST("wallet/getRechargeRate")
    @JvmSuppressWildcards
    fun getRechargeRate(@Body dto: Map<String, Any>): Single<BaseNetBean<PayRateBean>>

    @POST("wallet/getWithdrawalFee")
    @JvmSuppressWildcards
    fun getWithdrawalFee(@Body dto: Map<String, Any>): Single<BaseNetBean<PayRateBean>>

    @POST("wallet/getMaxRedPacketAmount")
    @JvmSuppressWildcards
    fun getMaxRedPacketAmount(): Single<BaseNetBean<RedpacketMaxMoneyBean>>

    @POST("transfer/supportWalletList")
    @JvmSuppressWildcards
    fun getSupportedTransferWallets(): Single<BaseNetBean<List<WalletBean>>>

    /**
     * Unlike the transfer and general wallet lists, this one takes a request map, so its result
     * can depend on the fields sent.
     */
    @POST("redpacket/supportWalletList")
    @JvmSuppressWildcards
    fun getSupportedRedPacketWallets(@Body dto: Map<String, Any>): Single<BaseNetBean<List<WalletBean>>>

    @POST("wallet/supportWalletList")
    @JvmSuppressWildcards
    fun getSupportedWallets(): Single<BaseNetBean<List<WalletBean>>>

    /**
     * The opening calls return Any, so the payload is whatever the converter builds for an unknown
     * type, and callers read no typed fields from it.
     */
    @POST("redpacket/openRedpacket")
    @JvmSuppressWildcards
    fun openRedPacket(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("redpacket/openMamRedpacket")
    @JvmSuppressWildcards
    fun openMamRedPacket(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("group/openGroupRedpacket")
    @JvmSuppressWildcards
    fun openGroupRedPacket(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("upay/updateUpayWalletInfo")
    @JvmSuppressWildcards
    fun updateUpayWalletInfo(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Takes no body, while checkPhonePasswordSet posts a map; both parse a PayPwdBean.
     */
    @POST("userPay/checkSetPwd")
    @JvmSuppressWildcards
    fun checkPayPasswordSet(): Single<BaseNetBean<PayPwdBean>>

    @POST("userPay/phoneCheckSetPwd")
    @JvmSuppressWildcards
    fun checkPhonePasswordSet(@Body dto: Map<String, Any>): Single<BaseNetBean<PayPwdBean>>

    @POST("userPay/setPaymentPwd")
    @JvmSuppressWildcards
    fun setPaymentPassword(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("userPay/changePassword")
    @JvmSuppressWildcards
    fun changePassword(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("userPay/changePasswordV3")
    @JvmSuppressWildcards
    fun changePasswordV3(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Parses the same PayUserInfoBean as getWallet, but from a different path and with no request
     * body.
     */
    @POST("upay/queryWallet")
    @JvmSuppressWildcards
    fun queryUpayWallet(): Single<BaseNetBean<PayUserInfoBean>>

    @POST("upay/createWallet")
    @JvmSuppressWildcards
    fun createUpayWallet(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("upay/traderecord/accountHistory")
    @JvmSuppressWildcards
    fun getAccountHistory(@Body dto: Map<String, Any>): Single<BaseNetBean<PageBean<BillBean>>>

    /**
     * This call and the two createOrder calls below all return PayTokenBean.
     */
    @POST("upay/createUpayToken")
    @JvmSuppressWildcards
    fun createUpayToken(@Body dto: Map<String, Any>): Single<BaseNetBean<PayTokenBean>>

    @POST("upay/recharge/createOrder")
    @JvmSuppressWildcards
    fun createUpayRechargeOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<PayTokenBean>>

    @POST("upay/withdraw/createOrder")
    @JvmSuppressWildcards
    fun createUpayWithdrawOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<PayTokenBean>>

    /**
     * The sent and received lists both page RedPacketRecord items, from different paths.
     */
    @POST("redpacket/getSendRedpacketList")
    @JvmSuppressWildcards
    fun getSentRedPacketList(@Body dto: Map<String, Any>): Single<BaseNetBean<PageBean<RedPacketRecord>>>

    @POST("redpacket/getAcquireRedpacketList")
    @JvmSuppressWildcards
    fun getReceivedRedPacketList(@Body dto: Map<String, Any>): Single<BaseNetBean<PageBean<RedPacketRecord>>>

    @POST("redpacket/redpacketDetails")
    @JvmSuppressWildcards
    fun getRedPacketDetails(@Body dto: Map<String, Any>): Single<BaseNetBean<RedPacketDetailBean>>

    /**
     * Parses the same UnCollectedRedPacketBean list as getGroupRedPackets, from a different path.
     */
    @POST("redpacket/getMamRedpacket")
    @JvmSuppressWildcards
    fun getMamRedPacket(@Body dto: Map<String, Any>): Single<BaseNetBean<List<UnCollectedRedPacketBean>>>

    @POST("transfer/transferDetails")
    @JvmSuppressWildcards
    fun getTransferDetails(@Body dto: Map<String, Any>): Single<BaseNetBean<TransferDetail>>

    @POST("transfer/uncollectedTransferList")
    @JvmSuppressWildcards
    fun getUncollectedTransfers(@Body dto: Map<String, Any>): Single<BaseNetBean<List<UnCollectedTransferBean>>>

    /**
     * Returns a NewPayValidateBean, while confirmBind returns no typed payload; nothing here links
     * the two calls, so any ordering is up to callers.
     */
    @POST("newPay/bindCard")
    @JvmSuppressWildcards
    fun bindCard(@Body dto: Map<String, Any>): Single<BaseNetBean<NewPayValidateBean>>

    @POST("newPay/bindConfirm")
    @JvmSuppressWildcards
    fun confirmBind(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("newPay/queryByNewPayBindCard")
    @JvmSuppressWildcards
    fun getNewPayBankCard(): Single<BaseNetBean<BankCard>>

    /** The same query as getNewPayBankCard, for callers that only need to know it succeeds. */
    @POST("newPay/queryByNewPayBindCard")
    @JvmSuppressWildcards
    fun getBindCards(): Single<BaseNetBean<Any>>

    @POST("newPay/bindNewPayAccount")
    @JvmSuppressWildcards
    fun bindNewPayAccount(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Shares the NewWalletInfo result type with createAlipayAccount.
     */
    @POST("newPay/createAccount")
    @JvmSuppressWildcards
    fun createNewPayAccount(@Body dto: Map<String, Any>): Single<BaseNetBean<NewWalletInfo>>

    @POST("newPay/checkAccountDetails")
    @JvmSuppressWildcards
    fun checkAccountDetails(): Single<BaseNetBean<NewPayAccountBean>>

    @POST("newPay/withdraw")
    @JvmSuppressWildcards
    fun withdraw(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("newPay/undoBind")
    @JvmSuppressWildcards
    fun undoBind(): Single<BaseNetBean<Any>>

    /**
     * Takes no body; getFilteredPayMethodItems posts a map to another path and parses the same
     * NewPayTypeBean list.
     */
    @POST("wallet/getPayMethodItemList")
    @JvmSuppressWildcards
    fun getPayMethodItems(): Single<BaseNetBean<List<NewPayTypeBean>>>

    @POST("wallet/methoditemList")
    @JvmSuppressWildcards
    fun getFilteredPayMethodItems(@Body dto: Map<String, Any>): Single<BaseNetBean<List<NewPayTypeBean>>>

    /**
     * Order creation for red packets and for plain payments returns NewPayValidateBean; the
     * matching confirm calls return untyped payloads.
     */
    @POST("newPay/createPayRedPacketOrder")
    @JvmSuppressWildcards
    fun createPayRedPacketOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<NewPayValidateBean>>

    @POST("newPay/createPayOrder")
    @JvmSuppressWildcards
    fun createPayOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<NewPayValidateBean>>

    @POST("newPay/confirmPay")
    @JvmSuppressWildcards
    fun confirmPay(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("newPay/confirmPayRedPacket")
    @JvmSuppressWildcards
    fun confirmRedPacketPay(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    // Alipay APIs
    @POST("alipay/getAlipayWallet")
    @JvmSuppressWildcards
    fun getAlipayBindInfo(): Single<BaseNetBean<AliPayBindInfo>>

    /**
     * The reply is typed Any, so callers must inspect its shape themselves.
     */
    @POST("alipay/getAlipayToken")
    @JvmSuppressWildcards
    fun getAlipayToken(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("alipay/unbindAlipay")
    @JvmSuppressWildcards
    fun unbindAlipay(): Single<BaseNetBean<Any>>

    @POST("alipay/createAccount")
    @JvmSuppressWildcards
    fun createAlipayAccount(@Body dto: Map<String, Any>): Single<BaseNetBean<NewWalletInfo>>

    /**
     * Parses AliPayBean, as createAlipayRedPacketOrder does; createIkudotRedPacketOrder instead
     * uses NewAliPayBean.
     */
    @POST("alipay/recharge/createPayOrder")
    @JvmSuppressWildcards
    fun createAlipayRechargeOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<AliPayBean>>

    @POST("alipay/getAlipayAuth")
    @JvmSuppressWildcards
    fun getAlipayAuthData(): Single<BaseNetBean<AliPayAuthData>>

    @POST("alipay/withdraw/alipayWithdraw")
    @JvmSuppressWildcards
    fun alipayWithdraw(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * Values are typed String?, so entries may come back null; the server decides the map's keys,
     * not a class here.
     */
    @POST("alipay/getAlipayUserInfo")
    @JvmSuppressWildcards
    fun getAlipayUserInfo(@Body dto: Map<String, Any>): Single<BaseNetBean<Map<String, String?>>>

    /** The same query as getAlipayUserInfo, read as a map without empty values. */
    @POST("alipay/getAlipayUserInfo")
    @JvmSuppressWildcards
    fun getAlipayUserInfoStrings(@Body dto: Map<String, String>): Single<BaseNetBean<Map<String, String>>>

    @POST("wallet/redDetail")
    @JvmSuppressWildcards
    fun getRedPacketRecordDetail(): Single<BaseNetBean<RedPacketRecordBean>>

    /**
     * The sent and received totals both parse TotalAmountBean, from separate paths.
     */
    @POST("redpacket/getSendRedpacketTotal")
    @JvmSuppressWildcards
    fun getSentRedPacketTotal(@Body dto: Map<String, Any>): Single<BaseNetBean<TotalAmountBean>>

    /**
     * Parses the reply as a loose Map<String, Any>, so the caller must look up every field by key
     * and cast it.
     */
    @POST("recharge/queryRecOrderInfo")
    @JvmSuppressWildcards
    fun queryRechargeOrderInfo(@Body dto: Map<String, Any>): Single<BaseNetBean<Map<String, Any>>>

    @POST("alipay/recharge/sendRedPacketCreatePayOrder")
    @JvmSuppressWildcards
    fun createAlipayRedPacketOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<AliPayBean>>

    @POST("alipay/ikudot/sendRedPacketCreatePayOrder")
    @JvmSuppressWildcards
    fun createIkudotRedPacketOrder(@Body dto: Map<String, Any>): Single<BaseNetBean<NewAliPayBean>>

    /**
     * Receive and refuse both return an untyped payload; their maps go to separate paths.
     */
    @POST("transfer/tranReceive")
    @JvmSuppressWildcards
    fun receiveTransfer(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("transfer/tranRefuse")
    @JvmSuppressWildcards
    fun refuseTransfer(@Body dto: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("redpacket/getAcquireRedpacketTotal")
    @JvmSuppressWildcards
    fun getReceivedRedPacketTotal(@Body dto: Map<String, Any>): Single<BaseNetBean<TotalAmountBean>>

    /**
     * Like submitBatch, it posts a list of maps and returns an untyped payload.
     */
    @POST("redpacket/sendBombRedpacket")
    @JvmSuppressWildcards
    fun sendBombRedPacket(@Body dto: List<Map<String, Any>>): Single<BaseNetBean<Any>>

}
