/*
 * Declares the wallet service's endpoints for Retrofit. Each is a POST that returns one RxJava
 * Single of the server's BaseNetBean envelope, and the request runs when that Single is
 * subscribed. Map bodies are sent whole as the request body. @JvmSuppressWildcards stops Kotlin
 * from emitting wildcard generic types in these signatures, which Retrofit rejects.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.BindCardGetCodeBean
import com.draneria.xxw.snas.bean.CheckSetPwdBean
import com.draneria.xxw.snas.bean.FastPaySendSmsBean
import com.draneria.xxw.snas.bean.MallOrderPayStatusBean
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.NewWalletBean
import com.draneria.xxw.snas.bean.OrderBean
import com.draneria.xxw.snas.bean.OrderPayStatusBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.bean.TickExchangeSuccessBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WalletChannelBean
import com.draneria.xxw.snas.bean.WalletRecordBean
import com.draneria.xxw.snas.bean.WalletRecordDetailBean
import com.draneria.xxw.snas.bean.WdBankBean
import com.draneria.xxw.snas.bean.WithdrawFeeBean
import com.draneria.xxw.snas.bean.YinShengAuthBean

import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * 新钱包Api: wallets by type, balance, pay password, bank cards, quick pay, recharge and balance tickets.
 */
@JvmSuppressWildcards
interface WalletApi2 {

    @get:POST("newWallet/walletInfo")
    val walletInfo: Single<BaseNetBean<NewWalletBean>>

    /**
     * The balance arrives as a Double in the envelope's data.
     */
    @POST("newWallet/getBalance")
    fun getBalance(): Single<BaseNetBean<Double>>

    @POST("newWallet/getStatus")
    fun getStatus(): Single<BaseNetBean<String>>

    @POST("newWallet/realNameAuth")
    fun realNameAuth(@Body body: Map<String, Any?>): Single<BaseNetBean<String>>

    /**
     * Sends the same request as fetchWallets; only the declared list type differs.
     */
    @POST("newWallet/getWallets")
    fun getWallets(@Body body: Map<String, Any?>): Single<BaseNetBean<List<Wallet>>>

    /**
     * Typed as MutableList, so callers can change the returned list in place.
     */
    @POST("newWallet/getWallets")
    fun fetchWallets(@Body body: Map<String, Any?>): Single<BaseNetBean<MutableList<Wallet>>>

    @POST("newWallet/getWalletChannels")
    fun getWalletChannels(): Single<BaseNetBean<List<WalletChannelBean>>>

    /**
     * The records arrive wrapped in a PageBean.
     */
    @POST("newWallet/walletRecordPage")
    fun getWalletRecords(@Body body: Map<String, Any?>): Single<BaseNetBean<PageBean<WalletRecordBean>>>

    @POST("newWallet/walletRecordDetail")
    fun getWalletRecordDetail(@Body body: Map<String, Any?>): Single<BaseNetBean<WalletRecordDetailBean>>

    @POST("newWallet/bill/delete")
    fun deleteBill(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * The setting is read as an Int, and saveBillSetting sends the new value in its map.
     */
    @POST("newWallet/bill/setting")
    fun getBillSetting(): Single<BaseNetBean<Int>>

    @POST("newWallet/bill/saveSetting")
    fun saveBillSetting(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    @POST("newWallet/open/sendCode")
    fun sendOpenCode(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    @POST("newWallet/open/submit")
    fun openWallet(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * The Boolean in data is separate from the envelope's own status.
     */
    @POST("newWallet/submitWithdraw")
    fun submitWithdraw(@Body body: Map<String, Any?>): Single<BaseNetBean<Boolean>>

    /**
     * withdrawInfo and withdrawFee share the WithdrawFeeBean response but use different paths.
     */
    @POST("newWallet/withdraw/info")
    fun withdrawInfo(@Body body: Map<String, Any?>): Single<BaseNetBean<WithdrawFeeBean>>

    @POST("newWallet/withdraw/fee")
    fun withdrawFee(@Body body: Map<String, Any?>): Single<BaseNetBean<WithdrawFeeBean>>

    @POST("newWallet/bank/withdrawBanks")
    fun withdrawBanks(): Single<BaseNetBean<List<WdBankBean>>>

    /**
     * Returns a CheckSetPwdBean, while getPayPasswordStatus, on its own path, returns only a
     * Boolean.
     */
    @POST("newWallet/pwd/checkSetPwd")
    fun checkSetPwd(): Single<BaseNetBean<CheckSetPwdBean>>

    @POST("newWallet/pwd/status")
    fun getPayPasswordStatus(): Single<BaseNetBean<Boolean>>

    @POST("newWallet/pwd/checkPwd")
    fun checkPwd(@Body body: Map<String, Any?>): Single<BaseNetBean<Boolean>>

    @POST("newWallet/pwd/setPwd")
    fun setPwd(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    @POST("newWallet/pwd/resetPwd")
    fun resetPwd(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    @POST("newWallet/pwd/sendSmsCode")
    fun sendSmsCode(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    @POST("newWallet/bank/listBanks")
    fun listBanks(@Body body: Map<String, Any?>): Single<BaseNetBean<PageBean<BankBean>>>

    /**
     * Sends the same request as cardInfo, with the same path and the same response type.
     */
    @POST("newWallet/bank/queryBankInfo")
    fun queryBankInfo(@Body body: Map<String, Any?>): Single<BaseNetBean<BankBean>>

    @POST("newWallet/bank/queryBankInfo")
    fun cardInfo(@Body body: Map<String, Any?>): Single<BaseNetBean<BankBean>>

    @POST("newWallet/bank/getBankcards")
    fun getBankcards(@Body body: Map<String, Any?>): Single<BaseNetBean<List<NewBankcard>>>

    @POST("newWallet/bank/getBindCardCode")
    fun getBindCardCode(@Body body: Map<String, Any?>): Single<BaseNetBean<BindCardGetCodeBean>>

    @POST("newWallet/bank/bindCard")
    fun bindCard(@Body body: Map<String, Any?>): Single<BaseNetBean<Any?>>

    @POST("newWallet/bank/unbindCard")
    fun unbindCard(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    @POST("newWallet/bank/bindSign")
    fun bindSign(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * Sends the same request as getYinShengAuth; both return YinShengAuthBean.
     */
    @POST("newWallet/bank/bankAuth")
    fun bankAuth(): Single<BaseNetBean<YinShengAuthBean>>

    @POST("newWallet/bank/bankAuth")
    fun getYinShengAuth(): Single<BaseNetBean<YinShengAuthBean>>

    /**
     * The preset recharge amounts arrive as a list of Int.
     */
    @POST("newWallet/recharge/amounts")
    fun rechargeAmounts(): Single<BaseNetBean<List<Int>>>

    @POST("newWallet/recharge/payChannels")
    fun getPayChannels(@Body body: Map<String, Any?>): Single<BaseNetBean<List<PayChannelBean>>>

    /**
     * Of the three order-creation paths, this one and createAliPayOrder give a String in data,
     * while createRechargeOrder gives an OrderBean.
     */
    @POST("newWallet/recharge/createOrder")
    fun createOrder(@Body body: Map<String, Any?>): Single<BaseNetBean<String>>

    @POST("newWallet/recharge/createRechargeOrder")
    fun createRechargeOrder(@Body body: Map<String, Any?>): Single<BaseNetBean<OrderBean>>

    @POST("newWallet/recharge/createAliPayOrder")
    fun createAliPayOrder(@Body body: Map<String, Any?>): Single<BaseNetBean<String>>

    /**
     * Quick pay starts here with a FastPaySendSmsBean. resendSms, verifySms and submitPay each
     * give an Int in data.
     */
    @POST("newWallet/fastPay/sendSms")
    fun sendSms(@Body body: Map<String, Any?>): Single<BaseNetBean<FastPaySendSmsBean>>

    @POST("newWallet/fastPay/resendSms")
    fun resendSms(@Body body: Map<String, Any?>): Single<BaseNetBean<Int>>

    @POST("newWallet/fastPay/verifySms")
    fun verifySms(@Body body: Map<String, Any?>): Single<BaseNetBean<Int>>

    @POST("newWallet/fastPay/submitPay")
    fun submitPay(@Body body: Map<String, Any?>): Single<BaseNetBean<Int>>

    /**
     * Order status and mall-order status use separate paths and separate beans.
     */
    @POST("newWallet/fastPay/payStatus")
    fun payStatus(@Body body: Map<String, Any?>): Single<BaseNetBean<OrderPayStatusBean>>

    @POST("newWallet/fastPay/mallPayStatus")
    fun mallPayStatus(@Body body: Map<String, Any?>): Single<BaseNetBean<MallOrderPayStatusBean>>

    /**
     * Both ticket listings are paged, and the second one's path is pageByStatus.
     */
    @POST("newWallet/tick/page")
    fun getBalanceTicks(@Body body: Map<String, Any?>): Single<BaseNetBean<PageBean<BalanceTickBean>>>

    @POST("newWallet/tick/pageByStatus")
    fun getBalanceTicksByStatus(@Body body: Map<String, Any?>): Single<BaseNetBean<PageBean<BalanceTickBean>>>

    /**
     * Returns the affected ticket as a BalanceTickBean, while exchangeCoupon returns a
     * TickExchangeSuccessBean.
     */
    @POST("newWallet/tick/postPay")
    fun postPay(@Body body: Map<String, Any?>): Single<BaseNetBean<BalanceTickBean>>

    @POST("newWallet/tick/exchangeCoupon")
    fun exchangeCoupon(@Body body: Map<String, Any?>): Single<BaseNetBean<TickExchangeSuccessBean>>

    /**
     * Unlike every other path here, this one lies under group/ rather than newWallet/. Like the
     * others, it is relative and resolves against the base URL Retrofit is built with.
     */
    @POST("group/changeType")
    fun changeType(@Body body: Map<String, Any?>): Single<BaseNetBean<Any>>
}
