/*
 * Serves groups, group members and friends from a 256-entry in-memory LRU cache, falling back to
 * the database and then to the remote ContactSource. The get methods read the cache and then the
 * database on the calling thread. On a miss they start an async load and return null. The load
 * methods query on the io scheduler, then on the main thread cache the result and notify every
 * registered MessageChangeListener. The loading sets hold the keys of requests in flight, so
 * repeated misses for one id start one remote request.
 */
package com.draneria.im.im_core.model

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import io.reactivex.android.schedulers.AndroidSchedulers
import app.net.CacheKeyProvider
import app.net.ContactSource
import app.net.MessageChangeListener
import app.net.MessageLruCache
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * 缓存类>>对{@link DBClient}获取提供缓存，减少数据库查询次数
 */
class CacheModel {
    /**
     * 缓存
     */
    private val cache = MessageLruCache(256)
    // 聊天数据改变回调
    private val onChatDataChangeListener by lazy { mutableListOf<MessageChangeListener>() }
    /**
     * Holds group ids with a remote query in progress. An id stays from request start until its
     * success or error callback, so loadGroup for it returns early meanwhile.
     */
    private val loadingGroupIds = HashSet<String>()
    /**
     * Holds friend ids with a remote query in progress, used the same way by loadFriend.
     */
    private val loadingFriendIds = HashSet<String>()
    /**
     * Holds member query tags built as targetId, underscore, userId; group "g1" and user "u7" give
     * "g1_u7".
     */
    private val loadingMemberTags = HashSet<String>()
    /**
     * While this is null, loadGroup, loadGroupMember and loadFriend return without doing anything,
     * so remote fallback only works after setChatDataProvider.
     */
    @JvmField
    var chatDataProvider: ContactSource? = null

    companion object {
        const val TAG = "CacheModel"
        /**
         * One shared instance is created on first access under a lock, so every caller shares the
         * same cache and listener list.
         */
        val instance: CacheModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CacheModel()
        }
    }

    /**
     * 设置群、群成员、好友的远程数据来源
     */
    fun setChatDataProvider(chatDataProvider: ContactSource) {
        this.chatDataProvider = chatDataProvider
    }

    /**
     * 添加ChatData改变监听
     */
    fun addOnChatDataChangeListener(onChatDataChange: MessageChangeListener) {
        // The list keeps duplicates, so a listener added twice is called twice per change.
        onChatDataChangeListener.add(onChatDataChange)
    }

    /**
     * 移除ChatData改变监听
     */
    fun removeOnChatDataChangeListener(onChatDataChange: MessageChangeListener) {
        // Removes only the first matching entry; a listener added twice stays registered once.
        onChatDataChangeListener.remove(onChatDataChange)
    }

    fun clearCache() {
        // After this, every lookup goes back to the database until entries are cached again.
        cache.evictAll()
    }

    private fun removeFromCache(key: String) {
        cache.remove(key)
    }

    fun removeGroupMember(groupId: String, userId: String) {
        // The key takes the user id first and then the group id, the same order getGroupMember
        // uses.
        removeFromCache(GroupMember.getCacheKey(userId, groupId))
    }

    fun removeFriend(userId: String) {
        removeFromCache(FriendInfo.getCacheKey(userId))
    }

    fun removeGroup(groupId: String) {
        removeFromCache(Group.getCacheKey(groupId))
    }

    /**
     * 添加缓存
     *
     * @param item item
     */
    fun <T : CacheKeyProvider> putCache(item: T?) {
        // Items without a key are dropped silently rather than stored under a null key.
        if (item == null || item.getCacheKey() == null) {
            return
        }
        cache.put(item.getCacheKey(), item)
    }

    /**
     * 获取群
     *
     * @param groupId groupId
     * @return Group
     */
    fun getGroup(groupId: String?): Group? {
        // A null or empty id returns null and starts no remote load.
        if (groupId.isNullOrEmpty()) {
            return null
        }
        // 查找内存
        var item: CacheKeyProvider? = cache.get(Group.getCacheKey(groupId))
        // Runs the database query on the caller's thread. A row found here is cached, so the next
        // call for this id is served from memory.
        if (item == null) {
            // 查找数据库
            item = DBClient.getInstance().getDatabase().groupDao().getGroupById(groupId)?.apply {
                putCache(this)
            }
        }
        // The cache holds several types. Only a Group is returned; anything else falls through to
        // the remote load.
        if (item is Group) {
            return item
        }
        // Returns null now; once the remote load finishes, listeners receive the group through
        // onChatDataChanged, so callers should refresh then.
        loadGroup(groupId)
        return null
    }

    fun getGroupMember(targetId: String?, userId: String?): GroupMember? {
        if (userId.isNullOrEmpty() || targetId.isNullOrEmpty()) {
            return null
        }
        // 查找内存
        var item: CacheKeyProvider? = cache.get(GroupMember.getCacheKey(userId, targetId))
        // The row read here is cached, but it is returned only if it passes the GroupMember check
        // below.
        if (item == null) {
            // 查找数据库
            item = DBClient.getInstance().getDatabase().groupMemberDao()
                .getMemberOut(targetId, userId)?.apply {
                putCache(this)
            }
        }
        if (item is GroupMember) {
            return item
        }
        // Returns null now; listeners receive the member once the remote load finishes.
        loadGroupMember(targetId, userId)
        return null
    }

    fun getFriendInfo(userId: String?): FriendInfo? {
        if (userId.isNullOrEmpty()) {
            return null
        }
        // 查找内存
        var item: CacheKeyProvider? = cache.get(FriendInfo.getCacheKey(userId))
        if (item == null) {
            // 查找数据库
            item = DBClient.getInstance().getDatabase().friendDao()
                .findFriend(userId)?.apply {
                    putCache(this)
                }
        }
        if (item is FriendInfo) {
            return item
        }
        // Returns null now; listeners receive the friend once the remote load finishes.
        loadFriend(userId)
        return null
    }

    /**
     * Checks memory only, so a member stored only in the database reads as false until something
     * caches it.
     */
    fun isGroupMember(groupId: String, userId: String): Boolean {
        val key: String = GroupMember.getCacheKey(userId, groupId)
        // 查找内存
        val item: CacheKeyProvider? = cache.get(key)
        return item is GroupMember
    }

    /**
     * 加载群
     */
    fun loadGroup(groupId: String?) {
        val chatDataProvider = chatDataProvider ?: return
        if (groupId.isNullOrEmpty() || loadingGroupIds.contains(groupId)) {
            return
        }
        // The id is marked before subscribing, so calls made while the query runs return at the
        // check above.
        loadingGroupIds.add(groupId)
        chatDataProvider.queryGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Caching comes first, so listeners calling getGroup from onChatDataChanged
                    // get a hit.
                    putCache(it)
                    loadingGroupIds.remove(groupId)
                    for (onChatDataChange in onChatDataChangeListener) {
                        onChatDataChange.onChatDataChanged(it)
                    }
                    // Runs on the main thread after the listeners. A receiveTip of 0 sets the
                    // conversation's disturb flag to true; any other value sets it to false.
                    DBClient.getInstance().getDatabase().conversationDao2()
                        .updateDisturb(
                            it.groupId, MsgTargetTypeEnum.GROUP,
                            it.receiveTip == 0
                        )
                },
                {
                    // Nothing is cached on error; freeing the id lets the next getGroup miss try
                    // again.
                    loadingGroupIds.remove(groupId)
                }
            )
    }

    /**
     * 从db加载群
     */
    fun loadGroupFromDb(groupId: String?) {
        if (groupId.isNullOrEmpty()) {
            return
        }
        // A missing row becomes an error, which the empty handler ignores, so neither the cache
        // nor the listeners change. This path does not touch loadingGroupIds.
        Single.create<Group> {
            val group = DBClient.getInstance().getDatabase().groupDao().getGroupById(groupId)
            if (group == null) {
                it.onError(RuntimeException("db select group $groupId error"))
            } else {
                it.onSuccess(group)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { group ->
                    putCache(group)
                    for (onChatDataChange in onChatDataChangeListener) {
                        onChatDataChange.onChatDataChanged(group)
                    }
                },
                {}
            )
    }


    /**
     * 加载群成员
     */
    fun loadGroupMember(targetId: String?, userId: String?) {
        val chatDataProvider = chatDataProvider ?: return
        if (userId.isNullOrEmpty() || targetId.isNullOrEmpty()) {
            return
        }
        // For example, targetId "g1" and userId "u7" give the tag "g1_u7".
        val tag = "${targetId}_$userId"
        if (loadingMemberTags.contains(tag)) {
            return
        }
        loadingMemberTags.add(tag)
        chatDataProvider.getGroupMember(targetId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    putCache(it)
                    loadingMemberTags.remove(tag)
                    for (onChatDataChange in onChatDataChangeListener) {
                        onChatDataChange.onChatDataChanged(it)
                    }
                },
                {
                    // Freeing the tag lets the next getGroupMember miss retry the remote query.
                    loadingMemberTags.remove(tag)
                }
            )
    }

    /**
     * 加载用户
     */
    fun loadFriend(userId: String?) {
        val chatDataProvider = chatDataProvider ?: return
        if (userId.isNullOrEmpty() || loadingFriendIds.contains(userId)) {
            return
        }
        // The id is marked before subscribing, so calls made while the query runs return early.
        loadingFriendIds.add(userId)
        chatDataProvider.queryFriend(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    putCache(it)
                    loadingFriendIds.remove(userId)
                    for (onChatDataChange in onChatDataChangeListener) {
                        onChatDataChange.onChatDataChanged(it)
                    }
                },
                {
                    // Nothing is cached on error; the next getFriendInfo miss retries.
                    loadingFriendIds.remove(userId)
                }
            )
    }

    /**
     * Each pair is (targetId, userId). Rows are read only from the database; missing rows are
     * skipped, and listeners get one batch call through onChatDataListChanged.
     */
    fun loadGroupMembers(params: MutableList<Pair<String, String>>) {
        // An empty list does nothing and notifies no one.
        if (params.isNotEmpty()) {
            Single.create<MutableList<GroupMemberOut>> { emitter ->
                val list = mutableListOf<GroupMemberOut>()
                for (pair in params) {
                    val targetId = pair.first
                    val userId = pair.second
                    val groupMember =
                        DBClient.getInstance().getDatabase().groupMemberDao()
                            .getMemberOut(targetId, userId)
                    // Members missing from the database are skipped without starting a remote
                    // load.
                    if (groupMember == null) {
                        continue
                    }
                    list.add(groupMember)
                }
                // Always succeeds. If every pair is missing, listeners still get one call with an
                // empty list.
                emitter.onSuccess(list)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { datas ->
                        for (it in datas) {
                            putCache(it)
                        }
                        // Each listener gets a single batch call rather than one call per member.
                        for (onChatDataChange in onChatDataChangeListener) {
                            onChatDataChange.onChatDataListChanged(datas)
                        }
                    },
                    {}
                )
        }
    }

    /**
     * 从db加载用户
     */
    fun loadFriendFromDb(userId: String?) {
        if (userId.isNullOrEmpty()) {
            return
        }
        // A missing row becomes an error, which the empty handler ignores, so the cache and
        // listeners change only when the friend is found.
        Single.create<FriendInfo> { emitter ->
            val friendInfo =
                DBClient.getInstance().getDatabase().friendDao()
                    .findFriend(userId)
            if (friendInfo == null) {
                emitter.onError(RuntimeException("db select user $userId error"))
            } else {
                emitter.onSuccess(friendInfo)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    putCache(it)
                    for (onChatDataChange in onChatDataChangeListener) {
                        onChatDataChange.onChatDataChanged(it)
                    }
                },
                {}
            )
    }
}
