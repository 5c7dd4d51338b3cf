/*
 * Wraps the group-related server calls in RxJava Singles and, for many of them, mirrors a
 * successful result into the local database and the in-memory CacheModel. Most methods build a
 * parameter map and call GroupApi or BlueTicketApi through Net.instance. Local writes sit in
 * doOnSuccess, so they run only when a caller subscribes and the server call succeeds. Methods
 * that write a row themselves refresh the cache with loadGroupFromDb, while pure setting changes
 * call CacheModel.loadGroup. Some calls chain with flatMap into a follow-up fetch such as
 * getGroupMembers, queryByGroupId or queryListTop, so the caller receives refreshed data instead
 * of the first response. saveMembers and deleteGroupData are the shared helpers for member upserts
 * and local cleanup.
 */
package app.net

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationState
import com.draneria.im.db.table.ConversationTopStateNet
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.GroupBlackInfoBean
import com.draneria.xxw.snas.bean.GroupMemberRecord
import com.draneria.xxw.snas.bean.GroupTeam
import com.draneria.xxw.snas.bean.GroupTeamUser
import com.draneria.xxw.snas.bean.RouterGroup
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Holds no fields of its own. Each method gets its API service from Net.instance at call time, and
 * all shared state lives in DBClient's database, CacheModel and UserCache.
 */
object GroupRepository {

    /**
     * Returns the team list as the server sends it; nothing is stored locally.
     */
    fun getGroupTeams(groupId: String): Single<BaseNetBean<List<GroupTeam>>> {
        return Net.instance.create(GroupApi::class.java)
            .queryGiftGroupList(mapOf("groupId" to groupId))
    }

    /** 群成员列表*/
    fun getGroupMembers(groupId: String): Single<BaseNetBean<List<GroupMember>>> {
        val params = mapOf("groupId" to groupId)
        // doOnSuccess runs before the subscriber receives the response, on the thread that
        // delivers it. The database calls below therefore run on that thread, and if one throws,
        // the subscriber gets an error instead of the response.
        return Net.instance.create(GroupApi::class.java).getGroupMembers(params).doOnSuccess {
            val data = it.data
            if (data != null) {
                // The group's stored members are deleted before the new list is saved, so members
                // missing from the response do not linger locally. An empty list leaves the group
                // with no stored members, while a null data field leaves the stored rows
                // untouched.
                DBClient.getInstance().getDatabase().groupMemberDao().deleteGroupMembers(groupId)
                saveMembers(groupId, data)
            }
        }
    }

    fun updateAmount(
        amount: String,
        groupId: String
    ): Single<BaseNetBean<Any>> {
        val params = mapOf("amount" to amount, "groupId" to groupId)
        return Net.instance.create(GroupApi::class.java).updateGroupSettingAmount(params)
            .doOnSuccess {
                // Nothing is written locally here; CacheModel.loadGroup is called for the group
                // once the server accepts the amount.
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 拉取单个群信息*/
    fun queryByGroupId(groupId: String): Single<BaseNetBean<Group>> {
        val params = mapOf("groupId" to groupId)
        return Net.instance.create(GroupApi::class.java).getGroup(params)
            .doOnSuccess {
                val data = it?.data
                if (data != null) {
                    // The group row is stored first, and the conversation's target name is then
                    // updated from the fetched groupName, so the conversation shows the group's
                    // current name.
                    DBClient.getInstance().getDatabase().groupDao().insertGroup(data)
                    DBClient.getInstance().getDatabase().conversationDao2()
                        .updateTargetName(groupId, MsgTargetTypeEnum.GROUP, data.groupName)
                    //是否开启缓存聊天记录
                    if (data.cacheState == 1) {
                        val cacheTime = data.cacheTime
                        // cacheTime is treated as hours. For example, 24 gives 24 × 60 × 60 × 1000
                        // = 86,400,000 ms. Multiplying by 60L makes the whole product a Long.
                        val cacheMillis = cacheTime * 60L * 60 * 1000
                        // Every stored message of this group dated before now minus the window is
                        // deleted. With 24 hours and a current time T, the cut-off is T −
                        // 86,400,000.
                        val beforeTime = System.currentTimeMillis() - cacheMillis
                        DBClient.getInstance().getDatabase().messageDao()
                            .deleteMessagesBefore(beforeTime, groupId, MsgTargetTypeEnum.GROUP)
                    }

                    // The cache is reloaded only after all the writes above, so it is rebuilt from
                    // the new group row.
                    CacheModel.instance.loadGroupFromDb(groupId)
                }
            }
    }

    /** 创建群*/
    fun createGroup(
        groupName: String,
        groupUrl: String,
        vararg ids: String
    ): Single<BaseNetBean<Group>> {
        // ids arrive as a vararg Array<String> and are placed as that array under the
        // merberUserIds key.
        val params = mapOf(
            "name" to groupName,//群名称
            "groupUrl" to groupUrl,
            "merberUserIds" to ids,
        )
        return Net.instance.create(GroupApi::class.java).createGroup(params).doOnSuccess {
            if (it?.data != null) {
                // The created group is stored at once, so it exists locally before the two
                // follow-up requests below refresh it and fetch its members.
                DBClient.getInstance().getDatabase().groupDao().insertGroup(it.data!!)
                // This is fire-and-forget. It is subscribed on the io scheduler, and the
                // two-argument subscribe ignores both result and error, so a failure here never
                // reaches the createGroup subscriber. A null groupId is sent as an empty string.
                queryByGroupId(it.data?.groupId ?: "")
                    .subscribeOn(Schedulers.io())
                    .subscribe { _, _ -> }
                // Runs independently of the group refresh above. getGroupMembers replaces the
                // stored member list of the new group with the server's.
                getGroupMembers(it.data?.groupId ?: "")
                    .subscribeOn(Schedulers.io())
                    .subscribe { _, _ -> }
            }
        }
    }

    /** 群转让*/
    fun handleTransfer(
        info: GroupTransInfo,
        type: Int
    ): Single<BaseNetBean<Any>> {
        // type is sent unchanged and is also copied into info.state below.
        val params = mapOf(
            "transferId" to info.transferId,
            "type" to type,
        )
        return Net.instance.create(GroupApi::class.java).verifyTransferGroup(params).doOnSuccess {
            // Only type 1 reloads the group and the two members named in info: transUserId and
            // userId. Every type still updates and stores info.
            if (type == 1) {
                CacheModel.instance.loadGroup(info.groupId)
                CacheModel.instance.loadGroupMember(info.groupId, info.transUserId)
                CacheModel.instance.loadGroupMember(info.groupId, info.userId)
            }
            // The caller's info object is mutated before it is stored, so the caller's instance
            // carries the new state too.
            info.state = type
            DBClient.getInstance().getDatabase().atInfoDao().insert(info)
        }
    }

    fun transferGroup(
        groupId: String,
        transUserId: String,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,//群id
            "transUserId" to transUserId,
        )
        // Returns the server response; nothing is written locally.
        return Net.instance.create(GroupApi::class.java).transferGroup(params)
    }

    fun dissolveGroup(
        groupId: String,
        userId: String
    ): Single<BaseNetBean<Any>> {
        val params = mapOf("groupId" to groupId, "id" to userId)
        // Local cleanup runs only after the server confirms the dissolve. If the request fails,
        // the group, its conversation and its messages stay in the database.
        return Net.instance.create(GroupApi::class.java).dismissGroup(params).doOnSuccess {
            deleteGroupData(groupId)
        }
    }

    fun resetTicketGroup(groupId: String): Single<BaseNetBean<Any>> {
        // Goes through BlueTicketApi rather than GroupApi. The group is reloaded in CacheModel
        // once the reset succeeds.
        return Net.instance.create(BlueTicketApi::class.java)
            .resetTicketGroup(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 审核入群*/
    fun auditJoin(
        conversationId: Long?,
        groupId: String,
        memberId: String,
        isAgree: Boolean,
        prohibitedRedpacketStatus: Int? = null,//全体禁止发红包 0否 1是
        silenceTimeStatus: Int? = null,//全体主动禁言
        receiveTip: Int? = null,//新成员入群提醒 1否0是
        inviterId: String?,//邀请者id
    ): Single<BaseNetBean<Any>> {
        // The optional flags go into the map even when null. How null values are sent depends on
        // the Single/Retrofit setup.
        val params = mapOf(
            "groupId" to groupId,
            "memberId" to memberId,
            "isAgree" to if (isAgree) 1 else 0,
            "prohibitedRedpacketStatus" to prohibitedRedpacketStatus,//全体禁止发红包 0否 1是
            "silenceTimeStatus" to silenceTimeStatus,//全体主动禁言
            "receiveTip" to receiveTip,//新成员入群提醒 1否0是
            "inviterId" to inviterId,//邀请者id
        )
        // isAgree is sent as 1 or 0. On success, the pending entry keyed by conversationId is
        // marked passed when agreed and deleted when rejected. A null conversationId skips that
        // step, and the member is reloaded in both cases.
        return Net.instance.create(GroupApi::class.java).agreeMemberJoin(params).doOnSuccess {
            if (isAgree) {
                conversationId?.let {
                    DBClient.getInstance().getDatabase().newFriendDao().updatePassStateByLocId(conversationId, true)
                }
            } else {
                conversationId?.let {
                    DBClient.getInstance().getDatabase().newFriendDao().deleteByLocId(conversationId)
                }
            }
            CacheModel.instance.loadGroupMember(groupId, memberId)
        }
    }

    /** 获取入群邀请信息*/
    fun getInviteRecord(
        groupId: String,
        targetId: String,
    ): Single<BaseNetBean<GroupMemberRecord>> {
        val params = mapOf(
            "groupId" to groupId,//群id
            "targetId" to targetId,
        )
        return Net.instance.create(GroupApi::class.java).getInviteRecord(params).doOnSuccess {
            val data = it?.data
            if (data != null) {
                // The inviter columns of the target member are updated only when the record
                // carries a userId. A null or empty userId, or null data, leaves the stored member
                // unchanged.
                if (!data.userId.isNullOrEmpty()) {
                    DBClient.getInstance().getDatabase().groupMemberDao().updateMemberInviter(
                        groupId,
                        data.type,
                        data.invitePeopleName,
                        data.invitePeopleUrl,
                        data.groupMemberRecordTime,
                        targetId
                    )
                }
            }
        }
    }

    /** 退出群后清理本地数据*/
    private fun deleteGroupData(groupId: String) {
        // Shared by dissolveGroup and quitGroup, and runs only from their doOnSuccess. The current
        // user's id comes from UserCache at the moment of cleanup.
        val memberDao = DBClient.getInstance().getDatabase().groupMemberDao()
        val userId = UserCache.instance.getUser().id
        // The current user's own member row for this group is updated with setMemberActivity
        // before the conversation, group and messages are removed.
        memberDao.setMemberActivity(groupId, userId, 1, 0)
        DBClient.getInstance().getDatabase().conversationDao2().deleteConversation(groupId, MsgTargetTypeEnum.GROUP)
        DBClient.getInstance().getDatabase().groupDao().deleteGroup(groupId)
        // Messages are removed by target id and GROUP type, the same keys used for the
        // conversation deletion above.
        DBClient.getInstance().getDatabase().messageDao().deleteMessagesByTarget(groupId, MsgTargetTypeEnum.GROUP)
    }

    fun getApplyCount(): Single<BaseNetBean<Int>> {
        return Net.instance.create(GroupApi::class.java).getApplyCount()
    }

    /** 红黑榜  获取列表*/
    fun getRedBlackList(
        groupId: String
    ): Single<BaseNetBean<GroupBlackInfoBean>> {
        return Net.instance.create(GroupApi::class.java)
            .getGroupBanInfo(mapOf("groupId" to groupId))
    }

    fun getExchangeRankings(
        groupId: String
    ): Single<BaseNetBean<Map<String, String>>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .getExchangeRankings(mapOf("groupId" to groupId))
    }

    /**
     * Uses getGroupMembersById and returns GroupTeamUser entries. Unlike getGroupMembers, it
     * stores nothing.
     */
    fun getGroupTeamUsers(groupId: String): Single<BaseNetBean<List<GroupTeamUser>>> {
        val params = mapOf("groupId" to groupId)
        return Net.instance.create(GroupApi::class.java)
            .getGroupMembersById(params)
    }

    /** 上架下架*/
    fun updateListingStatus(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,//群id
            "status" to status,
        )
        return Net.instance.create(GroupApi::class.java).updateListingStatus(params)
    }

    /** 发送入群红包*/
    fun sendJoinRedPacket(
        groupId: String, amount: String?, rpktCount: String?
    ): Single<BaseNetBean<Any>> {
        // amount and rpktCount may be null and still go into the map.
        val params = mapOf(
            "groupId" to groupId,
            "amount" to amount,
            "rpktCount" to rpktCount,
        )

        return Net.instance.create(BlueTicketApi::class.java).sendJoinRedPacket(params)
    }

    fun setLuckyRedDefValue(
        groupId: String, amount: String?, rpktCount: String?
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "amount" to amount,
            "rpktCount" to rpktCount,
        )

        // Takes the same parameters as sendJoinRedPacket but sends them to GroupApi's
        // setLuckyRedDefValue. getGroupSettingsMap calls the matching getLuckyRedDefValue.
        return Net.instance.create(GroupApi::class.java).setLuckyRedDefValue(params)
    }

    /** 修改群名称*/
    fun renameGroup(
        name: String,
        groupId: String
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "name" to name,
            "groupId" to groupId,
        )
        // The name is written to the group row before loadGroupFromDb, so the cache is rebuilt
        // from the new value. Swapping the two steps would reload the old name.
        return Net.instance.create(GroupApi::class.java)
            .updGroupName(params).doOnSuccess {
                //更新群信息
                DBClient.getInstance().getDatabase().groupDao().updateName(name, groupId)
                CacheModel.instance.loadGroupFromDb(groupId)
            }
    }

    fun setMemberProhibit(
        groupId: String,
        userId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,//群id
            "prohibitUserId" to userId,
            "status" to status,
        )
        // Only the member whose prohibition changed is reloaded, not the whole group.
        return Net.instance.create(GroupApi::class.java)
            .prohibitedRedpacket(params).doOnSuccess {
                CacheModel.instance.loadGroupMember(groupId, userId)
            }
    }

    /** 移除群成员 del=1*/
    fun removeMembers(
        delMembers: List<GroupMember>,
        groupId: String
    ): Single<BaseNetBean<Any>> {
        // Single.just(...).flatMap defers building the request map until subscription, so the
        // member ids are read from delMembers at that time.
        return Single.just(delMembers).flatMap {
            Net.instance.create(GroupApi::class.java).remGroupMembers(
                mapOf(
                    "groupId" to groupId,
                    "merberUserIds" to Array(delMembers.size) { index -> delMembers[index].memberId }
                )
            )
        }.doOnSuccess {
            // The passed GroupMember objects are changed in place and then saved. They stay as
            // local rows with isActive false and del = 1 rather than being deleted, and any that
            // CacheModel already holds are reloaded by saveMembers.
            for (member in delMembers) {
                member.isActive = false
                member.del = 1
            }
            saveMembers(groupId, delMembers)
        }
    }

    fun getRouterGroup(
        groupId: String
    ): Single<BaseNetBean<RouterGroup>> {
        val params = mapOf(
            "groupId" to groupId,//群id
        )
        return Net.instance.create(GroupApi::class.java).queryQrCodeGroupInformation(params)
    }

    /** 禁言群成员*/
    fun muteMembers(
        groupId: String,
        members: List<GroupMember>,
        silenceTime: Long
    ): Single<BaseNetBean<Any>> {
        // Unlike removeMembers, the setUserId array and the map are built when muteMembers is
        // called, not at subscription.
        return Net.instance.create(GroupApi::class.java).updateGroupMemberMuteStateTime(
            mapOf(
                "groupId" to groupId,//群id
                "setUserId" to Array(members.size) { index -> members[index].memberId },
                "silenceTime" to silenceTime//禁言时间
            )
        ).doOnSuccess {
            for (member in members) {
                // A positive silenceTime stores muteStatus 2 with the time as text, so 600 becomes
                // "600". Zero or a negative value stores muteStatus 1 and an empty string.
                if (silenceTime > 0L) {
                    member.muteStatus = 2
                    member.silenceTime = "$silenceTime"
                } else {
                    member.muteStatus = 1
                    member.silenceTime = ""
                }
            }
            // The caller's objects are mutated and written back with updateMembers; CacheModel is
            // not asked to reload here.
            DBClient.getInstance().getDatabase().groupMemberDao().updateMembers(members)
        }
    }

    fun setMembersRole(
        role: Int,
        members: List<GroupMember>,
        groupId: String
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java).setGroupMembersRoleBatch(
            mapOf(
                "groupId" to groupId,//群id
                "setUserId" to Array(members.size) { index -> members[index].memberId },
                "role" to role
            )
        ).doOnSuccess {
            // Every listed member gets the same role locally, matching the single role sent for
            // the whole batch. An empty list sends an empty array and updates nothing.
            for (member in members) {
                member.role = role
            }
            DBClient.getInstance().getDatabase().groupMemberDao().updateMembers(members)
        }
    }

    /** 禁言 全体*/
    fun setAllSilence(
        groupId: String,
        isSlence: Int,
    ): Single<BaseNetBean<Any>> {
        // The time entry is always 0; only isSlence varies per call.
        val params = mapOf(
            "groupId" to groupId,//群id
            "isSlence" to isSlence,//是否全体禁言成员
            "time" to 0,
        )
        return Net.instance.create(GroupApi::class.java).updateGroupMute(params).doOnSuccess {
            CacheModel.instance.loadGroup(groupId)
        }
    }

    /** 群的拼手气红包默认值 (amount, rpktCount)*/
    fun getGroupSettingsMap(groupId: String): Single<BaseNetBean<Map<String, String>>> =
        Net.instance.create(GroupApi::class.java).getLuckyRedDefValue(mapOf("groupId" to groupId))

    /** A group switch: [field] = [value], or with no field only groupId (the server flips the switch); the group is reloaded after.*/
    private fun groupSwitch(
        groupId: String, field: String?, value: Int,
        request: GroupApi.(Map<String, Any>) -> Single<BaseNetBean<Any>>
    ): Single<BaseNetBean<Any>> = Net.instance.create(GroupApi::class.java)
        .request(if (field == null) mapOf("groupId" to groupId) else mapOf("groupId" to groupId, field to value))
        .doOnSuccess { CacheModel.instance.loadGroup(groupId) }

    /** 截屏通知*/
    fun setScreenshotSwitch(groupId: String, state: Int) = groupSwitch(groupId, "groupScreenshotSwitch", state) { groupScreenshotSwitch(it) }

    /** 允许群成员互加好友 (merberProtect)*/
    fun toggleMemberProtection(groupId: String) = groupSwitch(groupId, null, 0) { groupMemberProtection(it) }

    /** 允许成员撤回消息*/
    fun toggleMessageRecall(groupId: String) = groupSwitch(groupId, null, 0) { editMsgBackSwitch(it) }

    /** 成员可见运气红包*/
    fun toggleShowRandomRedPacket(groupId: String) = groupSwitch(groupId, null, 0) { showRandomRedpacket(it) }

    /** 红包表面显示金额*/
    fun toggleViewRedPacketAmount(groupId: String) = groupSwitch(groupId, null, 0) { updateViewRedPacketAmount(it) }

    /** 群成员邀请进群需审核*/
    fun toggleInviteNeedAuth(groupId: String) = groupSwitch(groupId, null, 0) { editNeedAuth(it) }

    /** 运气红包默认个数为1*/
    fun toggleRedDefaultSwitch(groupId: String) = groupSwitch(groupId, null, 0) { setRedDefaultSwitch(it) }

    /** 未领取红包成员可见*/
    fun setViewUnclaimedRedPacket(groupId: String, value: Int) =
        groupSwitch(groupId, "viewUnaccalimedRedPacket", value) { updateViewUnclaimedRedPacket(it) }

    /** 允许扫码进群*/
    fun setGroupQrCodeSwitch(groupId: String, enabled: Boolean) =
        groupSwitch(groupId, "groupCodeStatus", if (enabled) 1 else 0) { updateGroupQRCode(it) }

    /** 群人数可见*/
    fun setGroupNumberVisible(groupId: String, value: Int) = groupSwitch(groupId, "groupNumberSwitch", value) { updateGroupNumberSwitch(it) }

    /** 专属红包管理员可领取*/
    fun setAdminOpenSrpSwitch(groupId: String, value: Int) = groupSwitch(groupId, "adminOpenSrp", value) { updateIsAdminOpenSrp(it) }

    /** 专属支付宝红包 (1 开, 2 关)*/
    fun setExclusiveAlipayRedpacketSwitch(groupId: String, value: Int) =
        groupSwitch(groupId, "sendExclusiveAlipayRedpacket", value) { updateSendExclusiveAlipayRedpacket(it) }

    /** 拉取群列表*/
    fun getGroupList(): Single<BaseNetBean<List<Group>>> {
        // The fetched groups are written with insertGroups. Groups missing from the response are
        // not removed here, and nothing is written when data is null.
        return Net.instance.create(GroupApi::class.java)
            .queryGroupList().doOnSuccess {
                if (it?.data != null) {
                    DBClient.getInstance().getDatabase().groupDao().insertGroups(it.data!!)
                }
            }
    }

    /** 拉取所有会话状态*/
    fun queryListTop(): Single<BaseNetBean<List<ConversationState>>> {
        // An empty mutable map is sent as the parameters. All returned states are written with
        // insertAll; this is also the refresh that sortTopConversations chains into.
        return Net.instance.create(GroupApi::class.java)
            .queryListTop(mutableMapOf<String, Any>()).doOnSuccess {
                val data = it?.data
                if (data != null) {
                    DBClient.getInstance().getDatabase().conversationStateDao().insertAll(data)
                }
            }
    }

    /** 取消置顶*/
    fun unpinConversation(targetId: String, targetTypeEnum: MsgTargetTypeEnum): Single<BaseNetBean<Any>> {
        return Net.instance
            .create(GroupApi::class.java)
            .delTop(
                mapOf(
                    "targetId" to targetId,//会话id
                    "targetType" to targetTypeEnum.typeInt,
                )
            ).doOnSuccess {
                // Unpinned: the local pin row that pinConversation wrote is dropped.
                DBClient.getInstance().getDatabase().conversationStateDao().deleteByTarget(targetId, targetTypeEnum)
            }
    }

    /** 置顶会话*/
    fun pinConversation(targetId: String, targetTypeEnum: MsgTargetTypeEnum): Single<BaseNetBean<Any>> {
        return Net.instance
            .create(GroupApi::class.java)
            .addTop(
                mapOf(
                    "targetId" to targetId,//会话id
                    "targetType" to targetTypeEnum.typeInt,
                )
            ).doOnSuccess {
                // Pinned: a local pin row with the fixed values 1 and 999; unpinConversation drops it.
                DBClient.getInstance().getDatabase().conversationStateDao()
                    .insertOne(ConversationState(targetId, targetTypeEnum, 1, 999))
            }
    }

    fun updateSortOrder(
        groupId: String,
        manId: String,
        orderList: List<String>
    ): Single<BaseNetBean<String>> {
        // No local write happens here; the new order is only sent to the server, and the response
        // is returned as is.
        return Net.instance.create(GroupApi::class.java).updateSortOrder(
            mapOf(
                "groupId" to groupId,
                "manId" to manId,
                "orderList" to orderList,
            )
        )
    }

    /** 日用品 销毁群专用*/
    fun destroyGroup(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        // Calls the same dismissGroup endpoint as dissolveGroup but without the "id" entry. On
        // success it reloads the group instead of clearing local data.
        return Net.instance.create(GroupApi::class.java).dismissGroup(
            mapOf(
                "groupId" to groupId,
            )
        ).doOnSuccess {
            CacheModel.instance.loadGroup(groupId)
        }
    }

    /** 顶置会话*/
    fun sortTopConversations(topSortList: List<ConversationTopStateNet>): Single<BaseNetBean<List<ConversationState>>> {
        // flatMap drops the updateTopSort response and subscribes to queryListTop, so the caller
        // receives the refreshed state list after its local write. If the sort update fails,
        // queryListTop never runs.
        return Net.instance.create(GroupApi::class.java)
            .updateTopSort(mapOf("topSortList" to topSortList))
            .flatMap {
                queryListTop()
            }
    }

    /** 开启会话缓存*/
    fun setMessageCache(
        groupId: String,
        cacheState: String,
        cacheTime: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java).updateGroupCache(
            mapOf(
                "groupId" to groupId,
                "cacheState" to cacheState,
                "cacheTime" to cacheTime,
            )
        ).doOnSuccess {
            // cacheState is compared as the string "1". Any other value, including "01", skips the
            // pruning.
            if (cacheState == "1") {
                // Same hours-to-milliseconds conversion as in queryByGroupId: "48" becomes
                // 172,800,000 ms. toInt throws on a non-numeric string, and that happens inside
                // doOnSuccess, after the server has already accepted the change.
                val cacheMillis = cacheTime.toInt() * 60L * 60 * 1000
                val beforeTime = System.currentTimeMillis() - cacheMillis
                DBClient.getInstance().getDatabase().messageDao()
                    .deleteMessagesBefore(beforeTime, groupId, MsgTargetTypeEnum.GROUP)
            }
        }
    }

    /**
     * 修改群头像
     *
     * @param headUrl 头像链接
     */
    fun updateGroupHead(
        headUrl: String,
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .updGroupHeadUrl(
                mapOf(
                    "groupUrl" to headUrl,
                    "groupId" to groupId
                )
            ).doOnSuccess {
                // The head URL is written to the group row first and the cache is then reloaded
                // from it, in the same order as renameGroup.
                DBClient.getInstance().getDatabase().groupDao().updateHeadUrl(headUrl, groupId)
                CacheModel.instance.loadGroupFromDb(groupId)
            }
    }

    fun toggleDoNotDisturb(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        // Only groupId is sent, and the success handler is empty, so no local state changes.
        return Net.instance.create(GroupApi::class.java).updGroupDoNotDisturb(
            mapOf(
                "groupId" to groupId,//群id
            )
        ).doOnSuccess {
        }
    }

    /** 群加入方式*/
    fun updateJoinType(
        joinType: Int, groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java).updGroupJoinType(
            mapOf(
                "groupId" to groupId,//群id
                "joinType" to joinType,
            )
        ).doOnSuccess {
            // Only the joinType column is written; CacheModel is not asked to reload, so the
            // cached group keeps its previous value until something else reloads it.
            DBClient.getInstance().getDatabase().groupDao().updateJoinType(joinType, groupId)
        }
    }

    /** 拉人进群，成功后刷新群成员*/
    fun addMembers(
        addDatas: List<FriendInfo>,
        groupId: String,
        prohibitedRedpacketStatus: Int? = null,//全体禁止发红包 0否 1是
        silenceTimeStatus: Int? = null,//全体主动禁言
        receiveTip: Int? = null,//新成员入群提醒 1否0是
    ): Single<BaseNetBean<List<GroupMember>>> {
        // merberUserIds is built from each FriendInfo's friendId when addMembers is called. The
        // optional flags are placed in the map even when null.
        return Net.instance.create(GroupApi::class.java).joinGroupMembers(
            mapOf(
                "groupId" to groupId,//群id
                "merberUserIds" to Array(addDatas.size) { index -> addDatas[index].friendId },
                "prohibitedRedpacketStatus" to prohibitedRedpacketStatus,//全体禁止发红包 0否 1是
                "silenceTimeStatus" to silenceTimeStatus,//全体主动禁言
                "receiveTip" to receiveTip,//新成员入群提醒 1否0是
            )
        )
            .flatMap {
                // The join response is dropped. The caller receives the full member list from
                // getGroupMembers, which also replaces the stored members of the group.
                getGroupMembers(groupId)
            }
    }

    fun inviteMember(
        groupId: String,
        merberUserId: String,
        type: String,
        inviteUserId: String,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "merberUserId" to merberUserId,
            "type" to type,
            "inviteUserId" to inviteUserId,
        )
        return Net.instance.create(GroupApi::class.java).joinGroupMember(params)
            .doOnSuccess {
                // Only the group is reloaded, not the invited member's entry.
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 禁言红包*/
    fun setLuckyRedCountSwitch(
        groupId: String,
        luckyRedPacketSwitchStatus: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "luckyRedPacketSwitchStatus" to luckyRedPacketSwitchStatus
        )
        return Net.instance.create(GroupApi::class.java)
            .updLuckyRedCountSwitch(params)
            .doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun openBlueWall(
        groupId: String,
        isOpen: Boolean,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId
        )
        // Only groupId is sent; isOpen does not enter the request map.
        return Net.instance.create(GroupApi::class.java)
            .openBlueWall(params)
            .doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun updateGroupStatus(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "status" to status,
        )
        return Net.instance.create(GroupApi::class.java)
            .updateGroupStatus(params)
            .doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 一元贴*/
    fun setOneYuanPost(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "status" to status,
        )
        return Net.instance.create(GroupApi::class.java)
            .setOneYuanPost(params)
            .doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 缓存群聊点赞*/
    fun setGroupLikeCache(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "status" to status,
        )
        return Net.instance.create(GroupApi::class.java)
            .setGroupLikeCache(params)
            .doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 设置新成员都为全体禁言*/
    fun setNewMemberSilence(
        groupId: String,
        isSilence: Boolean,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId
        )
        return Net.instance.create(GroupApi::class.java)
            .setNewMemberSilence(params)
            .doOnSuccess {
                // isSilence is not sent to the server; the group is reloaded with the server's flag.
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 修改群内昵称*/
    fun updateMarkName(
        groupId: String,
        maekName: String,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "markName" to maekName
        )
        return Net.instance.create(GroupApi::class.java)
            .updGroupMemberMark(params).doOnSuccess {
                // Both the current user's member row and the group's own markName column are
                // updated, so lookups through either table see the new name.
                DBClient.getInstance().getDatabase().groupMemberDao().updateMemberMarkName(
                    maekName,
                    UserCache.instance.getUser().id,
                    groupId
                )
                DBClient.getInstance().getDatabase().groupDao().updateMarkName(maekName, groupId)
            }
    }

    /** 拉取单个群成员*/
    fun getGroupMember(groupId: String, memberId: String): Single<BaseNetBean<GroupMember>> {
        val params = mapOf(
            "groupId" to groupId,
            "userId" to memberId,
        )
        return Net.instance.create(GroupApi::class.java).getGroupUserDetails(params)
            .doOnSuccess {
                val data = it?.data
                if (data != null) {
                    // Unlike saveMembers, the cache is reloaded for this member whether or not
                    // CacheModel already held it. Null data skips both steps.
                    DBClient.getInstance().getDatabase().groupMemberDao().insertMember(data)
                    CacheModel.instance.loadGroupMembers(mutableListOf(Pair(groupId, memberId)))
                }
            }
    }

    /** 刷新当前用户在群内的成员信息*/
    fun syncSelfMember(
        groupId: String,
    ): Single<BaseNetBean<GroupMember>> {
        val params = mapOf(
            "groupId" to groupId,//群id
        )
        return Net.instance.create(GroupApi::class.java).syncSelfMember(params)
            .flatMap {
                // The sync response is discarded. The caller receives the current user's member
                // record, which getGroupMember fetches and stores.
                getGroupMember(groupId, UserCache.instance.getUser().id)
            }
    }

    fun syncGroup(
        groupId: String,
    ): Single<BaseNetBean<Group>> {
        return Net.instance.create(GroupApi::class.java).getGroup(mapOf("groupId" to groupId))
            .flatMap {
                // The first getGroup response is dropped. queryByGroupId sends its own request and
                // does the local writes, so two requests go out per call.
                queryByGroupId(groupId)
            }
    }

    /**
     * 审核 入群类型
     */
    fun auditInvite(
        conversationId: Long?,
        groupId: String,
        memberId: String,
        isAgree: Boolean,
        inviterId: String?,
    ): Single<BaseNetBean<Any>> {
        // memberId is not in the request map; it is used only for the local member reload after
        // success.
        val params = mapOf(
            "groupId" to groupId,//群id
            "isAgree" to if (isAgree) {
                1
            } else {
                0
            },
            "inviterId" to inviterId,
        )
        return Net.instance.create(GroupApi::class.java).agreeUserMemberJoin(params)
            .doOnSuccess {
                // Same local handling as auditJoin: mark the entry passed or delete it, keyed by a
                // non-null conversationId, then reload the member.
                if (isAgree) {
                    conversationId?.let {
                        DBClient.getInstance().getDatabase().newFriendDao().updatePassStateByLocId(conversationId, true)
                    }
                } else {
                    conversationId?.let {
                        DBClient.getInstance().getDatabase().newFriendDao().deleteByLocId(conversationId)
                    }
                }
                CacheModel.instance.loadGroupMember(groupId, memberId)
            }
    }

    fun updateOnlineStatus(
        groupId: String,
        onlineStatus: Int,
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,//群id
            "onlineStatus" to onlineStatus,
        )
        return Net.instance.create(GroupApi::class.java).setCsOnlineStatus(params)
    }

    fun removeGroupRecord(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java).removeGroupRecord(mapOf("groupId" to groupId))
    }

    fun quitGroup(
        groupId: String,
        userId: String
    ): Single<BaseNetBean<Any>> {
        val params = mapOf(
            "groupId" to groupId,
            "id" to userId,
        )
        // Same local cleanup as dissolveGroup, run only after the quit succeeds.
        return Net.instance.create(GroupApi::class.java).quitGroup(params).doOnSuccess {
            deleteGroupData(groupId)
        }
    }

    fun resetGroupSetting(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .resetGroupSetting(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun clearTicketGroup(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .clearTicketGroup(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun clearGroupSetting(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .clearGroupSetting(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun syncTicketGroup(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .syncTicketGroup(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 群已读*/
    fun markGroupRead(
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .markGroupRead(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 黑蓝群成员状态变更 增减 黑蓝贴*/
    fun changeTicketMemberStatus(
        groupId: String
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .changeTicketMemberStatus(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 缓存数据收发保密*/
    fun enableCachedDataSecrecy(
        groupId: String
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .enableCachedDataSecrecy(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 数据收发保密*/
    fun enableDataSecrecy(
        groupId: String
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .enableDataSecrecy(mapOf("groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setTicketColor(
        groupId: String,
        ticketColor: Int,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java).updateTicketColor(
            mapOf(
                "groupId" to groupId,
                "ticketColor" to ticketColor,
            )
        ).doOnSuccess {
            CacheModel.instance.loadGroup(groupId)
        }
    }

    fun setViewRedPacketMessage(
        groupId: String,
        viewRedPacketMessageSwitchStatus: Int,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java).updateViewGiftMessageSwitch(
            mapOf(
                "groupId" to groupId,
                "viewRedPacketMessageSwitchStatus" to viewRedPacketMessageSwitchStatus,
            )
        ).doOnSuccess {
            CacheModel.instance.loadGroup(groupId)
        }
    }

    fun setViewRedPacketMessageAsAdmin(
        groupId: String,
        viewRedPacketMessageSwitchStatus: Int,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .updViewRedPacketMessageSwitch(
                mapOf(
                    "groupId" to groupId,
                    "viewRedPacketMessageSwitchStatus" to viewRedPacketMessageSwitchStatus,
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setReceiveTicketMessageAsAdmin(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        // type is fixed at 1 for this GroupApi call. setReceiveTicketMessage sends the same shape
        // to BlueTicketApi with type 2.
        return Net.instance.create(GroupApi::class.java)
            .setReceiveTicketMessageAsAdmin(
                mapOf(
                    "groupId" to groupId,
                    "status" to status,
                    "type" to 1
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setReceiveTicketMessage(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .setReceiveTicketMessage(
                mapOf(
                    "groupId" to groupId,
                    "status" to status,
                    "type" to 2
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun updateTicketAmount(
        amount: String,
        groupId: String,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .updateGiftGroupSettingAmount(mapOf("amount" to amount, "groupId" to groupId)).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setColorTicketSwitch(
        groupId: String,
        luckyRedPacketSwitchStatus: Int,
    ): Single<BaseNetBean<Any>> {
        // The value is sent under the key luckyRedPacketSwitchStatus, as in
        // setBlockPictureInPicture and setLuckyRedPacketSwitch.
        return Net.instance.create(BlueTicketApi::class.java)
            .setColorTicketSwitch(
                mapOf(
                    "groupId" to groupId,
                    "luckyRedPacketSwitchStatus" to luckyRedPacketSwitchStatus,
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setColorTicketStatus(
        groupId: String,
        status: Int,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .setColorTicketStatus(
                mapOf(
                    "groupId" to groupId,
                    "status" to status
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setBlockPictureInPicture(
        groupId: String,
        luckyRedPacketSwitchStatus: Int,
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(BlueTicketApi::class.java)
            .setBlockPictureInPicture(
                mapOf(
                    "groupId" to groupId,
                    "luckyRedPacketSwitchStatus" to luckyRedPacketSwitchStatus,
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    fun setLuckyRedPacketSwitch(
        groupId: String,
        luckyRedPacketSwitchStatus: Int
    ): Single<BaseNetBean<Any>> {
        return Net.instance.create(GroupApi::class.java)
            .updLuckyRedPacketSwitch(
                mapOf(
                    "groupId" to groupId,
                    "luckyRedPacketSwitchStatus" to luckyRedPacketSwitchStatus,
                )
            ).doOnSuccess {
                CacheModel.instance.loadGroup(groupId)
            }
    }

    /** 保存群成员，并刷新已缓存的成员*/
    private fun saveMembers(groupId: String, members: List<GroupMember>) {
        // All members are written first, so the reloads below read the saved rows.
        DBClient.getInstance().getDatabase().groupMemberDao().insertMemberList(members)

        for (member in members) {
            // The keys come from each member's own groupId and memberId fields, not from the
            // groupId argument. Only members CacheModel already holds are reloaded, with one
            // single-pair call each; the rest are only stored.
            if (CacheModel.instance.isGroupMember(member.groupId, member.memberId)) {
                CacheModel.instance.loadGroupMembers(
                    mutableListOf(Pair(member.groupId, member.memberId))
                )
            }
        }
    }

}
