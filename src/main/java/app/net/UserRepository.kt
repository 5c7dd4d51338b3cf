/*
 * Wraps the account HTTP endpoints as RxJava Singles, each built by creating an API interface from
 * Net.instance and sending a parameter map, and keeps the cached user in UserCache in step with
 * what the server accepted. The profile and setting updaters share one pattern: send the request,
 * then in doOnSuccess write the new value onto UserCache's user and persist it with saveUser2.
 * Login goes through saveUser and, unless it is a relogin, into fetchReadyData. On subscribe,
 * fetchReadyData clears the user's local data. On success it refills the database, stores a
 * per-user sync time in MMKV, starts offline message parsing and connects the socket. logout marks
 * the cached user disabled, closes the socket and returns to LoginActivity.
 */
package app.net

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.bean.FaceAuth
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.isHttpUrl
import com.draneria.im.xxcore.util.md532
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.bean.CheckBindPhoneBean
import com.draneria.xxw.snas.bean.CheckUnneddSetPwdBean
import com.draneria.xxw.snas.bean.Config
import com.draneria.xxw.snas.bean.MallTokenBean
import com.draneria.xxw.snas.bean.Ready
import com.draneria.xxw.snas.bean.UserBlockInfo
import com.draneria.xxw.snas.bean.VersionBean
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.tencent.mmkv.MMKV
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Holds no mutable fields of its own, so all state these methods share lives in UserCache, MMKV,
 * the database and SocketManager.
 */
object UserRepository {
    /**
     * Prefix of the MMKV key holding the last ready-data sync time; readyKeyForUser appends the
     * current user id so each account keeps its own time.
     */
    const val READY_KEY = "ready_key"
    /**
     * 发送反馈
     *
     * @param content 内容
     * @param imageUrl 图片url
     * @param phoneNo 手机号
     * @return Observable<BaseNetBean<Any>>
     */
    fun sendFeedback(
        content: String,
        imageUrl: String,
        phoneNo: String
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).sendFeedback(
            mapOf(
                "content" to content,
                "imageUrl" to imageUrl,
                "phoneNo" to phoneNo
            )
        )
    }
    
    /**
     * 绑定微信
     *
     * @param openId 微信开放id
     * @param headUrl 用户头像url
     * @param name 用户昵称
     * @param unionid
     * @return Observable<BaseNetBean<Any>>
     */
    fun bindWechat(
        openId: String,
        headUrl: String,
        name: String,
        unionid: String
    ): Single<BaseNetBean<Any>> {
        // The user is read once when the Single is built, not when it runs, so mobile and userId
        // come from the account cached at call time, and doOnSuccess writes back onto that same
        // object.
        val user = UserCache.getInstanceLazy().user
        return Net.instance.create(AccountApi2::class.java).bindWechat(
            mapOf(
                "wxOpenId" to openId,
                "headUrl" to headUrl,
                "name" to name,
                "mobile" to user.phone,
                "userId" to user.userId,
                "unionid" to unionid
            )
        )
            .doOnSuccess {
                // The open id is recorded and persisted locally only after the server accepted the
                // binding; a failed request leaves the cache untouched.
                user.wxOpenId = openId
                UserCache.getInstanceLazy().saveUser2(user)
            }
    }
    
    /**
     * 验证验证码，成功后登出
     *
     * @param validateNum 验证码
     * @return Observable<BaseNetBean<Any>>，用户未登录时为null
     */
    fun verifyValidateCode(context: Context?, validateNum: String): Single<BaseNetBean<Any>>? {
        val user = UserCache.getInstanceLazy().user
        // A user whose isEnabled is false gets null instead of a Single, so callers must
        // null-check before subscribing.
        if (!user.isEnabled) {
            return null
        } else {
            return Net.instance.create(AccountApi2::class.java).verifyValidateCode(
                hashMapOf(
                    "userId" to user.userIdOrNull,
                    "validateNum" to validateNum
                )
            )
                .doOnSuccess {
                    // A successful check ends the session: logout disables the cached user, closes
                    // the socket and, when context is non-null, opens LoginActivity.
                    logout(context)
                }
        }
    }
    
    /**
     * 验证手机验证码
     *
     * @param phoneNo 手机号
     * @param validateNum 验证码
     * @return Observable<BaseNetBean<Any>>
     */
    fun verifyPhoneCode(
        phoneNo: String,
        validateNum: String
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).verifyPhoneCode(
            mapOf(
                "phoneNo" to phoneNo,
                "validateNum" to validateNum
            )
        )
    }
    
    /**
     * 校验微信号是否绑定手机号码
     *
     * @param wxOpenId 微信opendId
     * @return Observable<BaseNetBean<CheckBindPhoneBean>>
     */
    fun checkBindPhone(wxOpenId: String?): Single<BaseNetBean<CheckBindPhoneBean>> {
        // A null wxOpenId is put into the map unchanged.
        return Net.instance.create(AccountApi2::class.java).checkBindPhone(mapOf("wxOpenId" to wxOpenId))
    }
    
    /**
     * 获取钱包列表
     *
     * @return Observable<BaseNetBean<List<WalletBean>>>
     */
    fun getWalletList(): Single<BaseNetBean<List<WalletBean>>> {
        return Net.instance.create(AccountApi::class.java).getSupportedWallets()
    }
    
    /**
     * 获取人脸识别token
     *
     * @return Observable<BaseNetBean<FaceAuth>>
     */
    fun getFaceAuth(): Single<BaseNetBean<FaceAuth>> {
        return Net.instance.create(FaceVerifyApi::class.java).getFaceAuth()
    }
    
    /**
     * 获取token
     *
     * @return Observable<BaseNetBean<MallTokenBean>>
     */
    fun getMallToken(): Single<BaseNetBean<MallTokenBean>> {
        return Net.instance.create(AccountApi2::class.java).getMallToken()
    }
    
    /**
     * 校验是否需要设置支付密码
     *
     * @return Observable<BaseNetBean<CheckUnneddSetPwdBean>>
     */
    fun checkNeedSetPassword(): Single<BaseNetBean<CheckUnneddSetPwdBean>> {
        // The type value is fixed at 0 for this check; callers cannot choose it.
        return Net.instance.create(AccountApi2::class.java).checkNeedSetPassword(mapOf("type" to 0))
    }
    
    /**
     * 获取未读消息数量
     *
     * @return 未读消息数量
     */
    fun getUnreadCount(): Single<BaseNetBean<Int>> {
        return Net.instance.create(AccountApi2::class.java).getUnreadCount()
    }
    
    /**
     * 获取用户信息
     *
     * @return Observable<BaseNetBean<ActiveUser>>
     */
    fun getUserInfo(): Single<BaseNetBean<ActiveUser>> {
        return Net.instance.create(AccountApi2::class.java).getUserInfo()
    }
    
    /**
     * 获取最新版本信息
     *
     * @return Observable<BaseNetBean<VersionBean>>
     */
    fun getVersion(): Single<BaseNetBean<VersionBean>> {
        return Net.instance.create(AccountApi2::class.java).getVersion()
    }
    
    /**
     * 获取app配置
     */
    fun fetchConfig() {
        // Fire-and-forget: the request is subscribed on the io scheduler with ConfigCallback, so
        // the caller gets nothing back and any result is seen only in that callback.
        Net.instance.create(AccountApi2::class.java).fetchConfig(mapOf("version" to "1.3.8"))
            .subscribeOn(Schedulers.io())
            .subscribe(ConfigCallback())
    }

    /**
     * 获取配置文本并保存到ConfigCache
     */
    fun fetchConfigText() {
        // Also fire-and-forget; on success ConfigTextCallback stores the returned text in
        // ConfigCache, and errors go to the base observer.
        Net.instance.create(AccountApi2::class.java).fetchConfigText()
            .subscribeOn(Schedulers.io())
            .subscribe(ConfigTextCallback())
    }
    
    /**
     * 识别认证状态返回
     *
     * @return Observable<BaseNetBean<Boolean>>
     */
    fun checkAuthStatus(): Single<BaseNetBean<Boolean>> {
        return Net.instance.create(FaceVerifyApi::class.java).checkRealNameAuth()
    }
    
    /**
     * 查询人脸识别信息
     *
     * @return Observable<BaseNetBean<Any>>
     */
    fun getAuthDetail(): Single<BaseNetBean<FaceAuth>> {
        // Hits the same FaceVerifyApi endpoint as getFaceAuth and returns the same FaceAuth
        // payload.
        return Net.instance.create(FaceVerifyApi::class.java).getFaceAuth()
    }
    
    /**
     * 获取设置信息
     *
     * @return Observable<BaseNetBean<Any>>
     */
    fun getSettings(): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).getSettings()
    }
    
    /**
     * 登出
     *
     * @param context 上下文
     */
    fun logout(context: Context?) {
        // The cached user is kept and only flagged, so its data stays in UserCache with isEnabled
        // false; verifyValidateCode, clearUserDataAndResumePush and connectSocketIfLoggedIn all
        // check that flag.
        val user = UserCache.getInstanceLazy().user
        user.isEnabled = false
        UserCache.getInstanceLazy().saveUser2(user)
        SocketManager.getInstance().closeSocket()
        context?.apply {
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK lets this start from a non-Activity context such as the application, and
            // CLEAR_TASK removes every screen of the old session so Back cannot return to it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        // Posted even when context is null, so listeners learn of the logout whether or not
        // navigation happened.
        EventBus.getInstance().post(EventMessage("logout_event"))
    }
    
    /**
     * 获取准备就绪数据
     *
     * @return Observable<BaseNetBean<Ready>>
     */
    fun fetchReadyData(): Single<BaseNetBean<Ready>> {
        // -1 marks "no stored time": then endTime is sent as null; otherwise the stored value goes
        // as a string, e.g. 1700 becomes "1700".
        val updateTime = MMKV.defaultMMKV().decodeLong(readyKeyForUser(), -1L)
        return Net.instance.create(AccountApi2::class.java).fetchReadyData(
            hashMapOf(
                "endTime" to if (updateTime == -1L) null else updateTime.toString()
            )
        )
            .doOnSubscribe {
                // Runs on subscribe, before the request goes out: the enabled user's database rows
                // are cleared and push is resumed, so the response handled by handleReadyData
                // refills the database.
                clearUserDataAndResumePush()
            }
            .doOnSuccess {
                // The database writes, MMKV save and socket connect in handleReadyData run inside
                // the success path, on whatever thread delivers the result.
                handleReadyData(it)
            }
    }
    
    /**
     * 注册
     *
     * @param phoneNum 手机号
     * @param password 密码
     * @param validateCode 验证码
     * @param type 类型
     * @param userPayPwd 支付密码
     * @return Observable<BaseNetBean<Any>>
     */
    fun registerUser(
        phoneNum: String,
        password: String,
        validateCode: String,
        type: String,
        userPayPwd: String?
    ): Single<BaseNetBean<Any>> {
        // hashMapOf infers HashMap<String, String> here, so userPayPwd can only be added later as
        // a non-null String.
        val map = hashMapOf(
            "mobile" to phoneNum,
            "pwd" to password,
            "validateNum" to validateCode,
            "type" to type
        )
        // A null or empty pay password leaves the key out of the request; otherwise only its md532
        // hash is sent.
        if (!userPayPwd.isNullOrEmpty()) {
            map["userPayPwd"] = userPayPwd.md532()
        }
        return Net.instance.create(AccountApi2::class.java).registerUser(map)
    }

    /**
     * Emits the original login response even when ready data is fetched in between; an error from
     * fetchReadyData fails the whole Single.
     */
    fun login(
        phone: String?,
        password: String?,
        openId: String?,
        wexin_unionId: String?,
        headUrl: String? = "",
        nickName: String? = "",
        isRelogin: Boolean,
        isPwdLogin: Boolean = false,
        invitationCode: String?
    ): Single<BaseNetBean<ActiveUser>> {
        // A null or empty openId selects phone login; any other value selects WeChat login, where
        // the password argument is sent as validateNum.
        return (if (openId.isNullOrEmpty()) {
            // The secret goes under "password" when isPwdLogin is true and under "code" otherwise,
            // e.g. isPwdLogin false sends phoneNo, code and clientId.
            Net.instance.create(AccountApi2::class.java).login(
                hashMapOf<String?, Any?>(
                    "phoneNo" to phone,
                    (if (isPwdLogin) "password" else "code") to password,
                    "clientId" to "xxw-app"
                )
            )
        } else {
            Net.instance.create(AccountApi2::class.java).loginWechat(
                hashMapOf<String?, Any?>(
                    "wxOpenId" to openId,
                    "unionid" to wexin_unionId,
                    "clientId" to "xxw-app",
                    "headUrl" to headUrl,
                    "name" to nickName,
                    "phoneNo" to phone,
                    "validateNum" to password,
                    "invitationCode" to invitationCode
                )
            )
        }).flatMap<BaseNetBean<ActiveUser>> { bUser ->
            saveUser(bUser.data, isRelogin, password)
            // saveUser runs before fetchReadyData is built, because fetchReadyData reads UserCache
            // both for its MMKV key and for the user whose rows it clears. A relogin skips both
            // the socket close and the ready fetch and emits the response directly.
            if (!isRelogin) {
                SocketManager.getInstance().closeSocket()
                // 拉取ready数据后仍返回登录结果
                fetchReadyData().map { bUser }
            } else {
                Single.just(bUser)
            }
        }
    }
    
    /**
     * 保存用户信息
     *
     * @param user 活跃用户
     * @param isRelogin 是否添加账号登录（不替换当前用户）
     * @param password 登录所用的密码或验证码
     */
    fun saveUser(user: ActiveUser?, isRelogin: Boolean, password: String? = null) {
        //需要更新状态
        user?.isEnabled = true
        // isEnabled is set before saving so the stored user counts as logged in for later checks;
        // a null user is passed on to saveUser2 as is.
        UserCache.getInstanceLazy().saveUser2(user, isRelogin, password)
    }
    
    /**
     * 连接socket，如果已经登录
     *
     * @param user
     */
    private fun connectSocketIfLoggedIn(user: ActiveUser?) {
        // Only a non-null enabled user connects; the provider is set first so connectIfNeeded
        // builds its connection from this user's SocketConfig.
        if (user != null && user.isEnabled) {
            SocketManager.getInstance().setSocketConnectProvider(SocketConfig(user))
            SocketManager.getInstance().connectIfNeeded(false)
        }
    }
    
    
    private fun clearUserDataAndResumePush() {
        val user = UserCache.getInstanceLazy().user
        // Rows are deleted only for an enabled user and only for that user's id; the push check
        // below runs either way.
        if (user.isEnabled) {
            //清空
            DBClient.getInstance().clearByUserId(user.userId)
        }
        // resumePush is only called when push has been stopped.
        if (JPushInterface.isPushStopped(App.getInstance())) {
            //恢复推送
            JPushInterface.resumePush(App.getInstance())
        }
    }
    
    /**
     * 设置向直接搜索显示方式
     *
     * @param searchDisplay 搜索显示
     * @return Observable<BaseNetBean<Any>>
     */
    fun setSearchDisplay(searchDisplay: Int): Single<BaseNetBean<Any>> {
        // The local searchDisplay changes only after the server call succeeds, so a failed request
        // leaves the cache as it was.
        return Net.instance.create(AccountApi2::class.java).setSearchDisplay(mapOf("searchDisplay" to searchDisplay))
            .doOnSuccess { bean ->
                saveSearchDisplay(bean, searchDisplay)
            }
    }
    
    /**
     * 更新、设置密码
     *
     * @param type 密码类型
     * @param status 状态
     * @param pwd 密码(新密码)
     * @return Observable<BaseNetBean<Any>>
     */
    fun updatePassword(type: Int, status: Int, pwd: String): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).updatePassword(
            mapOf(
                "type" to type,
                "status" to status,
                "password" to pwd
            )
        )
    }
    
    /**
     * 更新状态
     *
     * @param uniqueKey 键
     * @param status 状态
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateStatus(uniqueKey: String?, status: Int): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).updateStatus(
            mapOf(
                "uniqueKey" to uniqueKey,
                "status" to status
            )
        )
    }
    
    /**
     * 根据唯一key获取对应状态
     *
     * @param uniqueKey 键
     * @return Observable<BaseNetBean<Any>>
     */
    fun getByUniqueKey(uniqueKey: String?): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).getByUniqueKey(mapOf("uniqueKey" to uniqueKey))
    }
    
    /**
     * 登出服務器
     *
     * @return Observable<BaseNetBean<Any>>
     */
    fun logoutServer(): Single<BaseNetBean<Any>> {
        // The user id is captured when the Single is built, not when it is subscribed.
        val userId = UserCache.getInstanceLazy().user.userId
        // On success only the WeChat open id is cleared from the cached user; isEnabled and the
        // other fields are not changed here.
        return Net.instance.create(AccountApi2::class.java).logoutServer(mapOf("userId" to userId)).doOnSuccess { bean ->
            clearOpenId(bean)
        }
    }
    
    private fun clearOpenId(bean: BaseNetBean<Any>) {
        val user = UserCache.getInstanceLazy().user
        user.wxOpenId = null
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 更新消息通知设置
     *
     * @param globalReminder 消息提醒
     * @param soundPrompts 声音提示
     * @param vibrationPrompts 震动提示
     * @param barrageNotice 横幅通知
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateNotificationSettings(globalReminder: Int, soundPrompts: Int, vibrationPrompts: Int, barrageNotice: Int): Single<BaseNetBean<Any>> {
        // The barrageNotice argument travels under the key bannerPrompts and is stored locally in
        // user.bannerPrompts.
        return Net.instance.create(AccountApi2::class.java).updateNotificationSettings(
            mapOf(
                "globalReminder" to globalReminder,
                "soundPrompts" to soundPrompts,
                "vibrationPrompts" to vibrationPrompts,
                "bannerPrompts" to barrageNotice
            )
        )
            .doOnSuccess { bean ->
                applyNotificationSettings(bean, globalReminder, soundPrompts, vibrationPrompts, barrageNotice)
            }
    }
    
    /**
     * Copies all four values onto the cached user and persists them in a single saveUser2 call;
     * reached only after the server accepted them.
     */
    private fun applyNotificationSettings(
        bean: BaseNetBean<Any>,
        globalReminder: Int,
        soundPrompts: Int,
        vibrationPrompts: Int,
        barrageNotice: Int
    ) {
        // 更新本地用户缓存
        val user = UserCache.getInstanceLazy().user
        user.globalReminder = globalReminder
        user.soundPrompts = soundPrompts
        user.vibrationPrompts = vibrationPrompts
        user.bannerPrompts = barrageNotice
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 设置入群验证
     *
     * @param needAuth 是否需要认证
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateNeedAuth(needAuth: Int): Single<BaseNetBean<Any>> {
        // Sends needAuth but stores it in joinGroupNeedAuth, while updateNeedAuthFlag sends the
        // same key to another endpoint and stores user.needAuth.
        return Net.instance.create(AccountApi2::class.java).updateNeedAuth(mapOf("needAuth" to needAuth)).doOnSuccess { bean ->
            applyNeedAuth(bean, needAuth)
        }
    }
    
    private fun applyNeedAuth(bean: BaseNetBean<Any>, needAuth: Int) {
        // 更新本地用户缓存，设置需要认证
        val user = UserCache.getInstanceLazy().user
        user.joinGroupNeedAuth = needAuth
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 保存搜索显示方式
     *
     * @param value 搜索显示
     */
    private fun saveSearchDisplay(bean: BaseNetBean<Any>, value: Int) {
        // 更新本地用户缓存
        val user = UserCache.getInstanceLazy().user
        user.searchDisplay = value
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 更新needAuth设置
     *
     * @param needAuth 是否需要认证
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateNeedAuthFlag(needAuth: Int): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).updateNeedAuthFlag(mapOf("needAuth" to needAuth)).doOnSuccess { bean ->
            applyNeedAuthFlag(bean, needAuth)
        }
    }
    
    private fun applyNeedAuthFlag(bean: BaseNetBean<Any>, needAuth: Int) {
        // 更新本地用户缓存，设置需要认证
        val user = UserCache.getInstanceLazy().user
        // Kept separate from joinGroupNeedAuth, which applyNeedAuth writes for the other endpoint.
        user.needAuth = needAuth
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 设置姓名
     *
     * @param nickName 昵称
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateNickName(nickName: String): Single<BaseNetBean<Any>> {
        // The request key is name, stored locally as nickName once the server accepts it.
        return Net.instance.create(AccountApi2::class.java).updateNickName(hashMapOf("name" to nickName)).doOnSuccess { bean ->
            saveNickName(bean, nickName)
        }
    }
    
    private fun saveNickName(bean: BaseNetBean<Any>, nickName: String) {
        // 更新本地用户缓存
        val user = UserCache.getInstanceLazy().user
        user.nickName = nickName
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 设置性别
     *
     * @param sex 性别
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateSex(sex: Int): Single<BaseNetBean<Any>> {
        // Like the other setters, the local sex value is saved only on success.
        return Net.instance.create(AccountApi2::class.java).updateSex(hashMapOf("sex" to sex)).doOnSuccess { bean ->
            saveSex(bean, sex)
        }
    }
    
    private fun saveSex(bean: BaseNetBean<Any>, sex: Int) {
        // 更新本地用户缓存
        val user = UserCache.getInstanceLazy().user
        user.sex = sex
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 设置签名
     *
     * @param signature 签名
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateSignature(signature: String): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi2::class.java).updateSignature(hashMapOf("signature" to signature)).doOnSuccess { bean ->
            saveSignature(bean, signature)
        }
    }
    
    private fun saveSignature(bean: BaseNetBean<Any>, signature: String) {
        // 更新本地用户缓存
        val user = UserCache.getInstanceLazy().user
        user.signature = signature
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 设置头像
     *
     * @param localPath 头像路径
     * @return Observable<BaseNetBean<Any>>
     */
    fun updateAvatar(localPath: String): Single<BaseNetBean<Any>> {
        // 头像上传 -> 更新到服务器
        var headUrl = ""
        // Starting from Single.just puts the upload inside flatMap, so it happens only when
        // subscribed and on the subscriber's thread, not when updateAvatar is called.
        return Single.just(localPath)
            .flatMap<BaseNetBean<Any>> { path ->
                headUrl = uploadAvatar(localPath, path)
                // headUrl is a captured var so doOnSuccess saves exactly the URL that was sent,
                // whether freshly uploaded or passed through.
                Net.instance.create(AccountApi2::class.java).updateAvatar(hashMapOf("avatar" to headUrl))
            }
            .doOnSuccess { bean ->
                saveHeadUrl(headUrl, bean)
            }
    }
    
    /**
     * 非网络地址时上传到OSS，返回头像地址
     */
    private fun uploadAvatar(localPath: String, path: String): String {
        var headUrl: String
        // A path that isHttpUrl rejects is uploaded under the header/ prefix and the returned URL
        // is used; an accepted URL is kept as is, so an existing remote avatar is not uploaded
        // again.
        if (!localPath.isHttpUrl()) {
            headUrl = XOSSClient.getInstance().uploadFile("header/", path)
        } else {
            headUrl = localPath
        }
        return headUrl
    }
    
    private fun saveHeadUrl(headUrl: String, bean: BaseNetBean<Any>) {
        // 更新本地用户缓存
        val user = UserCache.getInstanceLazy().user
        user.headUrl = headUrl
        UserCache.getInstanceLazy().saveUser2(user)
    }
    
    /**
     * 查询黑名单
     *
     * @param account 手机号
     * @return Observable<BaseNetBean<UserBlockInfo>>
     */
    fun getUserBlockInfo(account: String): Single<BaseNetBean<UserBlockInfo>> {
        return Net.instance.create(AccountApi2::class.java).getUserBlockInfo(mapOf("phoneNo" to account))
    }
    
    class ConfigCallback : BaseNetObserver<BaseNetBean<Config>>() {
        override fun onSuccess(t: BaseNetBean<Config>) {
        }
    }
    
    class ConfigTextCallback : BaseNetObserver<BaseNetBean<String>>() {
        override fun onError(e: Throwable) {
            super.onError(e)
        }
        
        override fun onSuccess(t: BaseNetBean<String>) {
            // Whatever data the response carries is stored as ConfigCache's violation value.
            ConfigCache.INSTANCE.violation = t.data
        }
    }
    
    /**
     * 保存ready数据及更新时间
     */
    private fun handleReadyData(bean: BaseNetBean<Ready>) {
        // Everything in this block needs response data; the offline parsing and socket connect
        // after it run even when data is null.
        bean.data?.apply {
            // 群组列表
            group?.let {
                // Empty lists skip the insert, so no database call is made for them.
                if (it.isNotEmpty()) {
                    DBClient.getInstance().getDatabase().groupDao().insertGroups(it)
                }
            }
            // Runs only when userInfo is present; walletShowed replaces activeWallets only when
            // non-null, while alipayCodeStatus and privacyPassword are overwritten even with null.
            bean.data?.userInfo?.let {
                val user = UserCache.getInstanceLazy().user
                // 允许展示的钱包
                walletShowed?.apply {
                    user.activeWallets = this
                }
                user.alipayCodeStatus = bean.data?.alipayCodeStatus
                user.privacyPassword = bean.data?.userInfo?.privacyPassword
                UserCache.getInstanceLazy().saveUser2(user)
            }
            
            // 好友列表根据id更新
            bean.data?.friends?.let {
                if (it.isNotEmpty()) {
                    val user = UserCache.getInstanceLazy().user
                    // For isAccountTypeOne users, entries whose friendId is a system target id or
                    // equals "1" are dropped before the insert; other users store the list
                    // unfiltered.
                    if (user.isAccountTypeOne) {
                        val friendInfos: List<FriendInfo> = it.filter { info ->
                            !SysTargetIdEnum.isTargetIdExisting(info.friendId) && info.friendId != "1"
                        }
                        DBClient.getInstance().getDatabase().friendDao().insertFriendList(friendInfos.toMutableList())
                    } else {
                        DBClient.getInstance().getDatabase().friendDao().insertFriendList(it)
                    }
                }
            }
            
            // 群成员列表
            bean.data?.groupMemberList?.let {
                if (it.isNotEmpty()) {
                    DBClient.getInstance().getDatabase().groupMemberDao().insertMemberList(it)
                    // Collects the groupId and memberId pairs CacheModel already reports as
                    // members and passes them to loadGroupMembers, e.g. of three inserted members
                    // where only the second is cached, one pair is reloaded.
                    val params: MutableList<Pair<String, String>> = ArrayList()
                    for (groupMember in it) {
                        if (CacheModel.instance.isGroupMember(
                                groupMember.groupId,
                                groupMember.memberId
                            )
                        ) {
                            params.add(Pair(groupMember.groupId, groupMember.memberId))
                        }
                    }
                    CacheModel.instance.loadGroupMembers(params)
                }
            }
            
            // 置顶列表
            DBClient.getInstance().getDatabase().conversationStateDao().deleteAll()
            // The pinned-conversation table was emptied on the line above, so a response without
            // topList leaves it empty instead of keeping old entries.
            topList?.let {
                DBClient.getInstance().getDatabase().conversationStateDao().insertAll(it)
            }
            
            // The sync time is stored only for code 0 with a non-null time; later fetchReadyData
            // calls send it as endTime.
            if (bean.code == 0L && time != null) {
                MMKV.defaultMMKV().encode(readyKeyForUser(), bean.data?.time ?: 0L)
            }
        }
        // 离线消息
        OffLineMessageParse.getInstance().startParsing(DownLoader.getInstanceLazy().getFilePath("offMsg/" + UserCache.getInstanceLazy().user.userId), UserCache.getInstanceLazy().user.userId.orEmpty())
        // Offline message parsing starts from the offMsg/ file for the current user id before the
        // socket connects; connectSocketIfLoggedIn still skips a user whose isEnabled is false.
        connectSocketIfLoggedIn(UserCache.getInstanceLazy().user)
    }
    
    /**
     * User id 42 gives "ready_key_42"; the id is read at call time, so the key follows whichever
     * user UserCache holds at that moment.
     */
    private fun readyKeyForUser() = "${READY_KEY}_${UserCache.getInstanceLazy().user.userId}"
}
