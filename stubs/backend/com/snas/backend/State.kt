// Stand-in for the app's own backend (which can't be had): the in-memory state that the routes and the
// socket read and change. One State per StubBackend, so each test starts from an empty one.
package com.snas.backend

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class User(val id: String, var phone: String, var password: String, var nickname: String) {
    var token: String = UUID.randomUUID().toString().replace("-", "")
    var avatar: String = ""
    var sex: Int = 2
    var signature: String? = null
    /** The profile as the app's ActiveUser reads it (login answer, ready data's userInfo); the shown ID (uniqueId) is the user's id, as a friend's profile gives it. */
    fun toJson(): Map<String, Any?> = mapOf(
        "userId" to id, "uniqueId" to id, "accessToken" to token, "phone" to phone, "nickname" to nickname,
        "avatar" to avatar, "sex" to sex, "signature" to signature, "status" to "1", "isSetLoginPwd" to 1,
        "isCustomerService" to (phone == AccountRoutes.SERVICE_PHONE)
    )
}

class Group(val id: String, var name: String, var ownerId: String) {
    /** userId to role (1 owner, 2 admin, 3 member, as Group.groupUserRole reads it). */
    val members = ConcurrentHashMap<String, Int>()
    var avatar: String = ""
}

class RedPacket(val id: String, val senderId: String, val targetId: String, val amount: BigDecimal, val count: Int) {
    /** userId to the amount that user grabbed. */
    val grabs = ConcurrentHashMap<String, BigDecimal>()
}

class Transfer(val id: String, val fromId: String, val toId: String, val amount: BigDecimal) {
    var status: Int = 0
}

class Order(val id: String, val userId: String, val amount: BigDecimal) {
    var status: Int = 0
}

/** The version that the version check offers; a test or the start command sets it. */
class Version(var versionName: String = "1.0.0", var versionCode: Int = 1) {
    var force = false
    var explains = ""
    var title = ""
    var dlUrl = ""
}

class State {
    private val ids = AtomicLong(10000)
    fun nextId(): String = ids.incrementAndGet().toString()

    val users = ConcurrentHashMap<String, User>()
    /** userId to the ids of that user's friends (kept both ways). */
    val friends = ConcurrentHashMap<String, MutableSet<String>>()
    val groups = ConcurrentHashMap<String, Group>()
    /** Every chat message taken by the socket, as the app sent it (plus the server's sendTime). */
    val messages = CopyOnWriteArrayList<JsonObject>()
    /** userId to (conversation target id to the last message of that conversation). */
    val conversations = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    val balances = ConcurrentHashMap<String, BigDecimal>()
    val redPackets = ConcurrentHashMap<String, RedPacket>()
    val transfers = ConcurrentHashMap<String, Transfer>()
    val orders = ConcurrentHashMap<String, Order>()
    @Volatile var version = Version()

    fun addUser(phone: String, password: String, nickname: String): User =
        User(nextId(), phone, password, nickname).also { users[it.id] = it; balances[it.id] = BigDecimal.ZERO }

    fun userByToken(token: String?): User? =
        if (token.isNullOrEmpty()) null else users.values.firstOrNull { it.token == token }

    fun userByPhone(phone: String?): User? = users.values.firstOrNull { it.phone == phone }

    fun friendsOf(userId: String): MutableSet<String> = friends.getOrPut(userId) { ConcurrentHashMap.newKeySet() }

    fun makeFriends(a: String, b: String) {
        friendsOf(a) += b
        friendsOf(b) += a
    }

    fun groupsOf(userId: String): List<Group> = groups.values.filter { it.members.containsKey(userId) }
}
