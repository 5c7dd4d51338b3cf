/*
 * Declares the Retrofit service for blue-ticket gifts and group settings: sending, opening and
 * listing gifts, wallet totals and records, payment-password checks, privilege orders, and many
 * per-group switches. Each request is returned as an RxJava Single. With Retrofit's RxJava call
 * adapter, the HTTP call runs only when that Single is subscribed. Each reply is parsed into
 * BaseNetBean wrapping the typed payload, or Any where the method leaves the payload untyped. Two
 * paths are each bound twice: blueTicket/groupGetRecord parses into either member records or
 * wallet records, and blueTicket/setLuckyBlueTicketDefValue accepts either nullable or non-null
 * map values.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.BlueTicketAmount
import com.draneria.xxw.snas.bean.BlueTicketBalanceBean
import com.draneria.xxw.snas.bean.BlueTicketConfig
import com.draneria.xxw.snas.bean.BlueTicketCouponBean
import com.draneria.xxw.snas.bean.BlueTicketDetailBean
import com.draneria.xxw.snas.bean.BlueTicketGroupBean
import com.draneria.xxw.snas.bean.BlueTicketMemberRecordBean
import com.draneria.xxw.snas.bean.BlueTicketRecordBean
import com.draneria.xxw.snas.bean.BlueTicketReqVo
import com.draneria.xxw.snas.bean.BlueTicketSetting
import com.draneria.xxw.snas.bean.OrderCommit
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.PayPwdBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.RedPacketRecordBean
import com.draneria.xxw.snas.bean.RegularlyBean
import com.draneria.xxw.snas.bean.TotalAmountBean
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.bean.WalletRecordBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Every endpoint is a POST. Where a method takes a map, Retrofit's converter sends it whole as the
 * request body. Methods without a parameter send no body. Paths are relative to the base URL of
 * the Retrofit instance that creates this service. Map parameters are sent without wildcards
 * (Retrofit refuses a Map<String, ?> parameter).
 */
@JvmSuppressWildcards
interface BlueTicketApi {

    /**
     * The path spells the name with "Is" and the method name does not. Only the path string
     * reaches the server, so the method can be renamed freely but the string must stay as it is.
     */
    @POST("group/updateGiftIsAdminOpenSrp")
    fun updateGiftAdminOpenSrp(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * The payload comes back typed as Any, so callers get nothing typed beyond the fields of
     * BaseNetBean itself.
     */
    @POST("group/editGiftRemarkSwitch")
    fun editGiftRemarkSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * The method name and the path differ in their prefix. Only the path string must match the
     * server's spelling exactly.
     */
    @POST("group/updViewUnaccalimedRedPacket")
    fun updateViewUnaccalimedRedPacket(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 创建购买会员订单
     */
    @POST("blueTicket/createPrivilegeGroupOrder")
    fun createPrivilegeGroupOrder(@Body params: Map<String, Any?>): Single<BaseNetBean<OrderCommit>>

    /**
     * 获取我所有的群信息
     */
    @POST("blueTicket/getGroupDiamond")
    fun getGroupDiamond(): Single<BaseNetBean<List<BlueTicketGroupBean>>>

    /**
     * 获取群红包详情
     */
    @POST("blueTicket/giftDetails")
    fun getGiftDetails(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketDetailBean>>

    /**
     * Lives under the group/ prefix like the other group settings here, while gift queries use
     * blueTicket/. Both resolve against the same base URL.
     */
    @POST("group/showExclusiveGift")
    fun showExclusiveGift(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 钱包每日流水
     */
    @POST("blueTicket/walletRecordPage")
    fun getWalletRecordPage(@Body params: Map<String, Any?>): Single<BaseNetBean<PageBean<WalletRecordBean>>>

    /**
     * The map's keys are not checked here; the caller builds them to match what the server
     * expects, and Any? lets values be null.
     */
    @POST("group/updateGroupMute")
    fun updateGroupMute(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * Sends the group amount setting in the body map. Nothing typed comes back beyond the
     * BaseNetBean wrapper.
     */
    @POST("group/updateGiftGroupSettingAmount")
    fun updateGiftGroupSettingAmount(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 定时领取群红包
     */
    @POST("regularly/groupGiftPickUpRegularly")
    fun pickUpGroupGiftRegularly(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 是否第一次设置支付密码
     */
    @POST("blueTicket/password/checkSetPwd")
    fun checkSetPassword(): Single<BaseNetBean<PayPwdBean>>

    /**
     * 取消定时领取群红包
     */
    @POST("regularly/cancelGiftPickUpRegularly")
    fun cancelGiftPickUpRegularly(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 我接受的红包
     */
    @POST("blueTicket/getAcquireGiftList")
    fun getAcquireGiftList(@Body params: Map<String, Any?>): Single<BaseNetBean<PageBean<BlueTicketRecordBean>>>

    /**
     * 我发送的红包
     */
    @POST("blueTicket/getSendGiftList")
    fun getSendGiftList(@Body params: Map<String, Any?>): Single<BaseNetBean<PageBean<BlueTicketRecordBean>>>

    /**
     * 幸运红包设置
     */
    @POST("group/updLuckyGiftSwitch")
    fun updateLuckyGiftSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 获取定时领取群红包的设置
     */
    @POST("regularly/getGiftPickUpRegularly")
    fun getGiftPickUpRegularly(@Body params: Map<String, Any?>): Single<BaseNetBean<RegularlyBean>>

    /**
     * Like the other group update calls, this returns a cold Single: building the map and calling
     * the method sends nothing until something subscribes.
     */
    @POST("group/updTicketColor")
    fun updateTicketColor(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 钱包总收入
     */
    @POST("blueTicket/getAcquireGiftTotal")
    fun getAcquireGiftTotal(@Body params: Map<String, Any?>): Single<BaseNetBean<TotalAmountBean>>

    /**
     * 钱包总支出
     */
    @POST("blueTicket/getSendGiftTotal")
    fun getSendGiftTotal(@Body params: Map<String, Any?>): Single<BaseNetBean<TotalAmountBean>>

    /**
     * 红包标准设置
     */
    @POST("blueTicket/getLuckyBlueTicketConfig")
    fun getLuckyBlueTicketConfig(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketSetting>>

    /**
     * 取幸运红包的设置信息
     */
    @POST("group/getLuckyGiftDefValue")
    fun getLuckyGiftDefValue(@Body params: Map<String, Any?>): Single<BaseNetBean<MutableMap<String, String?>>>

    /**
     * 设置幸运红包的设置信息
     */
    @POST("group/setLuckyGiftDefValue")
    fun setLuckyGiftDefValue(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * A separate endpoint from group/updLuckyGiftSwitch above, so the count switch and the
     * lucky-gift switch are set by two distinct requests.
     */
    @POST("group/updLuckyGiftCountSwitch")
    fun updateLuckyGiftCountSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * The reply type matches updateViewGiftMessageSwitch below, but that method accepts only
     * non-null map values, while this one accepts nullable values.
     */
    @POST("group/updViewGiftAmount")
    fun updateViewGiftAmount(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * This interface declares no getter for this switch, only this setter.
     */
    @POST("group/setGiftDefaultSwitch")
    fun setGiftDefaultSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * A counterpart path to group/showExclusiveGift; both take a body map and return an untyped
     * payload.
     */
    @POST("group/showRandomGift")
    fun showRandomGift(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 验证支付密码
     */
    @POST("blueTicket/password/verifyPasswd")
    fun verifyPassword(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 设置支付密码
     */
    @POST("blueTicket/password/setPaymentPwd")
    fun setPaymentPassword(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 查询用户钻石余额
     */
    @POST("blueTicket/getDiamondAmount")
    fun getDiamondAmount(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketAmount>>

    /**
     * 查询群成员蓝钻详情
     */
    @POST("blueTicket/getGroupMemberBlueTicket")
    fun getGroupMemberBlueTicket(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketBalanceBean>>

    /**
     * 查询抵扣钻石信息
     */
    @POST("blueTicket/getDeductionDiamondInfo")
    fun getDeductionDiamondInfo(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketConfig>>

    /**
     * 查询用户蓝钻余额
     */
    @POST("blueTicket/getBlueTicketAmount")
    fun getBlueTicketAmount(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketAmount>>

    /**
     * 查询所有的群信息
     */
    @POST("blueTicket/getCommonGroup")
    fun getCommonGroup(@Body params: Map<String, Any?>): Single<BaseNetBean<List<BlueTicketGroupBean>>>

    /**
     * 打开蓝钻红包
     */
    @POST("blueTicket/openGift")
    fun openGift(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * Takes and returns the same types as openGift but posts to its own path. The two can't be
     * told apart by signature, only by which method is called.
     */
    @POST("blueTicket/openMamGift")
    fun openMamGift(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 获取群内未领取的红包
     */
    @POST("blueTicket/getGroupGift")
    fun getGroupGift(@Body params: Map<String, Any?>): Single<BaseNetBean<List<UnCollectedRedPacketBean>>>

    /**
     * Shares the UnCollectedRedPacketBean list reply type with getGroupGift, so the same bean
     * parses both replies.
     */
    @POST("blueTicket/getMamGift")
    fun getMamGift(@Body params: Map<String, Any?>): Single<BaseNetBean<List<UnCollectedRedPacketBean>>>

    /**
     * The payload is a plain String inside BaseNetBean; this interface attaches no meaning to its
     * content.
     */
    @POST("blueTicket/privilege/open")
    fun openPrivilege(@Body params: Map<String, Any?>): Single<BaseNetBean<String>>

    /**
     * Has no parameter, so Retrofit sends the POST with no body. The answer is a Boolean inside
     * the wrapper.
     */
    @POST("blueTicket/hasPrivilege")
    fun hasPrivilege(): Single<BaseNetBean<Boolean>>

    /**
     * Also has no body, so the request is defined entirely by the path and whatever the Retrofit
     * client adds to every call.
     */
    @POST("blueTicket/blueTicketAmountDetail")
    fun getBlueTicketAmountDetail(): Single<BaseNetBean<RedPacketRecordBean>>

    /**
     * Unlike most methods here, the map is Map<String, Any>, so Kotlin callers cannot put null
     * values in this body.
     */
    @POST("blueTicket/privilege/getMore")
    fun getPrivilegeMore(@Body params: Map<String, Any>): Single<BaseNetBean<String>>

    /**
     * Same signature as getPrivilegeMore but with a /v1 path, so switching between the two changes
     * only the endpoint, not the caller's code.
     */
    @POST("blueTicket/privilege/getMore/v1")
    fun getPrivilegeMoreV1(@Body params: Map<String, Any>): Single<BaseNetBean<String>>

    /**
     * The reply payload is an Int, and this interface attaches no meaning to its values.
     */
    @POST("blueTicket/giftOpenCheck")
    fun checkGiftOpen(@Body params: Map<String, Any>): Single<BaseNetBean<Int>>

    /**
     * Takes non-null map values, as getPrivilegeMore does. openPrivilege, by contrast, accepts
     * nullable values.
     */
    @POST("blueTicket/privilege/renew")
    fun renewPrivilege(@Body params: Map<String, Any>): Single<BaseNetBean<String>>

    /**
     * 发送红包请求
     */
    @POST("blueTicket/sendGift")
    fun sendGift(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketReqVo<PayTokenBean>>>

    /**
     * 获取群成员发送已领取记录
     */
    @POST("blueTicket/groupGetRecord")
    fun getGroupRecord(@Body params: Map<String, Any?>): Single<BaseNetBean<ArrayList<BlueTicketMemberRecordBean>>>

    /**
     * 获取钻石配置信息
     */
    @POST("blueTicket/config")
    fun getConfig(@Body params: Map<String, Any?>): Single<BaseNetBean<BlueTicketConfig>>

    /**
     * 设置最大发包上限
     */
    @POST("blueTicket/setBlueTicketMaxAmount")
    fun setBlueTicketMaxAmount(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 设置幸运蓝钻
     */
    @POST("blueTicket/setLuckyBlueTicketDefValue")
    fun setLuckyBlueTicketDefaultValue(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 获取发送红包明细
     */
    @POST("blueTicket/groupGetRecord")
    fun getGroupWalletRecord(@Body params: Map<String, Any?>): Single<BaseNetBean<ArrayList<WalletRecordBean>>>

    /**
     * 更新开票开关
     */
    @POST("group/updInvoiceSwitch")
    fun updateInvoiceSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 更新发群红包开关
     */
    @POST("group/updGroupRedSendSwitch")
    fun updateGroupRedSendSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>

    /**
     * 红包领取设置
     */
    @POST("blueTicket/setLuckyBlueTicketDefValue")
    fun setLuckyBlueTicketDefValue(@Body params: Map<String, Any>): Single<BaseNetBean<Any>>

    /**
     * 密码验证
     */
    @POST("blueTicket/securities/verification")
    fun verifySecurities(@Body params: Map<String, Any>): Single<BaseNetBean<BlueTicketCouponBean>>

    /**
     * 接收到的礼物是否显示消息
     */
    @POST("group/updViewGiftMessageSwitch")
    fun updateViewGiftMessageSwitch(@Body params: Map<String, Any>): Single<BaseNetBean<Any>>

    // GroupRepository's blue-ticket group requests that no other interface declares (paths after their names)
    @POST("blueTicket/resetTicketGroup")
    fun resetTicketGroup(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * The payload is parsed as a Map<String, String>. No key is fixed here, so callers look up
     * entries by names agreed with the server.
     */
    @POST("blueTicket/getExchangeRankings")
    fun getExchangeRankings(@Body params: Map<String, Any?>): Single<BaseNetBean<Map<String, String>>>
    /**
     * Unlike sendGift, this returns no typed payload such as a pay token; only the BaseNetBean
     * wrapper comes back.
     */
    @POST("blueTicket/sendJoinRedPacket")
    fun sendJoinRedPacket(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * clearTicketGroup, resetTicketGroup and syncTicketGroup share one shape, a body map in and an
     * untyped payload out. Only the path sets them apart.
     */
    @POST("blueTicket/clearTicketGroup")
    fun clearTicketGroup(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * Like the two group requests above, this gives the caller no typed result beyond BaseNetBean.
     */
    @POST("blueTicket/syncTicketGroup")
    fun syncTicketGroup(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * Which member and which status to change are keys the caller supplies in the body map;
     * nothing here checks them.
     */
    @POST("blueTicket/changeTicketMemberStatus")
    fun changeTicketMemberStatus(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * A blueTicket/ path, separate from the group/ message switch updateViewGiftMessageSwitch; the
     * two are independent requests.
     */
    @POST("blueTicket/setReceiveTicketMessage")
    fun setReceiveTicketMessage(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * setColorTicketSwitch and setColorTicketStatus below post to two different paths, so a caller
     * changing both must send two requests.
     */
    @POST("blueTicket/setColorTicketSwitch")
    fun setColorTicketSwitch(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * Returns the same untyped reply as the switch call above.
     */
    @POST("blueTicket/setColorTicketStatus")
    fun setColorTicketStatus(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    // BlueTicketViewModel's cancelTicket, which no interface declares (path after its name)
    @POST("blueTicket/cancelTicket")
    fun cancelTicket(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
    /**
     * Like most endpoints here, this posts a nullable-valued body map and leaves the payload
     * untyped.
     */
    @POST("blueTicket/setBlockPictureInPicture")
    fun setBlockPictureInPicture(@Body params: Map<String, Any?>): Single<BaseNetBean<Any>>
}
