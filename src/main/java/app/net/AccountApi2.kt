/*
 * Declares the account HTTP calls as a Retrofit service interface: every method is a POST to a
 * path relative to the service's base URL and returns a Single that emits the server's BaseNetBean
 * envelope with the typed data inside. Calls that take input send the caller's map as the @Body,
 * serialized by the service's converter, so key names and value types are checked only by the
 * server. @JvmSuppressWildcards keeps the map's Java parameter type free of wildcards, which
 * Retrofit rejects. Nothing is sent until a caller subscribes to the returned Single.
 */
package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.CheckBindPhoneBean
import com.draneria.xxw.snas.bean.CheckUnneddSetPwdBean
import com.draneria.xxw.snas.bean.Config
import com.draneria.xxw.snas.bean.MallTokenBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.Ready
import com.draneria.xxw.snas.bean.SafeClassesBean
import com.draneria.xxw.snas.bean.UserBlockInfo
import com.draneria.xxw.snas.bean.VersionBean
import com.draneria.xxw.snas.bean.WxBindInfo

import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * 账号Api: the requests of UserRepository (start, log-in and account).
 */
interface AccountApi2 {

    /** The newest version when it is newer than the appVersion header, else null data. */
    @POST("version/getVersion")
    fun getVersion(): Single<BaseNetBean<VersionBean>>

    /** The signed-in user's friends, groups, members and profile; endTime (null for all) is the last sync time. */
    @POST("user/fetchReadyData")
    @JvmSuppressWildcards
    fun fetchReadyData(@Body dto: Map<String, String?>): Single<BaseNetBean<Ready>>

    // account: log-in, register and SMS codes
    @POST("user/login")
    fun login(@Body params: Map<String?, @JvmSuppressWildcards Any?>): Single<BaseNetBean<ActiveUser>>

    /**
     * Same ActiveUser result as login but on its own path; like login, its body map allows null
     * keys, unlike most calls here.
     */
    @POST("user/loginWechat")
    fun loginWechat(@Body params: Map<String?, @JvmSuppressWildcards Any?>): Single<BaseNetBean<ActiveUser>>

    /**
     * The answer's data is parsed into CheckBindPhoneBean rather than left as Any, so callers get
     * typed fields back.
     */
    @POST("user/checkBindPhone")
    fun checkBindPhone(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<CheckBindPhoneBean>>

    @POST("user/getUserBlockInfo")
    fun getUserBlockInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<UserBlockInfo>>

    /**
     * Returns an ActiveUser, whereas registerUser on user/registerUser returns untyped data with
     * the same body type.
     */
    @POST("user/register")
    fun register(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<ActiveUser>>

    /**
     * Data is typed Any, so no typed result is parsed; requestSmsCode posts to this same path with
     * the same body type.
     */
    @POST("sms/sendCode")
    fun sendCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /** The same request as sendCode (BaseViewModel2). */
    @POST("sms/sendCode")
    fun requestSmsCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /**
     * One of three code checks on distinct paths: sms/verifyCode, sms/verifyPhoneCode and
     * user/verifyValidateCode share body and result types, so picking the wrong one still
     * compiles.
     */
    @POST("sms/verifyCode")
    fun verifyCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /**
     * Like login, the body map allows null keys, while updatePassword below takes non-null keys.
     */
    @POST("user/resetPassword")
    fun resetPassword(@Body params: Map<String?, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/updatePassword")
    fun updatePassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    // account: web log-in by QR code
    @POST("user/updateStatus")
    fun updateStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /**
     * Its data is untyped Any, so callers must read the result without a typed bean.
     */
    @POST("user/getByUniqueKey")
    fun getByUniqueKey(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    // account: profile and settings
    @POST("user/getUserInfo")
    fun getUserInfo(): Single<BaseNetBean<ActiveUser>>

    /**
     * Same ActiveUser result as getUserInfo but from user/getAccountInfo; neither takes a body
     * parameter.
     */
    @POST("user/getAccountInfo")
    fun getAccountInfo(): Single<BaseNetBean<ActiveUser>>

    @POST("user/updateNickName")
    fun updateNickName(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/updateSex")
    fun updateSex(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/updateSignature")
    fun updateSignature(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/updateAvatar")
    fun updateAvatar(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /**
     * Takes no parameters and returns untyped data, unlike the typed getters above it.
     */
    @POST("user/getSettings")
    fun getSettings(): Single<BaseNetBean<Any>>

    @POST("user/updateNotificationSettings")
    fun updateNotificationSettings(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/setSearchDisplay")
    fun setSearchDisplay(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/updateNeedAuth")
    fun updateNeedAuth(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /**
     * A separate path from updateNeedAuth with the same parameter and result types.
     */
    @POST("user/updateNeedAuthFlag")
    fun updateNeedAuthFlag(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    // account: privacy-friends password
    @POST("user/submitPrivacyPassword")
    fun submitPrivacyPassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/changePrivacyPassword")
    fun changePrivacyPassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/resetPrivacyPassword")
    fun resetPrivacyPassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /** Deletes the signed-in account once its SMS code checks: {type, mobile, validateNum}. */
    @POST("user/logoff")
    fun logoffAccount(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /** Moves friends into (changeType 1) or out of (0) the privacy-friends space: {changeType, targetIds}. */
    @POST("friend/updatePrivacy")
    fun updatePrivacy(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    // account: WeChat binding, log-out, feedback, complaints, appeals, customer service
    @POST("user/bindWechat")
    fun bindWechat(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/getWxBindInfo")
    fun getWxBindInfo(): Single<BaseNetBean<WxBindInfo>>

    /**
     * Unlike the parameterless getters, logout takes a body map, so the caller supplies the fields
     * the server expects.
     */
    @POST("user/logout")
    fun logoutServer(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/feedback")
    fun sendFeedback(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/complain")
    fun complain(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/appeal")
    fun appeal(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /**
     * Data is parsed into FriendInfo, the type of the database's friend table, so the result has
     * the shape of a friend row.
     */
    @POST("user/getCustomerService")
    fun getCustomerService(): Single<BaseNetBean<FriendInfo>>

    @POST("sms/verifyPhoneCode")
    fun verifyPhoneCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/verifyValidateCode")
    fun verifyValidateCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/bindPhone")
    fun bindPhone(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    @POST("user/registerUser")
    fun registerUser(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>

    /** The published versions, newest first (the version history). */
    @POST("version/getVersionList")
    fun getVersionList(): Single<BaseNetBean<List<VersionBean>>>

    /** The release notes (HTML) of the version named "version". */
    @POST("version/getVersionDetail")
    fun getVersionDetail(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<String>>

    /**
     * Data is a single Int and the call takes no body.
     */
    @POST("user/getUnreadCount")
    fun getUnreadCount(): Single<BaseNetBean<Int>>

    @POST("user/checkNeedSetPassword")
    fun checkNeedSetPassword(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<CheckUnneddSetPwdBean>>

    @POST("user/getMallToken")
    fun getMallToken(): Single<BaseNetBean<MallTokenBean>>

    /**
     * Takes a body map and returns a typed Config, whereas fetchConfigText below takes none and
     * returns its data as one String.
     */
    @POST("config/fetchConfig")
    fun fetchConfig(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Config>>

    @POST("config/fetchConfigText")
    fun fetchConfigText(): Single<BaseNetBean<String>>

    /** A page (pageIndex, pageSize) of the anti-fraud lessons. */
    @POST("safeClasses/queryPage")
    fun queryPage(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<PageBean<SafeClassesBean>>>

    /** Two-way recall of every message with a target (targetId, targetType): MsgDeleteViewModel.deleteTargetMessages. */
    @POST("message/deleteTarget")
    fun deleteTarget(@Body params: Map<String, @JvmSuppressWildcards Any?>): Single<BaseNetBean<Any>>
}
