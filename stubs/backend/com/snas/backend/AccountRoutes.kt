// Stand-in backend routes of the account screens: SMS codes, log-in and register, WeChat log-in (with the
// stand-in of WeChat's own OAuth server), web log-in by QR, profile, settings, privacy and passwords.
package com.snas.backend

import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** A block of an account: type 1 until endTime, else for good (as the app's UserBlockInfo reads it). */
class Block(val type: Int, val startTime: String = "", val endTime: String = "", val days: Int = 0, val appealStatus: Int = 0)

/** A WeChat user as WeChat's OAuth answers it. */
class WxUser(val openid: String, val nickname: String, val headimgurl: String, val unionid: String)

class AccountRoutes(backend: StubBackend) {
    /** phone to the last SMS code "sent" to it (a test reads it as a user reads the SMS). */
    val smsCodes = ConcurrentHashMap<String, String>()
    val blocks = ConcurrentHashMap<String, Block>()
    /** web log-in key to its status (0 scanned, 2 confirmed, 1 cancelled, as LoginWebActivity sends them). */
    val webLogins = ConcurrentHashMap<String, Int>()
    /** userId to the account's own settings and privacy fields (merged into its profile). */
    val profiles = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** userId to the friends in the user's privacy-friends space. */
    val privacyFriends = ConcurrentHashMap<String, MutableSet<String>>()
    /** What users sent: feedback, complaints (targetType 1 user, 2 group, 3 post) and appeals (type 1 block, 2 message). */
    val feedback = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    val complaints = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    val appeals = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    /** WeChat side: authorization code to its user, access token to its user, openid to the bound userId, and openid to the
     *  WeChat nickname and head picture the binding request gave. */
    private val wxCodes = ConcurrentHashMap<String, WxUser>()
    private val wxTokens = ConcurrentHashMap<String, WxUser>()
    val wxBindings = ConcurrentHashMap<String, String>()
    private val wxNames = ConcurrentHashMap<String, Pair<String?, String?>>()

    /** WeChat's side of an authorization: the user agrees in WeChat, which hands the app this code. */
    fun wechatAuthorize(nickname: String): String {
        val code = token()
        val openid = "o" + md5(nickname).take(27)
        wxCodes[code] = WxUser(openid, nickname, "", "u" + md5(openid).take(27))
        return code
    }

    /** The account's settings (a new account's until changed) over its profile: log-in, ready data and settings answer them. */
    fun profile(user: User): Map<String, Any?> = user.toJson() + NEW_ACCOUNT_SETTINGS + profiles.getOrPut(user.id) { mutableMapOf() }

    private fun extras(call: Call) = profiles.getOrPut(call.user().id) { mutableMapOf() }

    fun checkCode(phone: String?, code: String?) {
        if (phone.isNullOrEmpty() || code.isNullOrEmpty() || smsCodes[phone] != code) throw Failure(10010003, "验证码错误")
        smsCodes.remove(phone)
    }

    /** Passwords arrive as typed or as their MD5 (the app's encodeText); either matches. */
    private fun passwordMatches(user: User, sent: String?) = sent != null && (sent == user.password || sent == md5(user.password))

    private fun signIn(user: User): Map<String, Any?> {
        blocks[user.phone]?.let { throw Failure(if (it.type == 1) 10010008 else 10010004, "账号已被封禁") }
        return profile(user)
    }

    private fun newUser(state: State, phone: String) =
        state.addUser(phone, "", "用户" + phone.takeLast(4)).also { profiles[it.id] = mutableMapOf("isSetLoginPwd" to 0) }

    init {
        val sendCode = { call: Call ->
            val phone = call.string("mobile") ?: call.string("phoneNo") ?: throw Failure(10010002, "请输入手机号")
            smsCodes[phone] = Random.nextInt(100000, 1000000).toString()
            null
        }
        backend.route("sms/sendCode", sendCode)
        backend.route("sms/verifyCode") { call -> checkCode(call.string("mobile"), call.string("validateNum")); null }

        backend.route("user/login") { call ->
            val user = call.state.userByPhone(call.string("phoneNo")) ?: throw Failure(10010001, "账号不存在")
            if (call.string("password") != null) {
                if (!passwordMatches(user, call.string("password"))) throw Failure(10010005, "密码错误")
            } else checkCode(user.phone, call.string("code"))
            signIn(user)
        }
        backend.route("user/getUserBlockInfo") { call ->
            blocks[call.string("phoneNo")]?.let {
                mapOf("startTime" to it.startTime, "endTime" to it.endTime, "days" to it.days, "appealStatus" to it.appealStatus)
            }
        }
        backend.route("user/register") { call ->
            val phone = call.string("phone")
            checkCode(phone, call.string("code"))
            if (call.state.userByPhone(phone) != null) throw Failure(10010006, "该手机号已注册")
            val user = newUser(call.state, phone!!)
            // The invitation code is the inviter's id (task/info's invitationCode); the newcomer becomes one of the inviter's
            // task-centre invite rows. A code that names no user invites no one.
            call.string("invitationCode")?.let { call.state.users[it] }?.let { inviter ->
                backend.extras.inviteRecords.getOrPut(inviter.id) { java.util.concurrent.CopyOnWriteArrayList() } += mapOf(
                    "userId" to user.id.toLong(), "nickname" to user.nickname, "avatar" to user.avatar, "phoneNo" to user.phone,
                    "promotionNumber" to 0, "totalAward" to 0.0, "rechargeAward" to 0.0, "referrerAward" to 0.0)
            }
            profile(user)
        }

        // WeChat's OAuth server (the app asks it through WeChatApi) and the app's WeChat log-in.
        backend.rawRoute("sns/oauth2/access_token") { call ->
            val wx = wxCodes.remove(call.string("code")) ?: throw Failure(40029, "invalid code")
            val token = token()
            wxTokens[token] = wx
            mapOf("access_token" to token, "expires_in" to 7200, "openid" to wx.openid, "refresh_token" to token(),
                "scope" to "snsapi_userinfo", "unionid" to wx.unionid)
        }
        backend.rawRoute("sns/userinfo") { call ->
            val wx = wxTokens[call.string("access_token")]?.takeIf { it.openid == call.string("openid") }
                ?: throw Failure(40001, "invalid access_token")
            mapOf("openid" to wx.openid, "nickname" to wx.nickname, "sex" to 1, "headimgurl" to wx.headimgurl, "unionid" to wx.unionid,
                "province" to "", "city" to "", "country" to "CN", "language" to "zh_CN")
        }
        backend.route("user/checkBindPhone") { call ->
            mapOf("code" to if (wxBindings.containsKey(call.string("wxOpenId"))) 0 else 1)
        }
        backend.route("user/loginWechat") { call ->
            val openId = call.string("wxOpenId") ?: throw Failure(10010002, "缺少微信信息")
            val user = wxBindings[openId]?.let { call.state.users[it] } ?: run {
                val phone = call.string("phoneNo")
                checkCode(phone, call.string("validateNum"))
                (call.state.userByPhone(phone) ?: newUser(call.state, phone!!).apply {
                    nickname = call.string("name") ?: nickname
                    avatar = call.string("headUrl") ?: ""
                }).also { wxBindings[openId] = it.id; wxNames[openId] = call.string("name") to call.string("headUrl") }
            }
            profiles.getOrPut(user.id) { mutableMapOf() }["wxOpenId"] = openId
            signIn(user)
        }
        backend.route("user/bindWechat") { call ->
            val openId = call.string("wxOpenId") ?: throw Failure(10010002, "缺少微信信息")
            if (wxBindings.containsKey(openId)) throw Failure(10010007, "该微信已绑定其他账号")
            wxBindings[openId] = call.user().id
            wxNames[openId] = call.string("name") to call.string("headUrl")
            extras(call)["wxOpenId"] = openId
            // and opens the WeChat wallet (type 2), as alipay/getAlipayToken opens Alipay's
            backend.wallet.opened.getOrPut(call.user().id) { ConcurrentHashMap.newKeySet() } += 2
            null
        }
        backend.route("user/getWxBindInfo") { call ->
            val openId = wxBindings.entries.firstOrNull { it.value == call.user().id }?.key
            mapOf("bind" to (openId != null), "wxOpenId" to openId, "wxNickName" to wxNames[openId]?.first, "wxHeadUrl" to wxNames[openId]?.second)
        }

        // Web log-in: the app scans the page's key, then confirms (2) or cancels (1).
        backend.route("user/getByUniqueKey") { call ->
            call.user()
            mapOf("uniqueKey" to call.string("uniqueKey"), "status" to (webLogins[call.string("uniqueKey")] ?: 0))
        }
        backend.route("user/updateStatus") { call ->
            call.user()
            val key = call.string("uniqueKey") ?: throw Failure(10010002, "二维码已失效")
            webLogins[key] = call.int("status") ?: 0
            null
        }

        backend.route("user/getUserInfo") { call -> profile(call.user()) }
        // the pay account's holder and phone (the wallet's real name, and its pay phone else the user's)
        backend.route("user/getAccountInfo") { call -> call.user().let { profile(it) + mapOf("payName" to backend.wallet.realNames[it.id]?.first,
            "payMobileNo" to (backend.wallet.payPhones[it.id] ?: it.phone)) } }
        backend.route("user/updateNickName") { call -> call.user().nickname = call.string("name") ?: ""; null }
        backend.route("user/updateSex") { call -> call.user().sex = call.int("sex") ?: 2; null }
        backend.route("user/updateSignature") { call -> call.user().signature = call.string("signature"); null }
        backend.route("user/updateAvatar") { call -> call.user().avatar = call.string("avatar") ?: ""; null }
        backend.route("user/getSettings") { call -> profile(call.user()) }
        backend.route("user/updateNotificationSettings") { call ->
            listOf("globalReminder", "soundPrompts", "vibrationPrompts", "bannerPrompts").forEach { k -> call.int(k)?.let { extras(call)[k] = it } }
            null
        }
        backend.route("user/setSearchDisplay") { call -> extras(call)["searchDisplay"] = call.int("searchDisplay"); null }
        // updateNeedAuth is the join-group verification, updateNeedAuthFlag the add-friend one (UserRepository).
        backend.route("user/updateNeedAuth") { call -> extras(call)["joinGroupNeedAuth"] = call.int("needAuth"); null }
        backend.route("user/updateNeedAuthFlag") { call -> extras(call)["needAuth"] = call.int("needAuth"); null }

        backend.route("user/updatePassword") { call ->
            when (val type = call.int("type")) {
                // UnneedPwdActivity: password-free red packets (1, switched on with the pay password) and gift sharing (2)
                1, 2 -> {
                    val status = call.int("status") ?: 0
                    if (status == 1 && (call.string("password").isNullOrEmpty() ||
                                type == 1 && call.string("password") != backend.wallet.payPasswords[call.user().id])) throw Failure(30020002, "支付密码错误")
                    extras(call)[if (type == 1) "redSecretFreeStatus" else "giftSecretFreeStatus"] = status
                }
                else -> {
                    call.user().password = call.string("password") ?: throw Failure(10010002, "请输入密码")
                    extras(call)["isSetLoginPwd"] = 1
                }
            }
            null
        }
        backend.route("user/checkNeedSetPassword") { call ->
            mapOf("redSecretFreeStatus" to (extras(call)["redSecretFreeStatus"] ?: 0), "giftSecretFreeStatus" to (extras(call)["giftSecretFreeStatus"] ?: 0))
        }
        backend.route("user/resetPassword") { call ->
            val user = call.state.userByPhone(call.string("mobile")) ?: throw Failure(10010001, "账号不存在")
            checkCode(user.phone, call.string("validateNum"))
            user.password = call.string("pwd") ?: throw Failure(10010002, "请输入密码")
            null
        }
        val setPrivacyPassword = { call: Call -> extras(call)["privacyPassword"] = call.string("privacyPassword"); null }
        backend.route("user/submitPrivacyPassword", setPrivacyPassword)
        backend.route("user/changePrivacyPassword", setPrivacyPassword)
        // The privacy-friends space: changeType 1 moves the friends in, 0 out.
        backend.route("friend/updatePrivacy") { call ->
            val ids = call.body.getAsJsonArray("targetIds")?.map { it.asString } ?: throw Failure(10010002, "请选择好友")
            val space = privacyFriends.getOrPut(call.user().id) { java.util.concurrent.CopyOnWriteArraySet() }
            if (call.int("changeType") == 1) space.addAll(ids) else space.removeAll(ids.toSet())
            null
        }
        backend.route("user/resetPrivacyPassword") { call ->
            checkCode(call.user().phone, call.string("smsCode"))
            setPrivacyPassword(call)
        }
        // WeChat's unbinding (AccountBindViewModel.unbindWechat, the one caller): the binding goes and the WeChat wallet closes; the user stays logged in
        backend.route("user/logout") { call ->
            wxBindings.values.removeAll(setOf(call.user().id))
            extras(call).remove("wxOpenId")
            backend.wallet.opened[call.user().id]?.remove(2); null
        }
        // Logging the account off with the SMS code sent to its phone: the account is gone.
        backend.route("user/logoff") { call ->
            val user = call.user()
            checkCode(user.phone, call.string("validateNum"))
            call.state.users.remove(user.id)
            null
        }
        backend.route("user/feedback") { call ->
            call.user()
            feedback += mapOf("content" to call.string("content"), "imageUrl" to call.string("imageUrl"), "phoneNo" to call.string("phoneNo"))
            null
        }
        backend.route("user/complain") { call ->
            call.user()
            if (call.string("content").isNullOrEmpty()) throw Failure(10010002, "请填写投诉内容")
            complaints += mapOf("targetId" to call.string("targetId"), "targetType" to call.int("targetType"),
                "content" to call.string("content"), "imageUrl" to call.string("imageUrl"))
            null
        }
        backend.route("user/appeal") { call ->
            val phone = call.string("phoneNo")
            appeals += mapOf("type" to call.int("type"), "phoneNo" to phone, "content" to call.string("content"))
            blocks[phone]?.let { blocks[phone!!] = Block(it.type, it.startTime, it.endTime, it.days, 2) }
            null
        }
        // The customer-service account that "contact us" chats with (made on first ask).
        // The version history: the version the stand-in publishes (the version check's), and its notes.
        backend.route("version/getVersionList") { call ->
            val v = call.state.version
            listOf(mapOf("versionName" to v.versionName, "versionCode" to v.versionCode.toString(), "title" to v.title,
                "explains" to v.explains, "recomInfo" to v.explains, "detailData" to "", "dlUrl" to v.dlUrl, "iconUrl" to "",
                "isForceUpd" to if (v.force) 1 else 0, "isRecomUpd" to "1", "status" to "1", "updateTime" to ""))
        }
        backend.route("version/getVersionDetail") { call ->
            call.state.version.takeIf { it.versionName == call.string("version") }?.let { "<p>${it.explains}</p>" }
                ?: throw Failure(10090001, "版本不存在")
        }
        // Whether an account has a pay password (the password screen then also asks for it).
        backend.route("userPay/checkSetPwd") { call -> mapOf("isSetPwd" to if (backend.wallet.payPasswords.containsKey(call.user().id)) 1 else 0) }
        // Setting the pay password (PasswordActivity type 1) with the SMS code sent to the account's phone.
        backend.route("userPay/setPaymentPwd") { call ->
            val user = call.user()
            checkCode(user.phone, call.string("validateNum"))
            backend.wallet.payPasswords[user.id] = call.string("password") ?: throw Failure(30020005, "请输入支付密码"); null
        }
        backend.route("userPay/phoneCheckSetPwd") { call ->
            val user = call.state.userByPhone(call.string("phone"))
            mapOf("isSetPwd" to if (user != null && backend.wallet.payPasswords.containsKey(user.id)) 1 else 0)
        }
        backend.route("user/getCustomerService") { call ->
            call.user()
            val service = call.state.userByPhone(SERVICE_PHONE) ?: call.state.addUser(SERVICE_PHONE, "", "客服")
            mapOf("friendId" to service.id, "nickName" to service.nickname, "headUrl" to service.avatar, "friendState" to 1)
        }
    }

    companion object {
        const val SERVICE_PHONE = "10000"
        /** A new account's notification settings (ActiveUser: new-message reminder, sound, vibration, banner; 1 on). */
        val NEW_ACCOUNT_SETTINGS = mapOf("globalReminder" to 1, "soundPrompts" to 1, "vibrationPrompts" to 1, "bannerPrompts" to 1)
        fun md5(text: String): String = BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16).padStart(32, '0')
        private fun token() = java.util.UUID.randomUUID().toString().replace("-", "")
    }
}
