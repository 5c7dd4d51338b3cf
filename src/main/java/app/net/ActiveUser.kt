/*
 * Holds one account as a Gson-mapped record: each constructor field is bound to a JSON key by
 * @SerializedName and has a default. Read-only aliases (userId, phone, token) and checks on the
 * role and notice codes are built over those fields. Session state such as isEnabled lives in body
 * properties outside the constructor, so the data-class equals, hashCode and copy ignore it, while
 * Gson still writes it under the field names.
 */
package app.net

import com.draneria.im.xxcore.bean.ActiveWallet
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and Gson keeps
 * these defaults for keys missing from the JSON; for example sex stays 2 and the three prompt
 * codes stay 1 (on).
 */
data class ActiveUser(
        @SerializedName("userId") val id: String = "",
        @SerializedName("uniqueId") val uniqueId: String? = "",
        @SerializedName("accessToken") val accessToken: String = "",
        @SerializedName("expires_in") var expires_in: Int? = null,
        @SerializedName("friendPromise") var friendPromise: Int? = null,
        @SerializedName("groupPromise") var groupPromise: Int? = null,
        @SerializedName("avatar") var headUrl: String? = null,
        @SerializedName("isAuth") var isAuth: Int? = null,
        @SerializedName("isDel") var isDel: Int? = null,
        @SerializedName("isOnline") var isOnline: Int? = null,
        @SerializedName("jpushId") var jpushId: Any? = null,
        @SerializedName("loginTime") var loginTime: String? = null,
        @SerializedName("needAuth") var needAuth: Int? = null,
        @SerializedName("joinGroupNeedAuth") var joinGroupNeedAuth: Int? = null,
        @SerializedName("nickname") var nickName: String = "",
        @SerializedName("osType") var osType: Int? = null,
        @SerializedName("isSetLoginPwd") var isSetLoginPwd: Int? = 0,
        @SerializedName("phone") var phoneNo: String? = null,
        @SerializedName("principal") var principal: Any? = null,
        @SerializedName("refreshToken") var refreshToken: String? = null,
        @SerializedName("status") var status: String? = null,
        @SerializedName("userRole") var userRole: Int? = null,
        @SerializedName("wxOpenId") var wxOpenId: String? = null,
        @SerializedName("createTime") var createTime: String? = null,
        @SerializedName("updateTime") var updateTime: String? = null,
        @SerializedName("clientId") var clientId: String? = null,
        @SerializedName("clientSecret") var clientSecret: String? = null,
        @SerializedName("sex") var sex: Int = 2,
        @SerializedName("signature") var signature: String? = null,
        @SerializedName("searchDisplay") var searchDisplay: Int? = null,
        @SerializedName("upayUser") var upayUser: String? = null,
        @SerializedName("globalReminder") var globalReminder: Int? = null,
        @SerializedName("activeWallets") var activeWallets: List<ActiveWallet>? = null,
        @SerializedName("alipayCodeStatus") var alipayCodeStatus: Boolean? = false,
        @SerializedName("accountType") var accountType: Int = 0,
        //通知设置状态（是否开启声音、震动、横幅，0:关闭，1:开启）
        @SerializedName("vibrationPrompts") var vibrationPrompts: Int = 1, // 震动提示
        @SerializedName("bannerPrompts") var bannerPrompts: Int = 1, // 横幅提示
        @SerializedName("soundPrompts") var soundPrompts: Int = 1, // 声音提示

        @SerializedName("privacyPassword") var privacyPassword: String? = null,
        @SerializedName("payName") var payName: String? = null,
        @SerializedName("payMobileNo") var payMobileNo: String? = null,// 支付验证手机号
        @SerializedName("payCertNo") var payCertNo: String? = null, // 身份证号码
        @SerializedName("authCode") var authCode: String? = null,
) {
    // 震动或声音提示是否开启了任意一项
    val enabled: Boolean
        get() = vibrationPrompts == 1 || soundPrompts == 1
    // True only for accountType 1, so the default 0 gives false when the key is missing.
    val isAccountTypeOne: Boolean
        get() = accountType == 1

    // Whether this account is the platform's manager (userRole 1), whose select screens hide other friends.
    fun isManager(): Boolean = userRole == 1

    // Being outside the constructor, it is left out of equals and hashCode, and copy() resets it
    // to false.
    var selected: Boolean = false

    // Returns id unchanged, so with no user it gives "" rather than null; userIdOrNull is the
    // variant that maps empty to null.
    val userId: String?
        get() = id

    // Has no state of its own: it reads isEnabled, just as isLoggedIn() does.
    val isLogin: Boolean
        get() = isEnabled

    // Same result as isLogin, offered as a function.
    fun isLoggedIn(): Boolean = isEnabled

    // The only setter here for the session flag.
    fun setLoggedIn(loggedIn: Boolean) {
        // Writing isEnabled also changes isLogin, isLoggedIn() and keepInAccountList, since all
        // three read it.
        isEnabled = loggedIn
    }

    // The id, or null while it is empty (no user signed in).
    val userIdOrNull: String?
        get() = id.ifEmpty { null }

    // Alias of phoneNo, so it is null when the JSON has no phone key.
    val phone: String?
        get() = phoneNo

    // accessToken defaults to "", so before a session this yields an empty string, not null; use
    // accessTokenOrNull when a null check is needed.
    val token: String?
        get() = accessToken

    // The session flag: set at log-in and cleared at log-out (UserRepository); the cache keeps it.
    var isEnabled: Boolean = false

    // Whether this account answers as customer service (its service notices go out only then).
    var isCustomerService: Boolean = false

    // Kept in the account-switch list by UserCache.saveUser2 while true.
    val keepInAccountList: Boolean get() = isEnabled

    // The token, or null before a session has one.
    val accessTokenOrNull: String?
        get() = accessToken.ifEmpty { null }
}
