/*
 * Keeps the logged-in ActiveUser in memory, backed by a JSON entry stored through UserCacheUtil
 * under userKey and secretKey, and publishes changes through a LiveData. getUser loads from
 * storage lazily on first read. saveUser2 and persistUser write the in-memory user back to storage
 * and post it to observers, while clearUser drops both the memory and the stored copy. saveUser2
 * also adds the user to, or removes it from, the switch-account list in AccountListCache.
 */
package com.draneria.im.xxcore.util

import androidx.lifecycle.MutableLiveData
import app.net.ActiveUser
import app.net.AppContext
import com.google.gson.Gson

class UserCache {

    companion object {
        private const val userKey = "user_xx_key"
        private const val secretKey = "YOUR_CACHE_SECRET_KEY"

        /**
         * One shared instance, created on first access under a lock.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserCache()
        }

        fun getInstanceLazy(): UserCache = instance
    }

    private var cachedUser: ActiveUser? = null

    /** Kotlin callers read [getUser] as this property. */
    val user: ActiveUser
        /**
         * The JVM name avoids a signature clash between this getter and the getUser() function.
         */
        @JvmName("user") get() = getUser()

    /**
     * Updated with postValue, so saves can happen off the main thread; observers see only the
     * latest value.
     */
    private val userLiveData: MutableLiveData<ActiveUser> = MutableLiveData()

    fun getUserLiveData(): MutableLiveData<ActiveUser> {
        return userLiveData
    }

    fun clearUser() {
        cachedUser = null
        // Observers of userLiveData are not notified here.
        UserCacheUtil.delete(AppContext.context, userKey)
    }

    fun getUser(): ActiveUser {
        // Storage is read again on each call until an entry with a non-empty obj is found.
        if (cachedUser == null) {

            val userCachedStr = UserCacheUtil.getInstall(AppContext.context, userKey, secretKey)
            userCachedStr?.let {
                if (userCachedStr.obj.isNotEmpty()) {
                    cachedUser = Gson().fromJson(
                        userCachedStr.obj, ActiveUser::class.java
                    )
                    userLiveData.postValue(cachedUser)
                }
            }

        }

        // A fresh empty ActiveUser is returned when nothing is stored; it is not cached, so edits
        // made to it are lost.
        return cachedUser ?: ActiveUser()
    }

    /**
     * 保存用户信息，keepCurrentUser 默认false,不用传值。
     * keepCurrentUser 为 true 时，仅当内存中的用户没有用户ID时才保存。
     * 之后根据用户设置更新或清除切换账号列表中的记录。
     */
    fun saveUser2(activeUser: ActiveUser?, keepCurrentUser: Boolean = false, pwd: String? = null) {
        activeUser?.let {
            var shouldSave = true
            // With keepCurrentUser, an existing logged-in user in memory or on disk is never
            // overwritten. Only the account-list update below still runs.
            if (keepCurrentUser) {
                if (getUser().userId.isNullOrEmpty()) {
                    //ok 存，内存没有才存。
                } else {
                    //不能存
                    shouldSave = false
                }
            }

            if (shouldSave) {
                cachedUser = activeUser

                val cacheUtil = UserCacheUtil()
                cacheUtil.obj = Gson().toJson(cachedUser)

                cacheUtil.saveInfo(AppContext.context, userKey, secretKey)

                userLiveData.postValue(cachedUser)
            }

            // The account entry is built from the passed user, not the kept one, and the given pwd
            // is stored with it.
            if (activeUser.keepInAccountList) {
                val account = SwitchAccount()
                account.nikeName = activeUser.nickName
                account.headUrl = activeUser.headUrl
                account.phone = activeUser.phoneNo
                account.pwd = pwd
                account.userId = activeUser.userId
                AccountListCache.instance.saveAccount(account)
            } else {
                AccountListCache.instance.removeAccount(activeUser.userId)
            }
        }

    }

    // 将内存中的用户信息写入磁盘并通知观察者。
    fun persistUser() {
        val cacheUtil = UserCacheUtil()
        // Writes whatever cachedUser holds, so changes made to the object returned by getUser are
        // saved only once that object has been loaded and cached.
        cacheUtil.obj = Gson().toJson(cachedUser)
        cacheUtil.saveInfo(AppContext.context, userKey, secretKey)

        userLiveData.postValue(cachedUser)
    }
}
