/*
 * Loads the current user's friends from the local database as RxJava Singles and publishes them
 * through LiveData for a selection screen. Every loader follows one path: pick a DAO query by
 * whether a search key is given, drop null rows, mark each row checked if selectList already holds
 * it, then on success optionally append the current user as an extra row and re-sort. selectList
 * is shared state across all loads, so choices carry over when the list is reloaded or filtered.
 * Which LiveData gets the result depends on the method; see friendList and searchResult.
 */
package com.draneria.xxw.snas.select

import androidx.lifecycle.MutableLiveData
import app.net.BaseViewModel
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendComparator
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.UserCache
import java.util.Collections
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class SelectAllFriendVM : BaseViewModel() {

    /**
     * When true, each loader adds a row for the current user built from UserCache. The two search
     * methods add it only when the user's nickname contains the key.
     */
    var includeSelf = false

    /**
     * Set by the four methods that take an optional key: true when a non-empty key picked the
     * search query, false otherwise. searchFriends and searchGroupFriends leave it unchanged, and
     * nothing in this class reads it.
     */
    var searching = false

    /**
     * Receives the results of loadFriendsByUserId, loadFriends and loadGroupFriends whether or not
     * a key was given. It also receives getPrivacyFriend's results when that call's key is null or
     * empty.
     */
    val friendList = MutableLiveData<MutableList<FriendInfo>>()
    /**
     * Created on first access and only read in this class. Membership is tested with contains, so
     * whether a fresh database row counts as selected depends on FriendInfo's equals. Each lookup
     * scans the whole list, so marking n rows costs n times its size.
     */
    val selectList by lazy { arrayListOf<FriendInfo>() }

    /**
     * Loads friends other than userId. A null or empty key gives the active-friend query, and any
     * other key gives the search query.
     */
    fun loadFriendsByUserId(userId: String, key: String? = null) {
        view.showLoading()
        val databaseManager = if (key.isNullOrEmpty()) {
            searching = false
            DBClient.getInstance().getDatabase().friendDao().getActiveFriendsExcludingUserRx(userId)
        } else {
            searching = true
            DBClient.getInstance().getDatabase().friendDao().searchFriendsExcludingUser(key, userId)
        }
        // filterNotNull drops null rows, and toMutableList yields a list that onSuccess can append
        // to and sort.
        databaseManager.map { it.filterNotNull().toMutableList() }.map {
            // isChecked is overwritten on every row, so a row checked earlier but since removed
            // from selectList comes back unchecked.
            it.forEach { friend ->
                friend.isChecked = selectList.contains(friend)
            }
            it
        }.compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<FriendInfo>> {
                // hideLoading runs before any result is published, and it also runs on error.
                override fun onSuccess(friends: MutableList<FriendInfo>) {
                    view.hideLoading()
                    // Add the current user to the list
                    if (includeSelf) {
                        // The self row is built after the map step, so its isChecked is
                        // derived from selectList here.
                        FriendInfo().apply {
                            // The self row carries only id, nickname and avatar from UserCache;
                            // its other FriendInfo fields keep their defaults.
                            friendId = UserCache.instance.user.id
                            nickName = UserCache.instance.user.nickName
                            headUrl = UserCache.instance.user.headUrl
                            isChecked = selectList.contains(this)
                        }.let {
                            friends.add(it)
                            // Sorting after the append places the self row by FriendComparator;
                            // without it the self row would always sit last.
                            Collections.sort(friends, FriendComparator)
                        }
                    }
                    // A keyed search lands here too, not in searchResult.
                    friendList.value = friends
                }

                // The error is dropped and friendList keeps its earlier value, so the screen goes
                // on showing the last list.
                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Same flow as loadFriendsByUserId, but over all active friends with no user excluded.
     */
    fun loadFriends(key: String? = null) {
        view.showLoading()
        val databaseManager = if (key.isNullOrEmpty()) {
            searching = false
            DBClient.getInstance().getDatabase().friendDao().getActiveFriendsRx()
        } else {
            searching = true
            DBClient.getInstance().getDatabase().friendDao().searchFriendsRx(key)
        }
        databaseManager.map { it.filterNotNull().toMutableList() }.map {
            it.forEach { friend ->
                friend.isChecked = selectList.contains(friend)
            }
            it
        }.compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<FriendInfo>> {
                override fun onSuccess(friends: MutableList<FriendInfo>) {
                    view.hideLoading()
                    if (includeSelf) {
                        FriendInfo().apply {
                            friendId = UserCache.instance.user.id
                            nickName = UserCache.instance.user.nickName
                            headUrl = UserCache.instance.user.headUrl
                            isChecked = selectList.contains(this)
                        }.let {
                            friends.add(it)
                            Collections.sort(friends, FriendComparator)
                        }
                    }
                    friendList.value = friends
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Loads friends outside groupId. Key handling and the self row follow loadFriendsByUserId.
     */
    fun loadGroupFriends(groupId: String, key: String? = null) {
        view.showLoading()
        val databaseManager = if (key.isNullOrEmpty()) {
            searching = false
            DBClient.getInstance().getDatabase().friendDao().getFriendsExcludingGroup(groupId)
        } else {
            searching = true
            DBClient.getInstance().getDatabase().friendDao().searchFriendsExcludingGroup(key, groupId)
        }
        databaseManager.map { it.filterNotNull().toMutableList() }.map {
            it.forEach { friend ->
                friend.isChecked = selectList.contains(friend)
            }
            it
        }.compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<FriendInfo>> {
                override fun onSuccess(friends: MutableList<FriendInfo>) {
                    view.hideLoading()
                    if (includeSelf) {
                        FriendInfo().apply {
                            friendId = UserCache.instance.user.id
                            nickName = UserCache.instance.user.nickName
                            headUrl = UserCache.instance.user.headUrl
                            isChecked = selectList.contains(this)
                        }.let {
                            friends.add(it)
                            Collections.sort(friends, FriendComparator)
                        }
                    }
                    friendList.value = friends
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Receives the results of searchFriends and searchGroupFriends, and of getPrivacyFriend when
     * that call's key is non-empty.
     */
    val searchResult = MutableLiveData<List<FriendInfo>>()

    /**
     * isPrivacy picks which privacy value the DAO filters on. The key decides both the query and
     * the LiveData that receives the result.
     */
    fun getPrivacyFriend(key: String? = null, isPrivacy: Boolean = false) {
        view.showLoading()
        val databaseManager = if (key.isNullOrEmpty()) {
            searching = false
            // The flag is passed to the DAO as 1 when isPrivacy is true and 0 otherwise.
            DBClient.getInstance().getDatabase().friendDao().getFriendsByPrivacyRx(if (isPrivacy) 1 else 0)
        } else {
            searching = true
            DBClient.getInstance().getDatabase().friendDao().searchFriendsByPrivacyRx(key, if (isPrivacy) 1 else 0)
        }
        databaseManager.map { it.filterNotNull().toMutableList() }.map {
            it.forEach { friend ->
                friend.isChecked = selectList.contains(friend)
            }
            it
        }.compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<FriendInfo>> {
                // Unlike the other loaders, this one filters out system-account rows after the
                // self row is added. The self row is therefore dropped as well if the current
                // user's id is a system target id.
                override fun onSuccess(friends: MutableList<FriendInfo>) {
                    view.hideLoading()
                    if (includeSelf) {
                        FriendInfo().apply {
                            friendId = UserCache.instance.user.id
                            nickName = UserCache.instance.user.nickName
                            headUrl = UserCache.instance.user.headUrl
                            isChecked = selectList.contains(this)
                        }.let {
                            friends.add(it)
                            Collections.sort(friends, FriendComparator)
                        }
                    }
                    // System accounts are never offered for selection
                    friends.removeAll { SysTargetIdEnum.isTargetIdExisting(it.friendId) }
                    // The key is tested again here to route the result. For example, a null or ""
                    // key sends the list to friendList, while "a" sends it to searchResult.
                    if (key.isNullOrEmpty()) {
                        friendList.value = friends
                    } else {
                        searchResult.value = friends
                    }
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Searches all friends with no exclusion and always publishes to searchResult. It does not
     * change searching.
     */
    fun searchFriends(key: String) {
        view.showLoading()
        DBClient.getInstance().getDatabase().friendDao().searchFriendsRx(key)
            .map { it.filterNotNull().toMutableList() }.map {
                it.forEach { friend ->
                    friend.isChecked = selectList.contains(friend)
                }
                it
            }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<FriendInfo>> {
                override fun onSuccess(friends: MutableList<FriendInfo>) {
                    view.hideLoading()
                    // The self row is added only when the nickname contains key as an exact,
                    // case-sensitive substring. With key "an", the nickname "Dana" is added while
                    // "Anna" is skipped.
                    if (includeSelf && UserCache.instance.user.nickName.contains(key)) {
                        FriendInfo().apply {
                            friendId = UserCache.instance.user.id
                            nickName = UserCache.instance.user.nickName
                            headUrl = UserCache.instance.user.headUrl
                            isChecked = selectList.contains(this)
                        }.let {
                            friends.add(it)
                            Collections.sort(friends, FriendComparator)
                        }
                    }
                    searchResult.value = friends
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Searches friends outside groupId and publishes to searchResult. Unlike loadGroupFriends
     * called with a key, it leaves searching and friendList untouched.
     */
    fun searchGroupFriends(groupId: String, key: String) {
        view.showLoading()
        DBClient.getInstance().getDatabase().friendDao().searchFriendsExcludingGroup(key, groupId)
            .map { it.filterNotNull().toMutableList() }.map {
                it.forEach { friend ->
                    friend.isChecked = selectList.contains(friend)
                }
                it
            }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<MutableList<FriendInfo>> {
                override fun onSuccess(friends: MutableList<FriendInfo>) {
                    view.hideLoading()
                    // Uses the same case-sensitive nickname test as searchFriends, so the self row
                    // joins only when its nickname contains key.
                    if (includeSelf && UserCache.instance.user.nickName.contains(key)) {
                        FriendInfo().apply {
                            friendId = UserCache.instance.user.id
                            nickName = UserCache.instance.user.nickName
                            headUrl = UserCache.instance.user.headUrl
                            isChecked = selectList.contains(this)
                        }.let {
                            friends.add(it)
                            Collections.sort(friends, FriendComparator)
                        }
                    }
                    // An empty match list is still published, replacing the previous results.
                    searchResult.value = friends
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }
}
