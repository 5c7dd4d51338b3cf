// Stand-in backend routes of the contacts screens: friends (search, requests, acceptance, remark, blacklist,
// do-not-disturb, deletion) and groups (create, list, members), as FriendApi and GroupApi declare them.
// The other side is told over the socket with the helper notices that the app's MessageUtil reads.
package com.snas.backend

import com.corundumstudio.socketio.MultiTypeAckCallback
import com.corundumstudio.socketio.MultiTypeArgs
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** What one user has set about another (FriendInfo's remark, isBlack, receiveTip, recallSign, cacheState/Time). */
class Relation {
    var remark: String? = null
    var black = 0
    var receiveTip = 1
    var recallSign = 0
    var cacheState = 0
    var cacheTime = 0
}

/** A group's settings that its owner and admins change (Group.joinType, cacheState, cacheTime as the app reads them). */
class GroupSettings {
    var joinType = 0
    var cacheState = 0
    var cacheTime = 0
    /** The group's bugle note (BugleData) as the owner or an admin last published it. */
    var note: Map<String, Any?>? = null
    /** Joins and departures, newest last (GroupMemberRecord: type 0 left, 1 invited by inviteId, 3 removed by inviteId, 4 by QR code). */
    val records = CopyOnWriteArrayList<Map<String, Any?>>()
    /** The owner's and admins' switches, by the Group field that the app reads (isSilence 2: all muted; the others 0/1). */
    val switches = ConcurrentHashMap<String, Int>()
    /** userId to the end of that member's mute (GroupMember.muteStatus 2, silenceTime). */
    val mutes = ConcurrentHashMap<String, Long>()
    /** Members who may not send or take red packets (GroupMember.prohibitedRedpacket 1). */
    val redBans: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The group's token for sending pictures to it from outside (groupImgAuth), and the member they go out as. */
    var imgAuth: Map<String, Any?>? = null
    /** Members serving as the group's customer service who are online now (groupCs/setCsOnlineStatus). */
    val csOnline: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The red-packet pick-up limit (RegularlyBean: number packets in time minutes), if one is set. */
    var regularly: Map<String, Any?>? = null
    /** userId to what that member may pick up by itself (GroupMemberRedPer: assignRedSign, desLuckyRedAmt, allLuckyRedSign, befLuckyRedTime, befDesRedTime, redWaitTime). */
    val redPer = ConcurrentHashMap<String, MutableMap<String, Any>>()
    /** Members who turned the group's do-not-disturb on (Group.receiveTip 0 as they read it). */
    val quiet: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

/** A team (gift group) of a group: its leader and members, each member's row with its own id (rowId to userId). */
class Team(val id: String, val groupId: String, var name: String, var leaderId: String) {
    val rows = ConcurrentHashMap<String, String>()
}

/** A paid copy of friends to the account of a phone number (friend/inviteFriends), done when its order is paid. */
class CopyOrder(val order: Order, val friendIds: List<String>, val toUserId: String)

/** A friend request waiting for the target's answer. */
class FriendRequest(val fromId: String, val toId: String, val reqMsg: String?, val remark: String?)

class ContactsRoutes(private val backend: StubBackend) {
    private val state get() = backend.state
    /** "userId/otherId" to what userId set about otherId. */
    val relations = ConcurrentHashMap<String, Relation>()
    /** "fromId/toId" to the pending request. */
    val requests = ConcurrentHashMap<String, FriendRequest>()

    /** groupId to its settings. */
    val groupSettings = ConcurrentHashMap<String, GroupSettings>()

    /** Team id to the team. */
    val teams = ConcurrentHashMap<String, Team>()

    /** Orders already used to clone a group. */
    val usedCloneOrders: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The members a common group may have, its creator counted. */
    var commonGroupLimit = 11

    /** Order number to the copy it pays for. */
    val copyOrders = ConcurrentHashMap<String, CopyOrder>()

    fun settings(groupId: String): GroupSettings = groupSettings.getOrPut(groupId) { GroupSettings() }

    fun relation(userId: String, otherId: String): Relation = relations.getOrPut("$userId/$otherId") { Relation() }

    init {
        // Search by phone number or user id; the app shows each as SearchUserBean.
        backend.route("friend/search") { call ->
            call.user()
            val key = call.string("phoneNo")?.trim().orEmpty()
            if (key.isEmpty()) throw Failure(FAILED, "请输入手机号")
            state.users.values.filter { it.phone == key || it.id == key }.map {
                mapOf("userId" to it.id, "nickName" to it.nickname, "headUrl" to it.avatar, "phoneNo" to it.phone,
                    "friendPromise" to 1, "groupPromise" to 1)
            }
        }
        // A friend request: stored until the target answers, and shown to the target as a helper notice.
        backend.route("friend/addFriendRequest") { call ->
            val me = call.user()
            val target = other(call)
            if (target.id == me.id) throw Failure(FAILED, "不能添加自己为好友")
            if (target.id in state.friendsOf(me.id)) throw Failure(FAILED, "对方已是你的好友")
            if (relation(target.id, me.id).black == 1) throw Failure(FAILED, "对方拒绝添加")
            requests["${me.id}/${target.id}"] = FriendRequest(me.id, target.id, call.string("reqMsg"), call.string("remark"))
            notify(target.id, NOTICE_FRIEND_ADD_ASK, "好友申请", mapOf(
                "sendUserId" to me.id, "sendUserUniqueId" to me.id, "sendUserName" to me.nickname,
                "sendUserHeadUrl" to me.avatar, "targetUserId" to target.id, "reqMsg" to call.string("reqMsg")))
            mapOf("isNeedAuth" to 1)
        }
        // Agreeing to a pending request makes both friends and tells the requester; without one it only
        // answers the user's profile as the caller sees it.
        backend.route("friend/acceptFriend") { call ->
            val me = call.user()
            val other = other(call)
            requests.remove("${other.id}/${me.id}")?.let { req ->
                state.makeFriends(me.id, other.id)
                req.remark?.let { relation(other.id, me.id).remark = it }
                notify(other.id, FRIEND_AGREE, "对方同意了您的好友请求", emptyMap(), targetId = me.id, targetType = 1)
            }
            friendInfo(me.id, other.id)
        }
        // Refusing a pending request is status 0 (FriendApi2.refuseFriendRequest).
        backend.route("friend/updateFriendStatus") { call ->
            val me = call.user()
            if (call.int("status") != 0) throw Failure(FAILED, "参数错误")
            requests.remove("${other(call).id}/${me.id}") ?: throw Failure(FAILED, "申请已失效")
            null
        }
        backend.route("friend/getFriendList") { call ->
            val me = call.user()
            state.friendsOf(me.id).map { friendInfo(me.id, it) }
        }
        backend.route("friend/getFriendListByTime") { call ->
            val me = call.user()
            state.friendsOf(me.id).map { friendInfo(me.id, it) }
        }
        backend.route("friend/getFriend") { call -> friendInfo(call.user().id, other(call).id) }
        // The profile seen from a group screen (groupId may be absent): as friend/getFriendInfo.
        backend.route("friend/getGroupFriend") { call -> friendInfo(call.user().id, other(call).id) }
        backend.route("friend/updateRemark") { call ->
            val me = call.user()
            val other = friend(call, me.id)
            relation(me.id, other).remark = call.string("remark")?.takeIf { it.isNotEmpty() }
            friendInfo(me.id, other)
        }
        backend.route("friend/changeRemark") { call ->
            val me = call.user()
            val other = friend(call, me.id)
            relation(me.id, other).remark = call.string("remark")?.takeIf { it.isNotEmpty() }
            friendInfo(me.id, other)
        }
        backend.route("friend/updateReceiveTip") { call ->
            val me = call.user()
            val other = friend(call, me.id)
            relation(me.id, other).receiveTip = call.int("receiveTip") ?: 1
            friendInfo(me.id, other)
        }
        backend.route("friend/addBlack") { call ->
            val me = call.user()
            val other = other(call).id
            relation(me.id, other).black = 1
            friendInfo(me.id, other)
        }
        backend.route("friend/removeBlack") { call ->
            val me = call.user()
            val other = other(call).id
            relation(me.id, other).black = 0
            friendInfo(me.id, other)
        }
        backend.route("friend/updateRecallSign") { call ->
            val me = call.user()
            relation(me.id, friend(call, me.id)).recallSign = call.int("recallSign") ?: 0
            null
        }
        // Two-way recall: turning it off is at once; turning it on is asked of the friend (stored as their pending request).
        backend.route("friend/recallAck") { call ->
            val me = call.user()
            val other = friend(call, me.id)
            if ((call.int("recallSign") ?: 0) == 0) {
                relation(me.id, other).recallSign = 0
                relation(other, me.id).recallSign = 0
            } else {
                // type 1, a request: the app changes the friend's state only for the answers (3 and 4, 7 and 8)
                notify(other, RECALL_ASK, "对方发起\"开启双向撤回\"功能请求", mapOf("type" to 1), targetId = me.id, targetType = 1)
            }
            null
        }
        backend.route("friend/updateCacheState") { call ->
            val me = call.user()
            val other = call.string("friendId") ?: throw Failure(FAILED, "参数错误")
            if (other !in state.friendsOf(me.id)) throw Failure(FAILED, "对方不是你的好友")
            relation(me.id, other).apply {
                cacheState = call.int("cacheState") ?: 0
                cacheTime = call.int("cacheTime") ?: 0
            }
            null
        }
        // Deleting ends the friendship on both sides.
        backend.route("friend/deleteFriend") { call ->
            val me = call.user()
            val other = friend(call, me.id)
            state.friendsOf(me.id) -= other
            state.friendsOf(other) -= me.id
            relations.remove("${me.id}/$other")
            null
        }

        // Copying friends to the account of a phone number is a paid order (COPY_PRICE a friend); paying it (extraOrder/pay,
        // from a wallet with the pay password) makes the picked friends friends of that account.
        backend.route("friend/inviteFriends") { call ->
            val me = call.user()
            val ids = call.body.get("friendIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
            if (ids.isEmpty()) throw Failure(FAILED, "请至少选择一位好友")
            ids.firstOrNull { it !in state.friendsOf(me.id) }?.let { throw Failure(FAILED, "对方不是你的好友") }
            val to = state.userByPhone(call.string("phoneNo")) ?: throw Failure(FAILED, "该手机号未注册")
            val order = Order(state.nextId(), me.id, COPY_PRICE.multiply(java.math.BigDecimal(ids.size)))
            state.orders[order.id] = order
            copyOrders[order.id] = CopyOrder(order, ids, to.id)
            mapOf("order" to order.id, "orderAmount" to order.amount.toDouble(), "orderTime" to System.currentTimeMillis().toString(),
                "remainder" to 0, "payInfo" to null, "thirdId" to null)
        }
        backend.route("extraOrder/pay") { call ->
            val me = call.user()
            val copy = copyOrders[call.string("orderNo")]?.takeIf { it.order.userId == me.id } ?: throw Failure(FAILED, "订单不存在")
            if (copy.order.status != 0) throw Failure(FAILED, "订单已支付")
            payFrom(call, me, copy.order.amount, "复制好友")
            copy.order.status = 1
            copy.friendIds.filter { it != copy.toUserId }.forEach { state.makeFriends(copy.toUserId, it) }
            null
        }

        // Groups: created by the caller with the chosen friends; the caller is the owner (role 1).
        backend.route("group/createGroup") { call ->
            val me = call.user()
            val ids = call.body.get("merberUserIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
                ?: call.string("merberUserIds")?.split(',')?.filter { it.isNotBlank() } ?: emptyList()
            if (ids.isEmpty()) throw Failure(FAILED, "请选择群成员")
            ids.firstOrNull { it !in state.friendsOf(me.id) }?.let { throw Failure(FAILED, "只能邀请好友入群") }
            val group = Group(state.nextId(), call.string("name")?.takeIf { it.isNotBlank() }
                ?: (listOf(me.id) + ids).mapNotNull { state.users[it]?.nickname }.joinToString("、"), me.id)
            group.avatar = call.string("groupUrl").orEmpty()
            group.members[me.id] = 1
            ids.forEach { group.members[it] = 3 }
            state.groups[group.id] = group
            ids.forEach { notify(it, GROUP_JOIN_ME, "${me.nickname}邀请您加入群聊", mapOf("memberUserId" to it), targetId = group.id, targetType = 2) }
            groupInfo(group, me.id)
        }
        backend.route("group/queryListGroup") { call ->
            val me = call.user()
            state.groupsOf(me.id).map { groupInfo(it, me.id) }
        }
        // The members a common group may have, its creator counted (the server's setting commonGroupLimit).
        backend.route("group/getCommonGroupMembersLimit") { _ -> commonGroupLimit }
        // Joining from a group's QR code: the code names the member who shared it (inviteUserId), who must still be in the group.
        backend.route("group/joinGroupMember") { call ->
            val me = call.user()
            val group = state.groups[call.string("groupId")] ?: throw Failure(FAILED, "群不存在")
            if (!group.members.containsKey(call.string("inviteUserId"))) throw Failure(FAILED, "二维码已失效")
            val userId = call.string("merberUserId") ?: me.id
            if (group.members.containsKey(userId)) throw Failure(FAILED, "你已在该群中")
            if (settings(group.id).switches["groupCodeStatus"] == 0) throw Failure(FAILED, CODE_OFF)
            group.members[userId] = 3
            record(group, userId, 4, null)
            null
        }
        // A member adds friends of theirs (group/joinGroupMembers, from the add-member settings screen).
        backend.route("group/joinGroupMembers") { call ->
            val me = call.user()
            val group = group(call, me.id)
            val ids = call.body.get("merberUserIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
            if (ids.isEmpty()) throw Failure(FAILED, "请选择群成员")
            ids.firstOrNull { it !in state.friendsOf(me.id) }?.let { throw Failure(FAILED, "只能邀请好友入群") }
            val added = ids.filter { !group.members.containsKey(it) }
            added.forEach {
                group.members[it] = 3
                record(group, it, 1, me)
            }
            // the join settings: silenceTimeStatus 1 mutes the new members with no end, prohibitedRedpacketStatus 1 forbids them red packets
            if (call.int("silenceTimeStatus") == 1) mute(group, added, Long.MAX_VALUE)
            if (call.int("prohibitedRedpacketStatus") == 1) banRedPackets(group, added, 1)
            // then each is told (their app loads their details in the group on it)
            added.forEach { notify(it, GROUP_JOIN_ME, "${me.nickname}邀请您加入群聊", mapOf("memberUserId" to it), targetId = group.id, targetType = 2) }
            null
        }
        backend.route("group/getGroup") { call ->
            val me = call.user()
            groupInfo(group(call, me.id), me.id)
        }
        // The join mode (4: joining by invitation needs the owner's or an admin's confirmation) and timed clearing of messages.
        backend.route("group/updGroupJoinType") { call ->
            val me = call.user()
            val group = manage(call, me.id)
            settings(group.id).joinType = call.int("joinType") ?: throw Failure(FAILED, "参数错误")
            null
        }
        backend.route("group/updateGroupCache") { call ->
            val me = call.user()
            val group = manage(call, me.id)
            settings(group.id).apply {
                cacheState = call.int("cacheState") ?: 0
                cacheTime = call.int("cacheTime") ?: cacheTime
            }
            null
        }
        // The group bugle (its announcement): one note a group, published by the owner or an admin, read by every member.
        backend.route("groupNote/getByGroupNote") { call ->
            val me = call.user()
            settings(group(call, me.id).id).note
        }
        backend.route("groupNote/setUpGroupNote") { call ->
            val me = call.user()
            val group = manage(call, me.id)
            val content = call.string("content")?.trim().orEmpty()
            if (content.isEmpty()) throw Failure(FAILED, "请输入内容")
            val now = System.currentTimeMillis()
            settings(group.id).note = mapOf("id" to state.nextId(), "groupId" to group.id, "userId" to me.id, "content" to content,
                "createTime" to now, "updateTime" to now, "groupNoteStatus" to 1, "isDel" to 0)
            // every member is told in the group's chat (GROUP_NOTE)
            val body = com.google.gson.Gson().toJson(mapOf("msgString" to "${me.nickname} 发布了群公告：$content", "content" to content, "groupNoteStatus" to 1))
            group.members.keys.forEach { id ->
                backend.socket.notify(id, JsonObject().apply {
                    addProperty("targetId", group.id); addProperty("targetType", 2); addProperty("sendId", me.id)
                    addProperty("messageType", GROUP_NOTE); addProperty("body", body)
                })
            }
            null
        }
        // Joins and departures, a page at a time, newest first; type 1 only joins, 2 only departures.
        backend.route("groupRecord/groupMemberRecordListPage") { call ->
            val me = call.user()
            val all = settings(group(call, me.id).id).records.reversed().filter {
                when (call.int("type")) { 1 -> it["type"] != 0 && it["type"] != 3; 2 -> it["type"] == 0 || it["type"] == 3; else -> true }
            }
            val page = call.int("pageIndex") ?: 1
            val size = call.int("pageSize") ?: 10
            mapOf("current" to page, "total" to all.size, "records" to all.drop((page - 1) * size).take(size))
        }
        // Group switches of the manager screens: each sets its Group field from the request (under the field's name or the
        // name the app sends it under), or flips it when only groupId is sent.
        listOf("group/groupScreenshotSwitch" to "groupScreenshotSwitch", "group/groupMemberProtection" to "merberProtect",
            "group/editMsgBackSwitch" to "msgBackSwitch", "group/showRandomRedpacket" to "showRandomRedpacket",
            "group/updViewRedPacketAmount" to "viewRedPacketAmount", "group/editNeedAuth" to "needAuth",
            "group/setRedDefaultSwitch" to "redDefaultSwitch", "group/updViewUnaccalimedRedPacket" to "viewUnaccalimedRedPacket",
            "group/updateGroupQRCode" to "groupCodeStatus", "group/updateGroupNumberSwitch" to "groupNumberSwitch",
            "group/updateIsAdminOpenSrp" to "adminOpenSrp", "group/updateSendExclusiveAlipayRedpacket" to "sendExclusiveAlipayRedpacket",
            "group/updGroupCustomerServiceSwitch" to "groupCustomerServiceSwitch",
            "group/updLuckyRedPacketSwitch luckyRedPacketSwitchStatus" to "luckyRedPacketSwitch",
            "group/updLuckyRedCountSwitch luckyRedPacketSwitchStatus" to "luckyRedCountSwitch",
            "group/updViewRedPacketMessageSwitch viewRedPacketMessageSwitchStatus" to "viewRedPacketMessageSwitch",
            "group/updateGroupMute isSlence" to "isSilence").forEach { (route, field) ->
            val (path, param) = route.split(' ').let { it[0] to (it.getOrNull(1) ?: field) }
            backend.route(path) { call ->
                val switches = settings(manage(call, call.user().id).id).switches
                switches[field] = call.int(param) ?: if ((switches[field] ?: 0) == 1) 0 else 1
                null
            }
        }
        // Admins are set and removed by the owner alone; the owner's own role stays.
        backend.route("group/setGroupMembersRoleBatch") { call ->
            val me = call.user()
            val group = group(call, me.id)
            if (group.members[me.id] != 1) throw Failure(FAILED, "只有群主可以设置管理员")
            val role = call.int("role")?.takeIf { it == 2 || it == 3 } ?: throw Failure(FAILED, "参数错误")
            members(call, group, "setUserId").filter { group.members[it] != 1 }.forEach { group.members[it] = role }
            null
        }
        // Muting (silenceTime > 0) or lifting it; the owner and admins can't be muted.
        backend.route("group/updGrouoMemberMuteStateTime") { call ->
            val group = manage(call, call.user().id)
            val ids = members(call, group, "setUserId")
            if (ids.any { group.members[it]!! < 3 }) throw Failure(FAILED, "不能禁言群主或管理员")
            mute(group, ids, call.long("silenceTime") ?: 0)
            null
        }
        // Forbidding red packets to members (status 1) or allowing them again (0).
        backend.route("group/batchProhibitedRedpacket") { call ->
            val group = manage(call, call.user().id)
            banRedPackets(group, members(call, group, "ids"), call.int("status"))
            null
        }
        // Teams of a group: listed to its members, changed by its owner or admins.
        backend.route("giftGroup/queryListGroup") { call ->
            val group = group(call, call.user().id)
            teams.values.filter { it.groupId == group.id }.sortedBy { it.id.toLong() }.map { teamInfo(it) }
        }
        backend.route("giftGroup/getGroupInfo/common") { call -> teamInfo(team(call, call.user().id)) }
        // A team's members, or with no team id the group's members to pick from.
        backend.route("giftGroup/getGroupMembersById") { call ->
            val group = group(call, call.user().id)
            val team = call.string("id")?.takeIf { it.isNotEmpty() }?.let { team(call, call.user().id) }
            team?.let { teamUsers(it) } ?: group.members.keys.sorted().map { teamUser(group, null, it, 0) }
        }
        backend.route("giftGroup/createGroup") { call ->
            val group = manage(call, call.user().id)
            val name = call.string("name")?.trim().orEmpty()
            if (name.isEmpty()) throw Failure(FAILED, "请输入分组名称")
            val leader = call.string("leaderUserId")?.takeIf { group.members.containsKey(it) } ?: throw Failure(FAILED, "请先选择组长")
            val team = Team(state.nextId(), group.id, name, leader)
            (listOf(leader) + members(call, group, "memberUserIds")).distinct().forEach { team.rows[state.nextId()] = it }
            teams[team.id] = team
            null
        }
        backend.route("giftGroup/addGroupMembers") { call ->
            val team = team(call, call.user().id, manage = true)
            members(call, state.groups[team.groupId]!!, "memberUserIds").filter { it !in team.rows.values }.forEach { team.rows[state.nextId()] = it }
            null
        }
        backend.route("giftGroup/remGroupMembers") { call ->
            val ids = call.body.get("ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
            val me = call.user().id
            ids.forEach { row -> teams.values.firstOrNull { row in it.rows.keys }?.let { t ->
                if ((state.groups[t.groupId]?.members?.get(me) ?: 3) > 2) throw Failure(FAILED, "只有群主或管理员可以操作")
                if (t.rows[row] == t.leaderId) throw Failure(FAILED, "不能移除组长")
                t.rows.remove(row)
            } }
            null
        }
        backend.route("giftGroup/setGroupLeader") { call ->
            val team = team(call, call.user().id, manage = true)
            team.leaderId = call.string("newGroupLeaderId")?.takeIf { it in team.rows.values } ?: throw Failure(FAILED, "该用户不在分组中")
            null
        }
        backend.route("giftGroup/updGroupName") { call ->
            team(call, call.user().id, manage = true).name = call.string("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw Failure(FAILED, "请输入分组名称")
            null
        }
        backend.route("giftGroup/dismissGroup") { call ->
            teams.remove(team(call, call.user().id, manage = true).id)
            null
        }
        // A group's picture-sending token: read by its members, made anew by its owner or an admin for the member it sends as.
        backend.route("groupImgAuth/getAuthInfo") { call -> settings(group(call, call.user().id).id).imgAuth }
        backend.route("groupImgAuth/generateAuthInfo") { call ->
            val group = manage(call, call.user().id)
            val sender = call.string("memberUserId")?.takeIf { group.members.containsKey(it) } ?: throw Failure(FAILED, "请选择成员")
            val now = System.currentTimeMillis().toString()
            mapOf("id" to state.nextId(), "groupId" to group.id, "authToken" to UUID.randomUUID().toString().replace("-", ""),
                "nickName" to state.users[sender]?.nickname, "headUrl" to state.users[sender]?.avatar, "isDel" to 0,
                "createTime" to now, "updateTime" to now).also { settings(group.id).imgAuth = it }
        }
        // A member's own customer-service presence in a group (1 online, 0 offline).
        backend.route("groupCs/getCsOnlineStatus") { call ->
            val me = call.user().id
            me in settings(group(call, me).id).csOnline
        }
        backend.route("groupCs/setCsOnlineStatus") { call ->
            val me = call.user().id
            val online = settings(group(call, me).id).csOnline
            if (call.int("onlineStatus") == 1) online += me else online -= me
            null
        }
        // The owner hands the group to another member, who becomes its owner; the old owner stays as a member.
        backend.route("group/transferGroup") { call ->
            val me = call.user()
            val group = group(call, me.id)
            if (group.members[me.id] != 1) throw Failure(FAILED, "只有群主可以转让群")
            val to = call.string("transUserId")?.takeIf { it != me.id && group.members.containsKey(it) } ?: throw Failure(FAILED, "该用户不在群中")
            group.members[to] = 1
            group.members[me.id] = 3
            group.ownerId = to
            null
        }
        // Timed red-packet pick-up limits (at most number packets in time minutes), set by the owner or an admin.
        backend.route("regularly/groupPickUpRegularly") { call ->
            val me = call.user()
            val group = manage(call, me.id)
            val number = call.int("number")?.takeIf { it > 0 } ?: throw Failure(FAILED, "参数错误")
            val time = call.int("time")?.takeIf { it > 0 } ?: throw Failure(FAILED, "参数错误")
            settings(group.id).regularly = mapOf("groupId" to group.id, "userId" to me.id, "number" to number, "time" to time,
                "nextUpdTime" to System.currentTimeMillis() + time * 60_000L)
            null
        }
        backend.route("regularly/cancelPickUpRegularly") { call -> settings(manage(call, call.user().id).id).regularly = null; null }
        backend.route("regularly/getPickUpRegularly") { call -> settings(group(call, call.user().id).id).regularly }
        // Members allowed to pick up red packets by themselves: set for the members named by the owner or an admin, each field
        // the request holds; listed by power (1 exclusive, 2 a lucky amount, 3 all lucky, 4 lucky by time, 5 exclusive by time).
        backend.route("groupMember/red/per/power") { call ->
            val group = manage(call, call.user().id)
            val fields = listOf("assignRedSign", "desLuckyRedAmt", "allLuckyRedSign", "befLuckyRedTime", "befDesRedTime", "redWaitTime")
                .mapNotNull { f -> call.body.get(f)?.takeIf { !it.isJsonNull }?.let { f to it.asDouble } }
            members(call, group, "powerUserId").forEach { id -> settings(group.id).redPer.getOrPut(id) { ConcurrentHashMap() }.putAll(fields) }
            null
        }
        backend.route("groupMember/red/per/member/detail") { call ->
            val group = group(call, call.user().id)
            val id = call.string("id")?.takeIf { group.members.containsKey(it) } ?: throw Failure(FAILED, "该用户不在群中")
            listOf("assignRedSign", "desLuckyRedAmt", "allLuckyRedSign", "befLuckyRedTime", "befDesRedTime", "redWaitTime").associateWith { 0.0 } +
                (settings(group.id).redPer[id] ?: emptyMap<String, Any>()) + mapOf("groupId" to group.id, "userId" to id)
        }
        backend.route("groupMember/red/per/list") { call ->
            val group = group(call, call.user().id)
            val field = listOf("assignRedSign", "desLuckyRedAmt", "allLuckyRedSign", "befLuckyRedTime", "befDesRedTime").getOrNull((call.int("powerType") ?: 0) - 1)
                ?: throw Failure(FAILED, "参数错误")
            settings(group.id).redPer.filter { ((it.value[field] as? Double) ?: 0.0) > 0 && group.members.containsKey(it.key) }.map { (id, per) ->
                mapOf("groupId" to group.id, "userId" to id, "nickName" to state.users[id]?.nickname, "headUrl" to state.users[id]?.avatar,
                    "role" to group.members[id], "perAmount" to per["desLuckyRedAmt"], "perTime" to (per["befLuckyRedTime"] ?: per["befDesRedTime"]))
            }
        }
        // The levels a group can be upgraded to (GroupLevel: members allowed, price).
        backend.route("group/queryGroupLeve") { _ -> GROUP_LEVELS }
        // The owner or an admin upgrades the group to a level, paid from a wallet behind the pay password; the group info then carries its level.
        backend.route("group/groupUpgrade") { call ->
            val me = call.user()
            val group = manage(call, me.id)
            val level = GROUP_LEVELS.firstOrNull { it["id"] == call.int("levelId") } ?: throw Failure(FAILED, "群等级不存在")
            payFrom(call, me, java.math.BigDecimal(level["amount"].toString()), "群升级")
            settings(group.id).switches["level"] = level["level"] as Int
            null
        }
        // Cloning a group (GroupCloneUploadOrderActivity): its price, and the caller's paid orders of at least that price, each
        // used once; when all pass, the caller gets a copy of the group with its members, else the failed orders with the reason.
        backend.route("group/clonePrice") { _ -> CLONE_PRICE.toPlainString() }
        backend.route("group/updateSortOrder") { call ->
            val me = call.user()
            val group = group(call, me.id)
            val orders = call.body.get("orderList")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
            if (orders.isEmpty()) throw Failure(FAILED, "请输入订单号")
            val checks = orders.map { no ->
                val order = state.orders[no]?.takeIf { it.userId == me.id }
                val remark = when {
                    order == null -> "订单不存在"
                    order.status != 1 -> "订单未支付"
                    order.amount < CLONE_PRICE -> "订单金额不足"
                    no in usedCloneOrders -> "订单已使用"
                    else -> null
                }
                mapOf("orderNo" to no, "remark" to remark, "pass" to (remark == null))
            }
            if (checks.any { it["pass"] == false }) return@route com.google.gson.Gson().toJson(checks)
            usedCloneOrders += orders
            val copy = Group(state.nextId(), group.name, me.id)
            group.members.keys.forEach { copy.members[it] = if (it == me.id) 1 else 3 }
            state.groups[copy.id] = copy
            null
        }
        backend.route("group/getGroupMembers") { call ->
            val me = call.user()
            val group = group(call, me.id)
            group.members.mapNotNull { (id, role) -> state.users[id]?.let { memberInfo(group, it, role) } }
        }
        // One member's details in the group (GroupApi.getGroupUserDetails): userId's, or the caller's own.
        backend.route("group/getGroupUserDetails") { call ->
            val me = call.user()
            val group = group(call, me.id)
            val user = call.string("userId")?.let { state.users[it] } ?: me
            memberInfo(group, user, group.members[user.id] ?: throw Failure(FAILED, "该用户不在群中"))
        }
        // A member's do-not-disturb for the group, flipped (only groupId is sent).
        backend.route("group/updGroupDoNotDisturb") { call ->
            val quiet = settings(group(call, call.user().id).id).quiet
            if (!quiet.add(call.user().id)) quiet.remove(call.user().id)
            null
        }
        // The owner dismisses the group: it leaves every member's groups.
        backend.route("group/dismissGroup") { call ->
            val group = group(call, call.user().id)
            if (group.ownerId != call.user().id) throw Failure(FAILED, "只有群主可以解散群聊")
            state.groups.remove(group.id)
            null
        }
        // The group a scanned code names; one who is not in it is refused while the owner has joining by code off.
        backend.route("group/queryQrCodeGroupInformation") { call ->
            val me = call.user()
            val group = state.groups[call.string("groupId")] ?: throw Failure(FAILED, "群不存在")
            val member = group.members.containsKey(me.id)
            if (!member && settings(group.id).switches["groupCodeStatus"] == 0) throw Failure(FAILED, CODE_OFF)
            mapOf("groupMemberExist" to if (member) 1 else 0, "group" to groupInfo(group, me.id))
        }
    }

    private fun other(call: Call): User {
        val id = call.string("friendUserId") ?: call.string("friendId") ?: throw Failure(FAILED, "参数错误")
        return state.users[id] ?: throw Failure(FAILED, "用户不存在")
    }

    private fun friend(call: Call, me: String): String {
        val id = other(call).id
        if (id !in state.friendsOf(me)) throw Failure(FAILED, "对方不是你的好友")
        return id
    }

    private fun group(call: Call, me: String): Group {
        val group = state.groups[call.string("groupId")] ?: throw Failure(FAILED, "群不存在")
        if (!group.members.containsKey(me)) throw Failure(FAILED, "你不在该群中")
        return group
    }

    private fun record(group: Group, userId: String, type: Int, inviter: User?) {
        val user = state.users[userId] ?: return
        settings(group.id).records += mapOf("type" to type, "userId" to user.id, "userName" to user.nickname, "userUrl" to user.avatar,
            "inviteId" to (inviter?.id ?: ""), "invitePeopleName" to (inviter?.nickname ?: ""), "invitePeopleUrl" to (inviter?.avatar ?: ""),
            "groupMemberRecordTime" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date()))
    }

    /** The group members named by the request's array [name]. */
    private fun members(call: Call, group: Group, name: String): List<String> =
        (call.body.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList())
            .onEach { if (!group.members.containsKey(it)) throw Failure(FAILED, "该用户不在群中") }

    /** Mutes [ids] in [group] until [time] (> 0), or lifts their mute. */
    private fun mute(group: Group, ids: List<String>, time: Long) =
        ids.forEach { if (time > 0) settings(group.id).mutes[it] = time else settings(group.id).mutes.remove(it) }

    /** Forbids [ids] red packets in [group] (status 1) or allows them again. */
    private fun banRedPackets(group: Group, ids: List<String>, status: Int?) =
        settings(group.id).redBans.let { bans -> ids.forEach { if (status == 1) bans += it else bans -= it } }

    /** The team of the request's id, if [me] is in its group (and, with [manage], its owner or an admin). */
    private fun team(call: Call, me: String, manage: Boolean = false): Team {
        val team = teams[call.string("id")] ?: throw Failure(FAILED, "分组不存在")
        val role = state.groups[team.groupId]?.members?.get(me) ?: throw Failure(FAILED, "你不在该群中")
        if (manage && role > 2) throw Failure(FAILED, "只有群主或管理员可以操作")
        return team
    }

    private fun teamUser(group: Group, row: String?, userId: String, role: Int): Map<String, Any?> = mapOf(
        "id" to row, "userId" to userId, "userName" to state.users[userId]?.nickname, "headUrl" to state.users[userId]?.avatar,
        "groupId" to group.id, "amount" to "0", "role" to role, "groupRole" to group.members[userId])

    private fun teamUsers(team: Team): List<Map<String, Any?>> = state.groups[team.groupId]!!.let { group ->
        team.rows.entries.sortedBy { it.key.toLong() }.map { (row, id) -> teamUser(group, row, id, if (id == team.leaderId) 1 else 0) }
    }

    private fun teamInfo(team: Team): Map<String, Any?> =
        mapOf("id" to team.id, "groupName" to team.name, "totalAmount" to "0", "memberList" to teamUsers(team))

    /** Pays [amount] out of [me]'s wallet of the call's walletType behind the pay password (pwd, as the app sends it: plain or MD5). */
    private fun payFrom(call: Call, me: User, amount: java.math.BigDecimal, typeStr: String) {
        val walletType = call.int("walletType") ?: 1
        val set = backend.wallet.payPasswords[me.id] ?: throw Failure(30020001, "请先设置支付密码")
        if (call.string("pwd") != set && call.string("pwd") != WalletRoutes.md5(set)) throw Failure(30020002, "支付密码错误")
        if (backend.wallet.balance(me.id, walletType) < amount) throw Failure(30020006, "余额不足")
        backend.wallet.move(me.id, walletType, amount.negate(), 20, typeStr)
    }

    /** The group, if [me] is its owner or an admin (role 1 or 2). */
    private fun manage(call: Call, me: String): Group {
        val group = group(call, me)
        if (group.members[me]!! > 2) throw Failure(FAILED, "没有权限")
        return group
    }

    /** [otherId] as [userId] sees them (FriendInfo). */
    fun friendInfo(userId: String, otherId: String): Map<String, Any?> {
        val u = state.users[otherId] ?: throw Failure(FAILED, "用户不存在")
        val r = relation(userId, otherId)
        return mapOf(
            "friendId" to u.id, "nickName" to u.nickname, "headUrl" to u.avatar, "sex" to u.sex, "signature" to u.signature,
            "mobile" to u.phone, "remark" to r.remark, "isBlack" to r.black, "receiveTip" to r.receiveTip,
            "recallSign" to r.recallSign, "cacheState" to r.cacheState, "cacheTime" to r.cacheTime,
            "isFriend" to if (otherId in state.friendsOf(userId)) 1 else 0, "status" to 1, "uniqueId" to u.id
        )
    }

    fun groupInfo(group: Group, userId: String): Map<String, Any?> = mapOf(
        "groupId" to group.id, "groupName" to group.name, "headUrl" to group.avatar, "createUserId" to group.ownerId,
        "groupUserRole" to group.members[userId], "status" to 1, "uniqueId" to group.id,
        "joinType" to settings(group.id).joinType, "cacheState" to settings(group.id).cacheState, "cacheTime" to settings(group.id).cacheTime,
        "groupUserReceivceTip" to if (userId in settings(group.id).quiet) 0 else 1,
        "isTop" to if (backend.chat.tops[userId]?.containsKey("${group.id}/2") == true) 1 else 0
    ) + settings(group.id).switches + privilege(group.id)

    /** The group's blue-ticket privilege (ExtrasRoutes' GroupTickets) as the Group fields read it: on while it runs, and its end. */
    private fun privilege(groupId: String): Map<String, Any?> = backend.extras.ticketsOf(groupId).let { t ->
        val on = if (t.active(backend.extras.now())) 1 else 0
        mapOf("ticketPrivilege" to on, "privilegeState" to on,
            "privilegeExpiration" to if (on == 1) java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date(t.expireAt)) else null)
    }

    private fun memberInfo(group: Group, user: User, role: Int): Map<String, Any?> = mapOf(
        "groupId" to group.id, "userId" to user.id, "nickName" to user.nickname, "headUrl" to user.avatar,
        "role" to role, "sex" to user.sex, "signature" to user.signature,
        "muteStatus" to if (settings(group.id).mutes.containsKey(user.id)) 2 else 1, "silenceTime" to settings(group.id).mutes[user.id]?.toString(),
        "prohibitedRedpacket" to if (user.id in settings(group.id).redBans) 1 else 0,
        "cloneSign" to if (role == 1 || backend.chat.cloners[group.id]?.contains(user.id) == true) 1 else 0
    )

    /**
     * Sends a helper notice (title and JSON content) to [userId]'s connected apps, as the socket's "chat" event does;
     * a friend's acceptance, a recall request and a group's notice carry the title as their text (msgString) beside the content's fields.
     */
    fun notify(userId: String, type: Int, title: String, content: Map<String, Any?>, targetId: String = SYS_HELP, targetType: Int = SYS) {
        val msgId = UUID.randomUUID().toString()
        val gson = com.google.gson.Gson()
        // the target's name and avatar, as a chat names its target: the helper's, the group's or the user's;
        // a notice in a user's chat comes from that user, the others from the helper
        val (name, avatar) = when (targetType) {
            SYS -> HELPER_NAME to ""
            2 -> state.groups[targetId].let { it?.name to it?.avatar }
            else -> state.users[targetId].let { it?.nickname to it?.avatar }
        }
        val sender = if (targetType == 1) targetId else SYS_HELP
        val msg = JsonObject().apply {
            addProperty("msgId", msgId)
            addProperty("messageType", type)
            addProperty("targetId", targetId)
            addProperty("targetType", targetType)
            addProperty("targetName", name)
            addProperty("targetHeadUrl", avatar)
            addProperty("sendId", sender)
            addProperty("sendName", if (targetType == 1) name else HELPER_NAME)
            addProperty("sendHeadUrl", if (targetType == 1) avatar else "")
            addProperty("receiveId", userId)
            addProperty("sendTime", System.currentTimeMillis())
            addProperty("receiveTime", System.currentTimeMillis())
            addProperty("body", if (type == FRIEND_AGREE || type == RECALL_ASK || targetType == 2) gson.toJson(content + ("msgString" to title))
                else gson.toJson(mapOf("title" to title, "content" to gson.toJson(content))))
        }
        state.messages += msg
        backend.log("socket notice $type to $userId")
        backend.socket.online[userId]?.forEach { client ->
            client.sendEvent("chat", object : MultiTypeAckCallback(String::class.java, String::class.java, String::class.java) {
                override fun onSuccess(result: MultiTypeArgs) = backend.log("socket notice ack $msgId by $userId")
            }, msg.toString(), msgId, sender)
        }
    }

    companion object {
        const val FAILED = 20010001L
        val COPY_PRICE = java.math.BigDecimal("1.00")
        val CLONE_PRICE = java.math.BigDecimal("10.00")
        /** The helper's target id and type (SysTargetIdEnum.SYS_HELP, MsgTargetTypeEnum.SYS). */
        const val SYS_HELP = "888"
        /** The helper's name (SysTargetIdEnum.SYS_HELP's). */
        const val HELPER_NAME = "小秘书"
        const val SYS = 3
        /** MessageTypeEnum codes of the notices sent here. */
        const val NOTICE_FRIEND_ADD_ASK = 100007
        const val FRIEND_AGREE = 104002
        const val GROUP_JOIN_ME = 105001
        const val GROUP_NOTE = 105039
        const val RECALL_ASK = 101012
        const val CODE_OFF = "该群已关闭扫码进群"
        /** The group levels: level, members allowed and the upgrade's price. */
        val GROUP_LEVELS = listOf(1 to 200, 2 to 500, 3 to 1000).map { (level, number) ->
            mapOf("id" to level, "level" to level, "number" to number, "amount" to (level - 1) * 10, "upgradeName" to "${level}级群", "isDel" to 0)
        }
    }
}
