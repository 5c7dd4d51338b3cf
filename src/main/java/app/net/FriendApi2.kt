/*
 * Wraps the friend endpoints of FriendApi in RxJava Singles and keeps the local database,
 * CacheModel and listeners in step with each server answer. Most methods build a request map, then
 * attach local side effects with doOnSuccess or chain a refetch with flatMap. Local writes
 * therefore happen only after the server call succeeds, and before the subscriber sees the value.
 * Refetches end in getFriendInfoInGroup, whose success handler updateFriendInfo writes the friend
 * row, rewrites the friend's member rows in each group, reloads caches and posts a changeRemark
 * event. A side effect that throws turns the whole Single into an error.
 */
package app.net

import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationState
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.IsNeedAuthBean
import io.reactivex.Single

object FriendApi2 {
    /**
     * Refetches the friend with no group id; the bean argument is not read, and storing happens
     * inside getFriendInfoInGroup.
     */
    fun refreshFriendInfo(friendId: String, bean: BaseNetBean<*>) =
        getFriendInfoInGroup(friendId)

    /**
     * groupId defaults to null and is still put into the request map as a null value.
     */
    fun getFriendInfoInGroup(friendUserId: String, groupId: String? = null): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .fetchGroupFriend(mapOf("friendUserId" to friendUserId, "groupId" to groupId))
            .doOnSuccess {
                // Runs before the subscriber gets the result; if the response carries no data,
                // updateFriendInfo throws and the subscriber receives that error instead.
                updateFriendInfo(friendUserId, it)
            }
    }

    private fun deleteNewFriendRecord(newFriendInfo: NewFriendInfo,bean: BaseNetBean<Any>){
        // A request without a local id is left in the table.
        newFriendInfo.id?.let {
            DBClient.getInstance().getDatabase().newFriendDao().deleteByLocId(it.toLong())
        }
    }
    /**
     * On success the pending request row is removed locally, so it is not kept after being
     * accepted.
     */
    fun acceptFriendRequest(newFriendInfo: NewFriendInfo ): Single<BaseNetBean<Any>> {
        return Net.instance.create(FriendApi::class.java)
            .fetchAcceptFriend(mapOf("friendUserId" to newFriendInfo.newFriendId))
            .doOnSuccess {
                deleteNewFriendRecord(newFriendInfo,it)
            }

    }

    // Stores the fetched friend and pushes its avatar and nickname into every group it belongs to
    fun updateFriendInfo(friendUserId: String, bean: BaseNetBean<FriendInfo>?) {
        // A null bean or null data aborts before any write, so a failed lookup changes nothing
        // locally.
        val info = bean?.data ?: throw RuntimeException("\u672a\u67e5\u8be2\u5230\u597d\u53cb\u4fe1\u606f")
        DBClient.getInstance().getDatabase().friendDao().updateFriend(info)
        CacheModel.instance.loadFriendFromDb(info.friendId ?: "")
        // Example: a friend who is a member of groups g1 and g2 gives two member-row updates and
        // the pairs (g1, friendUserId) and (g2, friendUserId); with no groups the list stays
        // empty.
        val groupIds = DBClient.getInstance().getDatabase().groupMemberDao().readGroupIds(friendUserId)
        val list = ArrayList<Pair<String, String>>()
        for (groupId in groupIds) {
            // A missing head URL or nickname is written as an empty string rather than null.
            DBClient.getInstance().getDatabase().groupMemberDao()
                .updateMemberHeadAndNickName(groupId, friendUserId, info.headUrl ?: "", info.nickName ?: "")
            list.add(Pair(groupId, friendUserId))
        }
        // Members are reloaded into the cache in one call after all rows are written, so the cache
        // reads the updated values.
        CacheModel.instance.loadGroupMembers(list)
        // refresh the nickname shown in chat
        EventBus.getInstance().post(
            EventMessage(
                "changeRemark",
                friendUserId
            )
        )
    }

    private fun clearFriendModelCache(friendId: String, bean: BaseNetBean<*>) {
        CacheModel.instance.loadFriendFromDb(friendId)
    }

    /**
     * The remark is written locally first, then the friend is refetched; the subscriber receives
     * the refetched FriendInfo, and changeRemark is posted once by updateRemark and again by
     * updateFriendInfo.
     */
    fun updateFriendRemarkRemote(friendId: String, remark: String): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .changeRemarkRemote(mapOf("friendUserId" to friendId, "remark" to remark))
            .doOnSuccess {
                updateRemark(remark, friendId, it)
            }.flatMap {
                refreshFriendStatus(friendId, it)
            }
    }

    /**
     * The remark goes to the friend's group member rows and to the friend row before the cache
     * reload, so the reload reads the new remark.
     */
    private fun updateRemark(remark:String,friendId: String,bean: BaseNetBean<*>) {
        DBClient.getInstance().getDatabase().groupMemberDao()
            .updateGroupMemberMarkName(remark, friendId)
        DBClient.getInstance().getDatabase().friendDao().updateRemark(remark, friendId)
        CacheModel.instance.loadFriendFromDb(friendId)
        EventBus.getInstance().post(
            EventMessage(
                "changeRemark",
                friendId
            )
        )
    }

    /**
     * The cache reload runs after the refetch in flatMap has stored the friend, so it picks up the
     * server's current state.
     */
    fun updateReceiveTip(friendId: String, receiveTip: Int): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .updateReceiveTip(
                mapOf(
                    "friendUserId" to friendId,
                    "receiveTip" to receiveTip
                )
            ).flatMap {
                refreshFriendStatus(friendId, it)
            }.doOnSuccess{
                clearFriendModelCache(friendId,it)
            }
    }

    /**
     * An empty remark is sent as null rather than as an empty value.
     */
    fun requestAddFriend(friendUserId: String, reqMsg: String, remark: String): Single<BaseNetBean<IsNeedAuthBean>> {
        return Net.instance.create(FriendApi::class.java)
            .addFriendRequest(
                mapOf(
                    "friendUserId" to friendUserId,
                    "reqMsg" to reqMsg,
                    "remark" to if (remark.isEmpty()) null else remark
                )
            )
    }

    fun requestRecall(friendId:String,recallSign:Int):Single<BaseNetBean<Any>>{
        return Net.instance.create(FriendApi::class.java)
            .requestRecallRemote(mapOf("friendUserId" to friendId,"recallSign" to recallSign))
    }

    /**
     * cacheState and cacheTime are sent as strings here, while updateCacheStateAndTime sends them
     * as Ints together with an operateType.
     */
    fun updateCacheState(friendId: String, cacheState: String, cacheTime: String):Single<BaseNetBean<Any>>{
        return Net.instance.create(FriendApi::class.java)
            .updateCacheStateRemote(mapOf("friendId" to friendId,"cacheState" to cacheState,"cacheTime" to cacheTime))
    }

    fun updateCacheStateAndTime(friendId: String, cacheState: Int, cacheTime: Int,operateType:Int):Single<BaseNetBean<Any>>{
        return Net.instance.create(FriendApi::class.java)
            .updateCacheStateAndTimeRemote(mapOf("friendId" to friendId,"cacheState" to cacheState,"cacheTime" to cacheTime,"operateType" to operateType))
    }

    fun requestRecallAck(friendId:String,recallSign:Int):Single<BaseNetBean<Any>>{
        return Net.instance.create(FriendApi::class.java)
            .recallAckRemote(mapOf("friendUserId" to friendId,"recallSign" to recallSign))
    }

    /**
     * Local cleanup after the server deletes the friend: the friend row's state becomes -1, a
     * ConversationState for the MAM target is inserted, and every MAM message for the friend is
     * deleted before ConversationUtil runs; the bean is not read.
     */
    fun deleteFriendConversation(friendId: String,bean: BaseNetBean<Any>){
        DBClient.getInstance().getDatabase().friendDao().updateFriendState(friendId, -1)
        DBClient.getInstance().getDatabase().conversationStateDao()
            .insertOne(
                ConversationState(
                    friendId, MsgTargetTypeEnum.MAM,
                    0,
                    999
                )
            )
        DBClient.getInstance().getDatabase().messageDao().deleteMessagesByTarget(
            friendId,
            MsgTargetTypeEnum.MAM
        )
        // The friend's conversation is made public again (privacy sign 0).
        ConversationUtil.makeFriendConversationPublic(friendId, UserCache.instance.user)
    }

    /**
     * Local cleanup runs only after the server call succeeds, so a failed request leaves messages
     * and state untouched.
     */
    fun deleteFriend(friendUserId: String): Single<BaseNetBean<Any>> {
        return Net.instance.create(FriendApi::class.java)
            .deleteFriendRemote(mapOf("friendUserId" to friendUserId))
            .doOnSuccess {
                deleteFriendConversation(friendUserId, it)
            }
    }

    private fun clearFriendCache(friendId: String,bean: BaseNetBean<Any>){
        CacheModel.instance.loadFriendFromDb(friendId)
    }

    /**
     * Fetches the full list; acceptFriend chains through this to store a newly added friend.
     */
    fun getFriendList(): Single<BaseNetBean<List<FriendInfo>>> {
        return Net.instance.create(FriendApi::class.java)
            .fetchFriendList()
            .doOnSuccess {
                // Every friend returned by the server is stored in the local table; a null list
                // stores nothing.
                insertFriendsToDb(it)
            }
    }

    /**
     * Any error from fetchFriend falls back to getFriendInfoInGroup with no group, which already
     * stores the friend and throws on missing data; a direct success with null data passes through
     * with nothing saved.
     */
    fun fetchAndSaveFriend(friendUserId: String): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .fetchFriend(mapOf("friendUserId" to friendUserId))
            .onErrorResumeNext { _: Throwable ->
                getFriendInfoInGroup(friendUserId)
            }.doOnSuccess {
                saveFriendInfo(it)
            }
    }

    private fun saveFriendInfo(bean: BaseNetBean<FriendInfo>?){
        bean?.data?.let {
            DBClient.getInstance().getDatabase().friendDao().updateFriend(it)
        }
    }

    private fun deleteFriendsFromDb(bean: BaseNetBean<List<FriendInfo>>?) {
        val list = bean?.data
        if (!list.isNullOrEmpty()) {
            for (f in list) {
                DBClient.getInstance().getDatabase().friendDao().deleteFriend(f.friendId)
            }
        }
    }

    /**
     * The bean is not read; this only refetches the friend so that chains can flatMap into a
     * stored FriendInfo.
     */
    fun refreshFriendStatus(friendId: String, bean: BaseNetBean<*>): Single<BaseNetBean<FriendInfo>> {
        return getFriendInfoInGroup(friendId)
    }

    fun removeFromBlacklist(friendUserId: String): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .removeBlack(mapOf("friendUserId" to friendUserId))
            .flatMap {
                refreshFriendStatus(friendUserId,it)
            }
    }

    fun refreshFriendFromResponse(bean: BaseNetBean<FriendInfo>): Single<BaseNetBean<FriendInfo>> {
        // A response without a friendId falls back to a fixed id literal.
        return getFriendInfoInGroup(bean.data?.friendId ?: "666666")
    }

    /**
     * Without lastUpdateTime the current time in milliseconds is sent, e.g. null becomes
     * System.currentTimeMillis().
     */
    fun getFriendListByTime(lastUpdateTime: Long? = null): Single<BaseNetBean<List<FriendInfo>>> {
        return Net.instance.create(FriendApi::class.java)
            .fetchFriendListByTime(mapOf("time" to (lastUpdateTime ?: System.currentTimeMillis())))
            .doOnSuccess {
                insertFriendsToDb(it)
            }
    }

    /**
     * A null bean or null data writes nothing; otherwise the whole list is inserted in one DAO
     * call.
     */
    private fun insertFriendsToDb(bean: BaseNetBean<List<FriendInfo>>?) {
        if (bean != null) {
            bean.data?.let {
                DBClient.getInstance().getDatabase().friendDao().insertFriendList(it)
            }
        }
    }

    /**
     * The default friend is refetched by its id so that it is stored locally through
     * updateFriendInfo.
     */
    fun getDefaultFriend(): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .fetchDefaultFriend()
            .flatMap {
                refreshFriendFromResponse(it)
            }
    }

    fun forwardMessage(
        message: Message,
        userIds: Array<String>,
        messageTypeEnum: MessageTypeEnum
    ): Single<BaseNetBean<Any>> {
        message.xmMessage.toSocketJson()
        // The message body is sent once, together with every recipient id in setUserId.
        return Net.instance.create(FriendApi::class.java)
            .sendMessage(
                mapOf(
                    "message" to message.xmMessage.body,
                    "messageType" to messageTypeEnum.typeInt,
                    "setUserId" to userIds
                )
            )
    }

    fun addToBlacklist(friendUserId: String): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .addBlack(mapOf("friendUserId" to friendUserId))
            .flatMap {
                refreshFriendStatus(friendUserId,it)
            }
    }

    /**
     * Three requests run in sequence; if the accept or the list fetch fails, the later steps never
     * run and the error reaches the subscriber.
     */
    fun acceptFriend(friendUserId: String): Single<BaseNetBean<FriendInfo>> {
        return Net.instance.create(FriendApi::class.java)
            .acceptFriend(mapOf("friendUserId" to friendUserId))
            // stores the friend new to the device (refreshFriendInfo's updateFriend only rewrites a stored row)
            .flatMap { getFriendList() }
            .flatMap {
                refreshFriendInfo(friendUserId, it)
            }
    }

    fun removeFriend(friendUserId: String): Single<BaseNetBean<Any>> {
        return Net.instance.create(FriendApi::class.java)
            .removeFriendRemote(mapOf("friendUserId" to friendUserId))

    }

    /** Refusing an application is friend status 0 (see FriendApi.updateFriendStatus). */
    fun refuseFriendRequest(newFriendInfo: NewFriendInfo): Single<BaseNetBean<Any>> =
        updateFriendStatus(newFriendInfo.newFriendId ?: "", 0)

    fun updateFriendStatus(friendUserId: String, status: Int): Single<BaseNetBean<Any>> {
        return Net.instance.create(FriendApi::class.java)
            .updateFriendStatus(mapOf("friendUserId" to friendUserId, "status" to status))
    }

    /**
     * On success only the cached friend is reloaded from the local table; this method writes no
     * remark locally.
     */
    fun requestRemarkChange(friendUserId: String, remark: String, update: Boolean): Single<BaseNetBean<Any>> {
        return Net.instance.create(FriendApi::class.java)
            .updateRemarkRemote(mapOf("friendUserId" to friendUserId, "remark" to remark))
            .doOnSuccess {
                clearFriendCache(friendUserId,it)
            }

    }
}
