// Stand-in for the app's own chat backend: favourites (messages a user collected) and the
// anti-fraud lessons, the pinned conversations, the members' clone permission, the service's common phrases and its standing with a customer, the mass-send, the group's name, leaving a group and a member's blue tickets, computed from the request and the state below.
package com.snas.backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ChatRoutes(private val backend: StubBackend) {
    /** userId to that user's favourites, newest last. */
    val favorites = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()
    /** The anti-fraud lessons the service publishes (id, name, topic, content, createTime), oldest first. */
    val safeClasses = CopyOnWriteArrayList<Map<String, Any?>>()

    init {
        // CollectRepository.saveCollects: the body is a list of {messageType, body, targetId, targetType}.
        backend.route("favorite/addFavorite") { call ->
            val user = call.user()
            val items = call.body.getAsJsonArray("body") ?: throw Failure(0, "收藏内容为空")
            val list = favorites.getOrPut(user.id) { CopyOnWriteArrayList() }
            items.map { it.asJsonObject }.forEach { item ->
                val targetId = item.get("targetId")?.asString ?: ""
                val group = call.state.groups[targetId]
                val friend = call.state.users[targetId]
                list += mapOf(
                    "favoriteId" to call.state.nextId(), "userId" to user.id.toLong(),
                    "messageType" to item.get("messageType")?.asInt, "body" to item.get("body")?.asString,
                    "targetId" to targetId.toLongOrNull(), "targetType" to targetTypeOf(item),
                    "targetName" to (group?.name ?: friend?.nickname), "targetHeadUrl" to (group?.avatar ?: friend?.avatar),
                    "createTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), "favoriteType" to 1
                )
            }
            null
        }
        backend.route("favorite/delFavorite") { call ->
            val user = call.user()
            val id = call.string("favoriteId")
            if (favorites[user.id]?.removeIf { it["favoriteId"] == id } != true) throw Failure(0, "收藏不存在")
            null
        }
        // CollectRepository.getCollectPage: pageIndex from 1, newest first; favoriteType filters when given.
        backend.route("favorite/favoriteList") { call ->
            val user = call.user()
            val type = call.int("favoriteType")
            val all = (favorites[user.id] ?: emptyList<Map<String, Any?>>()).reversed()
                .filter { type == null || type == 0 || it["favoriteType"] == type }
            page(all, call.int("pageIndex") ?: 1, call.int("pageSize") ?: 20)
        }
        // SafeClassesViewModel: the lessons newest first, paged from 1; deleted ones (isDel 1) left out.
        backend.route("safeClasses/queryPage") { call ->
            call.user()
            val all = safeClasses.filter { it["isDel"] != 1 }.reversed()
            page(all, call.int("pageIndex") ?: 1, call.int("pageSize") ?: 20)
        }
    }

    /** userId to that user's pinned conversations ("targetId/targetType" to {targetId, targetType, isTop, sort}). */
    val tops = ConcurrentHashMap<String, MutableMap<String, MutableMap<String, Any?>>>()

    // Pinned conversations (GroupRepository: pinConversation, unpinConversation, queryListTop, sortTopConversations).
    init {
        backend.route("top/addTop") { call ->
            val user = call.user()
            val targetId = call.string("targetId") ?: throw Failure(0, "会话不存在")
            val type = targetTypeOf(call.body)
            tops.getOrPut(user.id) { ConcurrentHashMap() }
                .getOrPut("$targetId/$type") { mutableMapOf("targetId" to targetId, "targetType" to type, "isTop" to 1, "sort" to 999) }
            null
        }
        backend.route("top/delTop") { call ->
            val user = call.user()
            tops[user.id]?.remove("${call.string("targetId")}/${targetTypeOf(call.body)}") ?: throw Failure(0, "会话未置顶")
            null
        }
        backend.route("top/queryListTop") { call ->
            tops[call.user().id]?.values?.sortedBy { it["sort"] as Int } ?: emptyList<Any>()
        }
        backend.route("top/updateTopSort") { call ->
            val mine = tops[call.user().id] ?: ConcurrentHashMap()
            call.body.getAsJsonArray("topSortList")?.map { it.asJsonObject }?.forEach {
                mine["${it.get("targetId").asString}/${targetTypeOf(it)}"]?.set("sort", it.get("sort").asInt)
            }
            null
        }
    }

    /** groupId to the members given clone permission (GroupCloneSetActivity). */
    val cloners = ConcurrentHashMap<String, MutableSet<String>>()

    init {
        // GroupMemberViewModel2.modifyGroupMembers: operateSign 0 grants the members clone permission, else takes it away.
        backend.route("group/groupMemberClonePer") { call ->
            val me = call.user()
            val group = call.state.groups[call.string("groupId")] ?: throw Failure(0, "群不存在")
            val ids = call.body.getAsJsonArray("memberIds")?.map { it.asString } ?: emptyList()
            (listOf(me.id) + ids).firstOrNull { !group.members.containsKey(it) }?.let { throw Failure(0, "成员不在群中") }
            val set = cloners.getOrPut(group.id) { ConcurrentHashMap.newKeySet() }
            if (call.int("operateSign") == 0) set += ids else set -= ids.toSet()
            null
        }
    }

    /** userId to that user's common phrases ({id, commonPhrases}), oldest first. */
    val phrases = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

    init {
        // UsefulExpApi.addCommonPhrase: answers the new phrase's id.
        backend.route("cusCommonPhrases/insertPhrase") { call ->
            val text = call.string("commonPhrases")?.takeIf { it.isNotBlank() } ?: throw Failure(0, "请输入常用语内容")
            val id = call.state.nextId().toLong()
            phrases.getOrPut(call.user().id) { CopyOnWriteArrayList() } += mutableMapOf("id" to id, "commonPhrases" to text)
            id
        }
        // UsefulExpApi.updateCommonPhrase: only one of the user's own phrases.
        backend.route("cusCommonPhrases/updatePhrase") { call ->
            val text = call.string("commonPhrases")?.takeIf { it.isNotBlank() } ?: throw Failure(0, "请输入常用语内容")
            val phrase = phrases[call.user().id]?.find { it["id"] == call.long("id") } ?: throw Failure(0, "常用语不存在")
            phrase["commonPhrases"] = text
            null
        }
    }

    init {
        // FriendApi2.forwardMessage (group mass-send): the message's body and type go to each
        // user of setUserId as a single chat from the sender; a user who is not the sender's friend fails the send.
        backend.route("friend/sendMessage") { call ->
            val me = call.user()
            val ids = call.body.getAsJsonArray("setUserId")?.map { it.asString }?.takeIf { it.isNotEmpty() } ?: throw Failure(0, "请选择群发对象")
            ids.map { id ->
                JsonObject().apply {
                    addProperty("msgId", java.util.UUID.randomUUID().toString()); addProperty("targetId", id); addProperty("targetType", 1)
                    addProperty("messageType", call.int("messageType")); addProperty("body", call.string("message"))
                }
            }.forEach { msg -> backend.socket.chat(me.id, msg.toString()).takeIf { it["code"] != 1 }?.let { throw Failure(0, it["msg"] as String) } }
            null
        }
    }

    init {
        // GroupRepository.renameGroup (group profile): the owner or an admin renames the group.
        backend.route("group/updGroupName") { call ->
            val me = call.user()
            val group = call.state.groups[call.string("groupId")] ?: throw Failure(0, "群不存在")
            if (group.members[me.id] != 1 && group.members[me.id] != 2) throw Failure(0, "只有群主或管理员可以修改群名称")
            group.name = call.string("name")?.takeIf { it.isNotBlank() } ?: throw Failure(0, "请输入群名称")
            null
        }
    }

    init {
        // GroupApi.groupScreenshotSwitchNotice: a member's screenshot, told to the whole group as a notice
        // (GROUP_SCREENSHOT_MSG) while the group's screenshot notice is on.
        backend.route("group/groupScreenshotSwitchNotice") { call ->
            val me = call.user()
            val group = call.state.groups[call.string("groupId")]?.takeIf { it.members.containsKey(me.id) } ?: throw Failure(0, "你不在该群中")
            if (backend.contacts.settings(group.id).switches["groupScreenshotSwitch"] != 1) throw Failure(0, "截屏通知未开启")
            val body = JsonObject().apply { addProperty("msgString", "${me.nickname} 在群里截了图") }
            group.members.keys.forEach { id ->
                backend.socket.notify(id, JsonObject().apply {
                    addProperty("targetId", group.id); addProperty("targetType", 2); addProperty("sendId", me.id)
                    addProperty("messageType", 105015); addProperty("body", body.toString())
                })
            }
            null
        }
        // GroupRepository.removeMembers (the group member popup): the owner or an admin removes members
        // below their own role.
        backend.route("group/remGroupMembers") { call ->
            val me = call.user()
            val group = call.state.groups[call.string("groupId")] ?: throw Failure(0, "群不存在")
            val myRole = group.members[me.id]?.takeIf { it < 3 } ?: throw Failure(0, "只有群主或管理员可以移除成员")
            val ids = call.body.getAsJsonArray("merberUserIds")?.map { it.asString } ?: emptyList()
            if (ids.any { (group.members[it] ?: throw Failure(0, "成员不在群中")) <= myRole }) throw Failure(0, "不能移除群主或管理员")
            ids.forEach { group.members.remove(it) }
            null
        }
        // GroupRepository.quitGroup (the group chat settings' leave): a member leaves; the owner dismisses instead.
        backend.route("group/quitGroup") { call ->
            val me = call.user()
            val group = call.state.groups[call.string("groupId")] ?: throw Failure(0, "群不存在")
            if (!group.members.containsKey(me.id)) throw Failure(0, "你不在该群中")
            if (group.ownerId == me.id) throw Failure(0, "群主不能退出群聊")
            group.members.remove(me.id)
            null
        }
        // BlueTicketViewModel.loadAmount (the group chat settings' ticket row): a member's blue tickets in the group, and its diamonds.
        backend.route("blueTicket/getBlueTicketAmount") { call ->
            val me = call.user()
            val group = call.state.groups[call.string("groupId")]?.takeIf { it.members.containsKey(me.id) } ?: throw Failure(0, "你不在该群中")
            val tickets = backend.extras.ticketsOf(group.id)
            mapOf("amount" to (tickets.balances[me.id] ?: java.math.BigDecimal.ZERO).toPlainString(), "diamond" to tickets.diamonds.toPlainString())
        }
    }

    init {
        // CustomerApi.getCustomerStatus: where the customer-service account stands with a customer.
        backend.route("user/customer/status") { call ->
            val me = call.user()
            mapOf("status" to customerStatus(me.id, call.string("targetId") ?: throw Failure(0, "参数错误")))
        }
    }

    /** Whether [userId] is the customer-service account (AccountRoutes.SERVICE_PHONE), which chats with anyone. */
    fun isService(userId: String) = backend.state.users[userId]?.phone == AccountRoutes.SERVICE_PHONE

    /** The service's last notice to the customer (accept 2, end 3, ignore 4), else 1 once the customer wrote to it, else 0. */
    private fun customerStatus(serviceId: String, customerId: String): Int {
        val notices = mapOf(110003 to 2, 110004 to 3, 110007 to 4)
        fun from(sender: String, target: String) = backend.state.messages.filter { it.get("sendId")?.asString == sender && it.get("targetId")?.asString == target }
        return from(serviceId, customerId).mapNotNull { notices[it.get("messageType")?.asInt] }.lastOrNull()
            ?: if (isService(serviceId) && from(customerId, serviceId).isNotEmpty()) 1 else 0
    }

    /** targetType sent as its number (2 = group) or as the enum's name. */
    private fun targetTypeOf(item: JsonObject): Int {
        val raw = item.get("targetType")?.asString ?: return 1
        return raw.toIntOrNull() ?: if (raw == "GROUP") 2 else 1
    }

    companion object {
        /** A PageBean of one page of rows (pages counted from 1). */
        fun <T> page(all: List<T>, index: Int, size: Int): Map<String, Any?> {
            val from = ((index - 1) * size).coerceIn(0, all.size)
            val pages = (all.size + size - 1) / size
            return mapOf(
                "current" to index, "pages" to pages, "size" to size, "total" to all.size,
                "records" to all.subList(from, minOf(all.size, from + size)),
                "hitCount" to false, "optimizeCountSql" to true, "searchCount" to true
            )
        }
    }
}
