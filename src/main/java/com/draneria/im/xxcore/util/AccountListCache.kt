/*
 * Process-wide singleton holding the accounts kept for account switching. A load reads the stored
 * JSON through AccountListCacheUtil under KEY and CACHE_PASSWORD once, parses it with Gson and
 * keeps it in memory. Each save writes the whole bean back as JSON. Every change, and each
 * getAccountListBeanLV call, posts the current bean to one shared LiveData for observers.
 */
package com.draneria.im.xxcore.util

import androidx.lifecycle.MutableLiveData
import app.net.AppContext
import com.google.gson.Gson
import java.io.Serializable

class AccountListCache : Serializable {
    /**
     * In-memory copy of the stored list; null until a load finds stored data or a save sets it.
     */
    private var accountListCache: AccountListBean? = null
    private val accountListLV: MutableLiveData<AccountListBean?> = MutableLiveData<AccountListBean?>()

    /**
     * Returns the cached bean, reading storage only while nothing is cached. With no stored data,
     * the fresh empty bean it returns is not kept, so the next call reads storage again, and
     * changes to that bean are lost unless it is saved.
     */
    private fun loadAccountList(): AccountListBean {
        if (accountListCache == null) {
            val cacheObj =
                AccountListCacheUtil.getInstall(
                    AppContext.context,
                    KEY,
                    CACHE_PASSWORD
                )
            if (cacheObj != null) {
                accountListCache = Gson().fromJson(
                    cacheObj.obj,
                    com.draneria.im.xxcore.util.AccountListBean::class.java
                )
            }
        }
        return accountListCache ?: AccountListBean()
    }

    /**
     * A null argument is ignored; otherwise the bean becomes the cache and its JSON is written
     * under KEY with CACHE_PASSWORD.
     */
    private fun saveAccountList(accountListCache: AccountListBean?) {
        if (accountListCache != null) {
            this.accountListCache = accountListCache
            AccountListCacheUtil().apply {
                obj = Gson().toJson(
                    this@AccountListCache.accountListCache
                )
                saveInfo(
                    AppContext.context,
                    KEY,
                    CACHE_PASSWORD
                )
            }
        }
    }

    fun clearAccountList() {
        accountListCache = null
        AccountListCacheUtil.delete(
            AppContext.context,
            KEY
        )
        // Posts null, so observers see the cleared state.
        accountListLV.postValue(accountListCache)
    }

    fun removeAccount(
        userId: String?
    ) {
        // Nothing is removed or posted for a null or empty userId or an empty list. The second
        // loadAccountList returns the same cached bean, so the removal just made is the one that
        // gets saved.
        loadAccountList().accountList?.takeIf { it.isNotEmpty() && !userId.isNullOrEmpty() }?.apply {
            remove(userId)
            saveAccountList(
                loadAccountList()
            )
            accountListLV.postValue(accountListCache)
        }
    }

    /**
     * Posts the current bean on every call so a new observer gets a value; postValue delivers it
     * later on the main thread.
     */
    fun getAccountListBeanLV(): MutableLiveData<AccountListBean?> {
        loadAccountList().apply { accountListLV.postValue(this) }
        return accountListLV
    }

    fun saveAccount(accountBean: SwitchAccount?) {
        // Accounts with a null or empty user id are ignored.
        accountBean?.takeIf { !it.activeUserId.isNullOrEmpty() }?.apply {
            val cacheBean = loadAccountList()
            // The cap is 50 entries: at 50 with a new id, the first key in insertion order, which
            // is the oldest, is removed before the put, so the size stays 50; an id already
            // present never causes an eviction.
            if (cacheBean.accountList == null) {
                cacheBean.accountList = LinkedHashMap()
            } else if (cacheBean.accountList != null && cacheBean.accountList!!.size >= 50 &&
                !cacheBean.accountList!!.containsKey(activeUserId ?: "")
            ) {
                cacheBean.accountList!!.remove(cacheBean.accountList!!.keys.iterator().next())
            }
            // Putting an existing id replaces the entry without moving it, so a re-saved account
            // keeps its age for eviction.
            // A save without a password (a profile or ready-data update) keeps the one stored at log-in.
            if (pwd == null) pwd = cacheBean.accountList?.get(activeUserId ?: "")?.pwd
            cacheBean.accountList?.put(activeUserId ?: "", this)
            accountListCache = cacheBean; saveAccountList(cacheBean)
            accountListLV.postValue(accountListCache)
        }
    }

    companion object {
        private val KEY = "account_xx_key"
        private val CACHE_PASSWORD = "CACHE_PASSWORD_PLACEHOLDER"
        val instance: AccountListCache
            get() = INSTANCE__.value

        /**
         * The synchronized lazy creates a single instance even when several threads reach it
         * first.
         */
        private val INSTANCE__ = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AccountListCache()
        }
    }
}
