// Stand-in backend routes of the blue tickets, store, tasks and square, standing in for those
// parts of the app's own backend: register each path with backend.route("path/asDeclared") { call -> data };
// see StubBackend and CoreRoutes.
package com.snas.backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/** A group's blue-ticket privilege: open until [expireAt] (ms, 0 = never opened), and the tickets it holds. */
class GroupTickets(val groupId: String) {
    @Volatile var expireAt = 0L
    @Volatile var total = 0L
    /** Share settings: the most tickets one shared pack may hold, and the default random pack (amount over count). */
    @Volatile var maxAmount = BigDecimal.ZERO
    @Volatile var luckyAmount = BigDecimal.ZERO
    @Volatile var luckyCount = 0
    /** Each member's blue tickets in this group, and the group's blue diamonds. */
    val balances = ConcurrentHashMap<String, BigDecimal>()
    @Volatile var diamonds = BigDecimal.ZERO
    /** The group's get-more orders, oldest first, as the get-record list shows them. */
    val records = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    /** Every member's ticket movements in this group (the bill), oldest first; each row names its userId. */
    val bills = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    /** Tickets sent in packs that nobody has claimed yet. */
    @Volatile var unclaimed = BigDecimal.ZERO
    fun active(now: Long) = expireAt > now
}

/** A post on the square: its author, text, pictures and theme. */
class SquarePost(val id: String, val userId: String, val content: String, val imgs: List<String>, val theme: String, val pubTime: String) {
    @Volatile var heat = 0
}

/** A blue-ticket pack: its shares not yet taken (in the order they are taken) and who took which share when; [friend] names the
 *  receiver of a pack sent in a one-to-one chat (its tickets are those of [group], a group both are in), null for a group's pack. */
class TicketPack(val no: String, val sender: User, val group: Group, val amount: BigDecimal, val type: Int, val content: String,
                 val specify: List<String>, val sendTime: Long, val friend: String? = null) {
    val shares = java.util.concurrent.CopyOnWriteArrayList<BigDecimal>()
    val grabs = java.util.Collections.synchronizedMap(LinkedHashMap<String, Pair<BigDecimal, Long>>())
}

class ExtrasRoutes(backend: StubBackend) {
    private val wallet = backend.wallet
    private val server = backend
    /** Who viewed which goods when (userId, goods id, time), oldest first, as the goods detail records each view. */
    val views = java.util.concurrent.CopyOnWriteArrayList<Triple<String, String, Long>>()
    /** The square's gifts (as SquareGiftBean reads them: id, giftName, giftAmount), in list order; a test or the start command adds them. */
    val gifts = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    /** Mall orders taken for payment (web-mall thirdOrderNo or store order number to paid: true once paid from a balance). */
    val mallOrders = ConcurrentHashMap<String, Boolean>()
    /** The store's purchase orders (SureOrderActivity): order number to its buyer, goods, amount, address and wallet type. */
    val storeOrders = ConcurrentHashMap<String, Map<String, Any?>>()
    /** Discount codes for the privilege (code to amount off), each spent by one order; privilege orders (number to
     *  group, type 1 open / 2 renew, amount) waiting for the outside payment; store orders already used to open or renew. */
    val coupons = ConcurrentHashMap<String, BigDecimal>()
    val privilegeOrders = ConcurrentHashMap<String, Triple<String, Int, BigDecimal>>()
    val usedOrders = java.util.concurrent.CopyOnWriteArrayList<String>()
    /** groupId to its timed pick-up limit (packs, minutes). */
    val pickUps = ConcurrentHashMap<String, Pair<Int, Int>>()
    /** groupId to that group's blue-ticket privilege. */
    val tickets = ConcurrentHashMap<String, GroupTickets>()
    /** The task centre's rules (title to content), in the order the explain screen lists them; a test or the start command sets them. */
    val taskRules = java.util.concurrent.CopyOnWriteArrayList<Pair<String, String>>()
    /** Each user's task awards and the users they invited (as the task centre's record pages list them; an invited user's row as
     *  TaskInviteBean reads it, with rechargeAward and referrerAward, which the task centre's invite rows show), newest last; a test
     *  or the start command adds them, and a registration with an invitation code adds the newcomer's invite row (user/register). */
    val taskRecords = ConcurrentHashMap<String, java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>>()
    val inviteRecords = ConcurrentHashMap<String, java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>>()
    /** Each user's team-leader level (0 none, 10 city, 20 province, as TaskCenterLevel reads it) and home (province, city); a test or the start command sets them. */
    val agentTypes = ConcurrentHashMap<String, Int>()
    val regions = ConcurrentHashMap<String, Pair<String, String>>()
    /** Team-leader applications, oldest first; "owner" names the applicant, auditStatus 0 = waiting. */
    val tzApplies = java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>()
    /** The store's goods as Goods reads them, oldest first; "details" holds each one's detail rows (CommodityDetails); [addGoods] adds one. */
    val goods = java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>()
    /** The square's posts, oldest first; [SquarePost.heat] orders the "hottest" feed (a test or the start command sets it). */
    val squarePosts = java.util.concurrent.CopyOnWriteArrayList<SquarePost>()
    /** The goods categories (as GoodsCategory reads them: id, categoriesName), each under its parent's id ("pid", "0" the top); [addCategory] adds one. */
    val categories = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()
    /** Each user's store addresses (as StoreAddress reads them), oldest first. */
    val addresses = ConcurrentHashMap<String, java.util.concurrent.CopyOnWriteArrayList<MutableMap<String, Any?>>>()
    /** The stand-in's clock; a test moves it to reach an expiry. */
    @Volatile var now: () -> Long = System::currentTimeMillis

    /** Puts [seller]'s goods on sale (a test or the start command calls it); [details] are the text rows of its description. */
    fun addGoods(seller: User, name: String, price: String, details: List<String> = emptyList()): String {
        val id = nextOrder().toString()
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now()))
        goods += mutableMapOf(
            "id" to id, "userId" to seller.id.toLong(), "productName" to name, "commodityPrice" to price, "productPicture" to "",
            "categories" to 1, "categoriesName" to "闲置", "commodityOrigin" to "", "commodityStatus" to 1, "brandNew" to 0, "isDel" to 0,
            "popularity" to 0, "salesVolume" to 0, "selfMention" to 0, "createTime" to time, "updateTime" to time,
            "details" to details.mapIndexed { i, text ->
                mapOf("id" to "$id-$i", "commodityId" to id, "commoditySorting" to i, "productDetails" to text, "type" to 1, "isDel" to 0, "createTime" to time, "updateTime" to time)
            }
        )
        return id
    }

    /** Adds a goods category under [pid] (a test or the start command calls it) and answers its id. */
    fun addCategory(name: String, pid: String = "0") = nextOrder().toString().also { categories += mapOf("id" to it, "categoriesName" to name, "pid" to pid) }

    private fun categoriesUnder(pid: String?): List<Map<String, Any?>> =
        categories.filter { it["pid"] == pid }.map { it - "pid" + ("subCategories" to categoriesUnder(it["id"] as String)) }

    fun ticketsOf(groupId: String) = tickets.getOrPut(groupId) { GroupTickets(groupId) }

    /** Opens (or extends) a group's privilege for [days], as a paid open or renew order does. */
    fun openPrivilege(groupId: String, days: Int) = ticketsOf(groupId).apply {
        expireAt = maxOf(expireAt, now()) + days * DAY_MS
    }

    /** The outside provider's paid notice: a privilege order opens or renews its group for 30 days, a mall order is paid. */
    fun paid(orderNo: String) {
        privilegeOrders.remove(orderNo)?.let { (groupId, _, _) -> openPrivilege(groupId, 30) }
        synchronized(mallOrders) { mallOrders.replace(orderNo, false, true) }
    }

    /** Moves [amount] tickets into (direction 1) or out of (0) [user]'s balance in [groupId] and writes the bill row; the order number names the pack or order. */
    fun bill(groupId: String, user: User, amount: BigDecimal, direction: Int, desc: String, orderNo: String = "BT" + nextOrder()) =
        ticketsOf(groupId).let { t ->
            synchronized(t) {
                val balance = (t.balances[user.id] ?: BigDecimal.ZERO).let { if (direction == 1) it + amount else it - amount }
                if (balance.signum() < 0) throw Failure(FAILED, "小蓝票不足")
                t.balances[user.id] = balance
                t.bills += mapOf(
                    "id" to orderNo, "amount" to amount, "currentAmount" to balance, "direction" to direction,
                    "orderNo" to orderNo, "userId" to user.id, "nickName" to user.nickname, "type" to 1,
                    "orderTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(now())),
                    "remarks" to com.google.gson.Gson().toJson(mapOf("desc" to desc)),
                )
            }
        }

    private val orders = java.util.concurrent.atomic.AtomicLong(1000)
    private fun nextOrder() = orders.incrementAndGet()

    private fun group(call: Call): Group =
        call.state.groups[call.string("groupId")] ?: throw Failure(FAILED, "群不存在")

    /** The group of the call, whose settings only its owner or an admin may change. */
    private fun managedGroup(call: Call): Group {
        val user = call.user()
        return group(call).also { if (it.members[user.id] !in setOf(1, 2)) throw Failure(FAILED, "仅群主或管理员可设置") }
    }

    /** A group as the select-group list shows it, with an amount of tickets or diamonds (two decimals). */
    private fun groupRow(group: Group, amount: BigDecimal) = mapOf(
        "groupId" to group.id, "groupUniqueId" to group.id, "groupName" to group.name, "groupHeadUrl" to group.avatar,
        "amount" to amount.setScale(2, RoundingMode.DOWN).toPlainString(),
    )

    private fun memberGroup(call: Call): Group = group(call).takeIf { it.members.containsKey(call.user().id) } ?: throw Failure(FAILED, "你不在该群中")

    /** The diamonds of [group] that an order of [price] may spend, each worth DIAMOND_PRICE. */
    private fun diamondsFor(group: Group, price: BigDecimal): Int =
        minOf(ticketsOf(group.id).diamonds, price.divide(BigDecimal.valueOf(DIAMOND_PRICE), 0, RoundingMode.DOWN)).toInt()

    private fun amount(call: Call, name: String): BigDecimal =
        call.string(name)?.toBigDecimalOrNull()?.takeIf { it.signum() >= 0 } ?: throw Failure(FAILED, "票数有误")

    /** Each user's blue-ticket password, as the app sends it (its MD5); a test sets it, as the password screen would. */
    val ticketPasswords = ConcurrentHashMap<String, String>()
    /** The blue-ticket packs sent in groups, by ticket number, oldest first. */
    val packs = java.util.Collections.synchronizedMap(LinkedHashMap<String, TicketPack>())

    /** [user] sends a pack of [amount] tickets in [group] (as blueTicket/sendGift does; a test calls it for another member) and it is pushed into the group,
     *  or, sent to [friend], into their one-to-one chat. */
    fun sendPack(user: User, group: Group, amount: BigDecimal, count: Int, type: Int, content: String?, specify: List<String>, friend: String? = null): TicketPack {
        val pack = TicketPack("TK" + nextOrder(), user, group, amount, type, content ?: "小蓝票,行大运!", specify, now(), friend)
        pack.shares += if (type == 0) wallet.split(amount, count) else List(count) { amount.divide(BigDecimal(count), 2, RoundingMode.DOWN) }
        bill(group.id, user, amount, 0, "分享小蓝票", pack.no)
        ticketsOf(group.id).let { synchronized(it) { it.unclaimed += amount } }
        packs[pack.no] = pack
        val body = mapOf("ticketNo" to pack.no, "redPacketAmount" to amount.toPlainString(), "msgString" to pack.content,
            "ticketType" to type, "ticketCount" to count, "groupId" to group.id, "limitUser" to limitUsers(pack))
        val msgId = java.util.UUID.randomUUID().toString()
        for (member in if (friend == null) group.members.keys else setOf(user.id, friend)) server.socket.notify(member, com.google.gson.JsonObject().apply {
            addProperty("msgId", msgId)
            addProperty("messageType", if (type == 2) 111005 else 111001)
            // a friend files the pack under its sender
            addProperty("targetId", if (friend == null) group.id else if (member == user.id) friend else user.id)
            addProperty("targetType", if (friend == null) 2 else 1)
            addProperty("sendId", user.id)
            addProperty("sendName", user.nickname)
            addProperty("sendHeadUrl", user.avatar)
            addProperty("body", com.google.gson.Gson().toJson(body))
        })
        return pack
    }

    private fun limitUsers(pack: TicketPack) = pack.specify.map { id ->
        server.state.users[id].let { mapOf("userId" to id, "remarkName" to it?.nickname, "headUrl" to it?.avatar) }
    }

    /** [user] takes the next share of [pack] into their tickets in its group: once, an exclusive one only its members. */
    private fun take(user: User, pack: TicketPack): BigDecimal = synchronized(pack) {
        when {
            !pack.group.members.containsKey(user.id) -> throw Failure(FAILED, "你不在该群中")
            user.id in pack.grabs -> throw Failure(FAILED, "你已领取过该礼包")
            pack.type == 2 && user.id !in pack.specify -> throw Failure(FAILED, "专属礼包仅指定成员可领取")
            pack.shares.isEmpty() -> throw Failure(FAILED, "礼包已被领完")
        }
        val share = pack.shares.removeAt(0)
        pack.grabs[user.id] = share to now()
        bill(pack.group.id, user, share, 1, "领取小蓝票", pack.no)
        ticketsOf(pack.group.id).let { synchronized(it) { it.unclaimed -= share } }
        share
    }

    /** The packs of group [groupId] that [user] may still take (the group's unclaimed gifts): not yet taken by them, not their own, an exclusive one only its members'. */
    fun groupGifts(user: User, groupId: String) = packs.values.toList().filter { it.group.id == groupId && it.friend == null && it.shares.isNotEmpty() &&
        user.id !in it.grabs && it.sender.id != user.id && (it.type != 2 || user.id in it.specify) }

    /** [user] takes each of [of] sent at least [openTime] minutes ago (0: all), as openGift takes it; the tickets taken. */
    fun takeAll(user: User, openTime: Int?, of: List<TicketPack>): String {
        val before = now() - (openTime ?: 0) * 60_000L
        return of.filter { it.sendTime <= before }.mapNotNull { runCatching { take(user, it) }.getOrNull() }.fold(BigDecimal.ZERO, BigDecimal::add).toPlainString()
    }

    /** A pack as the unclaimed list reads it (UnCollectedRedPacketBean), in the chat [targetId] of [targetType]. */
    private fun unclaimedRow(pack: TicketPack, targetId: String, targetName: String?, targetType: Int) = mapOf(
        "rpktNo" to pack.no, "amount" to pack.amount.toPlainString(), "command" to "", "limitUser" to limitUsers(pack), "rpktContent" to pack.content,
        "rpktCount" to pack.grabs.size + pack.shares.size, "rpktType" to pack.type, "sendHeadUrl" to pack.sender.avatar, "sendId" to pack.sender.id,
        "sendName" to pack.sender.nickname, "sendTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(pack.sendTime)), "status" to 3,
        "targetId" to targetId, "targetName" to targetName, "groupId" to pack.group.id, "targetType" to targetType, "walletType" to 0)

    private fun packOf(call: Call): TicketPack = packs[call.string("ticketNo")] ?: throw Failure(FAILED, "礼包不存在")

    /** A pack as the app's detail (BlueTicketDetailBean) reads it: 3 while shares are left, 1 once all are taken; the biggest share of a taken lucky pack is marked. */
    private fun packDetail(pack: TicketPack): Map<String, Any?> = synchronized(pack) {
        val most = if (pack.shares.isEmpty() && pack.type == 0) pack.grabs.maxByOrNull { it.value.first }?.key else null
        mapOf("ticketNo" to pack.no, "userId" to pack.sender.id, "remarkName" to pack.sender.nickname, "headUrl" to pack.sender.avatar,
            "amount" to pack.amount.toPlainString(), "ticketContent" to pack.content, "ticketCount" to pack.grabs.size + pack.shares.size,
            "ticketType" to pack.type, "groupName" to pack.group.name, "limitUser" to limitUsers(pack), "status" to if (pack.shares.isEmpty()) 1 else 3,
            "sendTime" to pack.sendTime, "completeTime" to (pack.grabs.values.maxOfOrNull { it.second } ?: 0L), "targetType" to if (pack.friend == null) 2 else 1,
            "walletType" to 0, "walletName" to null, "refundAmount" to null, "refundCount" to 0,
            "records" to pack.grabs.map { (id, grab) ->
                mapOf("userId" to id, "remarkName" to server.state.users[id]?.nickname, "headUrl" to server.state.users[id]?.avatar,
                    "amount" to grab.first.toPlainString(), "receiveTime" to grab.second, "isMost" to if (id == most) 1 else 0)
            })
    }

    /** A pack as a record row (BlueTicketRecordBean): its group, the time it was sent and the amount (the whole pack or the user's share). */
    private fun recordRow(pack: TicketPack, amount: BigDecimal, time: Long) = mapOf(
        "ticketNo" to pack.no, "ticketId" to pack.no, "ticketType" to pack.type, "amount" to amount.toPlainString(), "userId" to pack.sender.id,
        "groupId" to pack.group.id, "targetId" to pack.group.id, "targetName" to pack.group.name, "targetHeadUrl" to pack.group.avatar, "targetType" to 2,
        "sendTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(pack.sendTime)), "acquireTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(time)),
    )

    // The blue-ticket packs of a group (BlueTicketGroupShareActivity sends them; the unclaimed list, the pack's dialog and
    // detail and the record screen show them) and the cover of the group's packs.
    init {
        // The ticket password is set (or reset) behind an SMS code to the user's phone (BlueTicketPwdSetActivity).
        backend.route("blueTicket/password/setPaymentPwd") { call ->
            val user = call.user()
            backend.account.checkCode(user.phone, call.string("validateNum"))
            ticketPasswords[user.id] = call.string("password")?.takeIf { it.isNotEmpty() } ?: throw Failure(FAILED, "请输入密码")
            null
        }
        backend.route("blueTicket/password/verifyPasswd") { call ->
            val set = ticketPasswords[call.user().id] ?: throw Failure(FAILED, "请先设置小蓝票密码")
            if (call.string("password") != set) throw Failure(FAILED, "小蓝票密码错误")
            null
        }
        // Random (ticketType 0, in ticketCount parts) or exclusive (2, for the members of specifyIds); behind the ticket
        // password unless the sender shares without one.
        backend.route("blueTicket/sendGift") { call ->
            val user = call.user()
            val group = group(call).takeIf { it.members.containsKey(user.id) } ?: throw Failure(FAILED, "你不在该群中")
            val pwd = call.string("walletPwd")
            if (pwd == null && backend.account.profiles[user.id]?.get("giftSecretFreeStatus") != 1) throw Failure(FAILED, "请输入小蓝票密码")
            if (pwd != null && pwd != ticketPasswords[user.id]) throw Failure(FAILED, "小蓝票密码错误")
            val amount = amount(call, "amount").takeIf { it.signum() > 0 } ?: throw Failure(FAILED, "票数有误")
            val count = call.int("ticketCount")?.takeIf { it > 0 } ?: throw Failure(FAILED, "个数有误")
            val type = call.int("ticketType") ?: 0
            val specify = call.body.getAsJsonArray("specifyIds")?.map { it.asString }.orEmpty()
            if (type == 2 && (specify.isEmpty() || specify.any { !group.members.containsKey(it) })) throw Failure(FAILED, "请选择一个群成员")
            // a pack to a friend (targetType 1) goes into their one-to-one chat
            val friend = call.string("targetId").takeIf { call.int("targetType") == 1 }
            mapOf("ticketNo" to sendPack(user, group, amount, count, type, call.string("ticketContent"), specify, friend).no, "authType" to null, "authData" to null)
        }
        // The packs of a group that the caller may still take: not yet taken by them, an exclusive one only by its members.
        backend.route("blueTicket/getGroupGift") { call ->
            val group = group(call)
            groupGifts(call.user(), group.id).map { unclaimedRow(it, group.id, group.name, 2) }
        }
        // The packs of the caller's one-to-one chat with friendId that nobody has taken yet, both ways (the app opens the caller's own one's detail).
        backend.route("blueTicket/getMamGift") { call ->
            val user = call.user()
            val friend = call.state.users[call.string("friendId")] ?: throw Failure(FAILED, "好友不存在")
            packs.values.toList().filter { it.shares.isNotEmpty() && (it.sender.id == user.id && it.friend == friend.id || it.sender.id == friend.id && it.friend == user.id) }
                .map { unclaimedRow(it, friend.id, friend.nickname, 1) }
        }
        backend.route("blueTicket/giftDetails") { call -> call.user(); packDetail(packOf(call)) }
        // Whether the caller may take a group's packs now (0): a member may.
        backend.route("blueTicket/giftOpenCheck") { call ->
            if (!group(call).members.containsKey(call.user().id)) throw Failure(FAILED, "你不在该群中")
            0
        }
        // The caller takes the next share of a pack into their tickets in its group: once, an exclusive one only its members.
        backend.route("blueTicket/openGift") { call -> take(call.user(), packOf(call)); null }
        // The caller takes every pack a friend (named under groupId) sent them at least openTime minutes ago (0: all), as openGift does.
        backend.route("blueTicket/openMamGift") { call ->
            val user = call.user()
            takeAll(user, call.int("openTime"), packs.values.toList().filter { it.sender.id == call.string("groupId") && it.friend == user.id })
        }
        // The caller's received shares and sent packs (pages, newest first: page() turns the list) and their totals.
        backend.route("blueTicket/getAcquireGiftList") { call ->
            val user = call.user()
            page(call, packs.values.toList().filter { user.id in it.grabs }.map { recordRow(it, it.grabs[user.id]!!.first, it.grabs[user.id]!!.second) })
        }
        backend.route("blueTicket/getSendGiftList") { call ->
            val user = call.user()
            page(call, packs.values.toList().filter { it.sender.id == user.id }.map { recordRow(it, it.amount, it.sendTime) })
        }
        backend.route("blueTicket/blueTicketAmountDetail") { call ->
            val user = call.user()
            val all = packs.values.toList()
            mapOf("incomeTotal" to all.mapNotNull { it.grabs[user.id]?.first }.fold(BigDecimal.ZERO, BigDecimal::add).toDouble(),
                "expendTotal" to all.filter { it.sender.id == user.id }.fold(BigDecimal.ZERO) { sum, p -> sum + p.amount }.toDouble(),
                "headUrl" to user.avatar, "nickName" to user.nickname, "userId" to user.id)
        }
        // The cover of the group's packs (RedPacketCoverRes' ids 1-4), which the group info carries.
        backend.route("group/updTicketColor") { call ->
            val color = call.int("ticketColor")?.takeIf { it in 1..4 } ?: throw Failure(FAILED, "封面不存在")
            backend.contacts.settings(managedGroup(call).id).switches["ticketColor"] = color
            null
        }
    }

    init {
        backend.route("blueTicket/config") { call ->
            call.user()
            // with no group (the store's group picker) only the diamond's price
            val t = if (call.string("groupId").isNullOrEmpty()) GroupTickets("") else ticketsOf(group(call).id)
            mapOf(
                "diamondAmount" to DIAMOND_PRICE, "diamondNumber" to 0, "orderNumber" to 0,
                "privilegeState" to if (t.active(now())) 1 else 0, "ticketNumber" to t.total, "totalCount" to t.total,
                "totalBlueTicketAmount" to t.total.toString(),
                "expireTime" to if (t.expireAt == 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t.expireAt)),
                "privilegePrice" to PRIVILEGE_PRICE.toString(), "privilegeOrderPrice" to PRIVILEGE_PRICE,
            )
        }
        // The privilege bought with money: a discount code (coupons, a test adds them) lowers the price once; the order
        // waits for the outside payment (Alipay), which opens or renews the group at its paid notice (paid).
        backend.route("blueTicket/securities/verification") { call ->
            call.user()
            val code = call.string("code").orEmpty()
            val amount = coupons[code] ?: throw Failure(FAILED, "无效码")
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now()))
            mapOf("amount" to amount.toDouble(), "code" to code, "couponType" to 1, "createTime" to time, "exchangeTime" to null,
                "groupImg" to null, "groupUniqueId" to call.string("groupId"), "id" to code, "isDel" to 0, "status" to 0, "type" to 1, "updateTime" to time)
        }
        backend.route("blueTicket/createPrivilegeGroupOrder") { call ->
            call.user()
            val group = managedGroup(call)
            val type = call.int("type") ?: 1
            if (type == 2 && !ticketsOf(group.id).active(now())) throw Failure(FAILED, "未开通小蓝票特权")
            val discount = call.string("code")?.takeIf { it.isNotEmpty() }?.let { coupons.remove(it) ?: throw Failure(FAILED, "无效码") } ?: BigDecimal.ZERO
            val amount = (BigDecimal(PRIVILEGE_PRICE.toString()) - discount).max(BigDecimal.ZERO).setScale(2, RoundingMode.DOWN)
            val orderNo = "PG" + nextOrder()
            privilegeOrders[orderNo] = Triple(group.id, type, amount)
            mapOf("order" to orderNo, "orderAmount" to amount.toDouble(), "orderTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now())),
                "payInfo" to "out_trade_no=$orderNo&total_amount=${amount.toPlainString()}", "thirdId" to orderNo)
        }
        // Opening or renewing with shopping orders: each row "orderNo,logisticNo" must be the caller's paid store order,
        // shipped under that logistics number and not used before; together they must reach the privilege price.
        // Refused rows come back (as a JSON list of OrderCheck) and nothing is used; else the privilege runs 30 days more.
        listOf("blueTicket/privilege/open" to 1, "blueTicket/privilege/renew" to 2).forEach { (path, type) ->
            backend.route(path) { call ->
                val user = call.user()
                val group = managedGroup(call)
                if (type == 2 && !ticketsOf(group.id).active(now())) throw Failure(FAILED, "未开通小蓝票特权")
                val rows = call.body.getAsJsonArray("orderAndLogicNoList")?.map { it.asString.split(',').let { p -> p[0] to p.getOrElse(1) { "" } } }.orEmpty()
                val orders = rows.map { (no, _) -> storeOrders[no]?.takeIf { it["buyer"] == user.id && mallOrders[no] == true } }
                val refused = rows.indices.mapNotNull { i ->
                    val (no, logistic) = rows[i]
                    val orderMessage = when {
                        orders[i] == null -> "订单不存在"
                        no in usedOrders || rows.indexOfFirst { it.first == no } != i -> "订单已使用"
                        else -> null
                    }
                    val logisticMessage = if (orders[i] != null && orders[i]!!["logisticNo"] != logistic) "物流单号有误" else null
                    if (orderMessage == null && logisticMessage == null) null
                    else mapOf("orderNo" to no, "logisticNo" to logistic, "orderNoMessage" to orderMessage, "logisticNoMessage" to logisticMessage)
                }
                val total = orders.filterNotNull().fold(BigDecimal.ZERO) { sum, o -> sum + o["amount"] as BigDecimal }
                when {
                    refused.isNotEmpty() -> com.google.gson.Gson().toJson(refused)
                    total < BigDecimal(PRIVILEGE_PRICE.toString()) -> throw Failure(FAILED, "订单总额不足")
                    else -> { usedOrders += rows.map { it.first }; openPrivilege(group.id, 30); "" }
                }
            }
        }
        // The blue-ticket settings of a group (its owner's or an admin's): each sets its Group field from the request, or flips
        // it when only groupId is sent; the group info (ContactsRoutes.groupInfo) carries them.
        listOf("group/updGroupRedSendSwitch" to "redSendSwitch", "group/editGiftRemarkSwitch" to "giftRemarkSwitch",
            "group/setGiftDefaultSwitch" to "giftDefaultSwitch", "group/updLuckyGiftSwitch" to "luckyGiftSwitch",
            "group/updLuckyGiftCountSwitch" to "luckyGiftCountSwitch", "group/updViewGiftMessageSwitch" to "viewGiftMessageSwitch",
            "group/updateGiftIsAdminOpenSrp" to "giftIsAdminOpenSrp", "group/updViewGiftAmount" to "viewGiftAmount",
            "group/showRandomGift" to "isShowRandomGift", "group/showExclusiveGift" to "isShowExclusiveGift").forEach { (path, field) ->
            backend.route(path) { call ->
                val switches = backend.contacts.settings(managedGroup(call).id).switches
                switches[field] = call.int(field) ?: if ((switches[field] ?: 0) == 1) 0 else 1
                null
            }
        }
        // One-key send: on with a number of tickets (at least 0.01), or off; the most tickets a lucky pack may hold (0: no limit).
        backend.route("group/updInvoiceSwitch") { call ->
            val switches = backend.contacts.settings(managedGroup(call).id).switches
            val on = call.int("invoiceSwitch") == 1
            val number = call.string("invoiceNum")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            if (on && number < BigDecimal("0.01")) throw Failure(FAILED, "票数有误")
            switches["invoiceSwitch"] = if (on) 1 else 0
            switches["invoiceNum"] = number.toInt()
            null
        }
        backend.route("group/updateGiftGroupSettingAmount") { call ->
            val t = ticketsOf(managedGroup(call).id)
            t.maxAmount = amount(call, "luckyBlueTicketMaxAmount")
            backend.contacts.settings(t.groupId).switches["luckyBlueTicketMaxAmount"] = t.maxAmount.toInt()
            null
        }
        // Timed pick-up: members may pick up [number] packs every [time] minutes; cancelling lifts the limit.
        backend.route("regularly/getGiftPickUpRegularly") { call ->
            call.user()
            pickUps[group(call).id]?.let { (number, time) -> mapOf("groupId" to group(call).id.toLong(), "number" to number, "time" to time) }
        }
        backend.route("regularly/pickUpGroupGiftRegularly") { call ->
            pickUps[managedGroup(call).id] = (call.int("number") ?: 0) to (call.int("time") ?: 0)
            null
        }
        backend.route("regularly/cancelGiftPickUpRegularly") { call -> pickUps.remove(managedGroup(call).id); null }
        backend.route("blueTicket/privilege/getMore") { call ->
            val user = call.user()
            val group = group(call)
            if (group.members[user.id] !in setOf(1, 2)) throw Failure(FAILED, "仅群主或管理员可获取小蓝票")
            val t = ticketsOf(group.id)
            if (!t.active(now())) throw Failure(FAILED, "未开通小蓝票特权")
            val amount = call.long("amount")?.takeIf { it > 0 } ?: throw Failure(FAILED, "获取数量有误")
            synchronized(t) {
                t.total += amount
                t.records += mapOf(
                    "id" to call.state.nextId(), "amount" to amount, "currentAmount" to t.total, "direction" to 1,
                    "orderNo" to "GM" + call.state.nextId(), "userId" to user.id, "nickName" to user.nickname,
                    "orderTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(now())),
                    "remarks" to """{"desc":"获取小蓝票"}""",
                )
            }
            t.total.toString()
        }
        backend.route("blueTicket/groupGetRecord") { call ->
            val t = ticketsOf(managedGroup(call).id)
            val size = (call.int("pageSize") ?: 20).coerceAtLeast(1)
            val index = (call.int("pageIndex") ?: 1).coerceAtLeast(1)
            t.records.reversed().drop((index - 1) * size).take(size)
        }
        backend.route("blueTicket/getCommonGroup") { call ->
            val user = call.user()
            val friendId = call.string("friendId")
            call.state.groupsOf(user.id).filter { it.members.containsKey(friendId) }.map {
                groupRow(it, ticketsOf(it.id).balances[user.id] ?: BigDecimal.ZERO)
            }
        }
        backend.route("blueTicket/getGroupDiamond") { call ->
            call.state.groupsOf(call.user().id).map { groupRow(it, ticketsOf(it.id).diamonds) }
        }
        // What a store order of amount takes off in the diamonds of a group of the caller (SureOrderActivity); purchaseOrder spends them.
        backend.route("blueTicket/getDeductionDiamondInfo") { call ->
            val number = diamondsFor(memberGroup(call), amount(call, "amount"))
            mapOf("diamondAmount" to number * DIAMOND_PRICE, "diamondNumber" to number)
        }
        backend.route("blueTicket/getGroupMemberBlueTicket") { call ->
            val group = managedGroup(call)
            val t = ticketsOf(group.id)
            val rows = group.members.map { (id, role) ->
                val user = call.state.users[id]
                mapOf("groupRole" to role, "blueTicketAmount" to (t.balances[id] ?: BigDecimal.ZERO), "userId" to id,
                    "userName" to user?.nickname, "userRemark" to null, "headUrl" to user?.avatar)
            }
            mapOf("totalAmount" to t.balances.values.fold(BigDecimal.ZERO, BigDecimal::add).toPlainString(),
                "unclaimedAmount" to t.unclaimed.toPlainString(), "groupMemberBlueTicketList" to rows)
        }
        backend.route("blueTicket/walletRecordPage") { call ->
            val user = call.user()
            val group = group(call)
            // Another member's bill (targetId) is for the owner and admins only.
            val memberId = call.string("targetId")?.takeIf { it.isNotEmpty() && it != user.id }
                ?.also { managedGroup(call) } ?: user.id
            val direction = call.int("direction")
            page(call, ticketsOf(group.id).bills.filter { it["userId"] == memberId && (direction == null || it["direction"] == direction) })
        }
        backend.route("userLoveSquare/addUserLoveSquareInfo") { call ->
            val user = call.user()
            val content = call.string("content")?.trim().orEmpty()
            if (content.isEmpty()) throw Failure(FAILED, "内容不能为空")
            val imgs = call.body.getAsJsonArray("imgs")?.map { it.asString }.orEmpty()
            squarePosts += SquarePost(call.state.nextId(), user.id, content, imgs, call.string("theme").orEmpty(),
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(now())))
            null
        }
        // queryType 0: newest first; 1: hottest first (then newest).
        backend.route("userLoveSquare/squareInfoPage") { call ->
            call.user()
            val posts = squarePosts.toList().let { all -> if (call.int("queryType") == 1) all.sortedBy { it.heat } else all }
            page(call, posts.map { post ->
                val author = call.state.users[post.userId]
                mapOf("id" to post.id, "userId" to post.userId, "age" to 0, "content" to post.content, "nickname" to author?.nickname,
                    "sex" to (author?.sex ?: 0), "avatar" to author?.avatar.orEmpty(), "imgs" to post.imgs, "pubTime" to post.pubTime)
            })
        }
        backend.route("address/getUserAddressList") { call -> addresses[call.user().id].orEmpty().sortedByDescending { it["defaultSelection"] as Int } }
        backend.route("address/getUserAddress") { call -> addresses[call.user().id].orEmpty().firstOrNull { it["defaultSelection"] == 1 } }
        backend.route("address/saveUserAddress") { call -> saveAddress(call, null); null }
        backend.route("address/updUserAddress") { call ->
            val id = call.string("userAddressId")
            saveAddress(call, addresses[call.user().id].orEmpty().firstOrNull { it["id"] == id } ?: throw Failure(FAILED, "地址不存在"))
            null
        }
        backend.route("address/delUserAddressReqVo") { call ->
            val id = call.string("userAddressId")
            if (addresses[call.user().id]?.removeIf { it["id"] == id } != true) throw Failure(FAILED, "地址不存在")
            null
        }
        backend.route("newWallet/getWalletChannels") { call -> walletChannels(call.user()) }
        backend.route("receivingOrder/third/payPurchaseOrder/app") { call ->
            val orderNo = call.string("thirdOrderNo")?.takeIf { it.isNotEmpty() } ?: throw Failure(FAILED, "订单不存在")
            val amount = call.string("amount")?.toBigDecimalOrNull()?.setScale(2, RoundingMode.DOWN)?.takeIf { it.signum() > 0 } ?: throw Failure(30020003, "金额不正确")
            payMallOrder(call, call.user(), orderNo, amount)
        }
        backend.route("chatGigtInfo/getListChatGiftInfo") { call -> call.user(); gifts }
        backend.route("chatGigtInfo/getSquareMethoditemList") { call ->
            val user = call.user()
            WalletRoutes.WALLET_NAMES.filter { (type, _) -> type == 1 || wallet.opened[user.id]?.contains(type) == true }.map { (type, name) ->
                mapOf("id" to type, "itemName" to name, "walletType" to type, "balance" to wallet.balance(user.id, type).toPlainString(), "itOpen" to 1,
                    "isSelected" to 0, "isDel" to 0, "status" to 1, "imgName" to "", "createTime" to "", "updateTime" to "")
            }
        }
        backend.route("chatGigtInfo/chatGiftInfoSubtractAmount") { call ->
            val user = call.user()
            val gift = gifts.firstOrNull { it["id"].toString() == call.string("chatGiftInfoId") } ?: throw Failure(FAILED, "礼物不存在")
            val count = call.int("chatGiftInfoCount")?.takeIf { it > 0 } ?: throw Failure(FAILED, "礼物数量有误")
            val to = call.state.users[call.string("friendUserId")] ?: throw Failure(FAILED, "用户不存在")
            if (to.id == user.id) throw Failure(FAILED, "不能给自己送礼物")
            val amount = BigDecimal(gift["giftAmount"].toString()).multiply(BigDecimal(count)).setScale(2, RoundingMode.DOWN)
            val walletType = call.int("walletType") ?: 1
            checkPay(call, user, walletType, amount)
            wallet.move(user.id, walletType, amount.negate(), 9, "送礼物", gift["giftName"].toString())
            wallet.move(to.id, walletType, amount, 9, "收礼物", gift["giftName"].toString())
            null
        }
        // Shipping: the seller of a store order's goods uploads its courier number (the company is read from the number's
        // prefix, in the envelope's message as the app reads it); the buyer confirms receipt; the buyer tracks the parcel
        // (taken when shipped, signed for when received).
        backend.rawRoute("receivingOrder/logistic/company") { call ->
            call.user()
            val company = COURIERS.entries.firstOrNull { call.string("logisticsNo").orEmpty().startsWith(it.key) }?.value.orEmpty()
            mapOf("code" to 1, "message" to company, "data" to company, "showErrMsgType" to 0)
        }
        backend.route("receivingOrder/status/change") { call ->
            val user = call.user()
            val order = storeOrders[call.string("orderNo")] ?: throw Failure(FAILED, "订单不存在")
            val seller = goods.firstOrNull { it["id"] == order["commodityId"] }?.get("userId")
            val logistic = call.string("logisticsNo")
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now()))
            val change = if (logistic != null) {
                if (seller != user.id.toLong()) throw Failure(FAILED, "仅卖家可上传快递单号")
                if (COURIERS.keys.none { logistic.startsWith(it) }) throw Failure(FAILED, "快递单号有误")
                mapOf("logisticNo" to logistic, "shipTime" to time)
            } else if (order["buyer"] == user.id && order["shipTime"] != null) mapOf("receiveTime" to time)
            else throw Failure(FAILED, "订单状态有误")
            storeOrders[order["orderNo"] as String] = order + change + ("status" to call.int("orderStatus"))
            null
        }
        backend.route("receivingOrder/logistic/info") { call ->
            val user = call.user()
            val no = call.string("logisticsNo").orEmpty()
            val order = storeOrders.values.firstOrNull { it["logisticNo"] == no && it["buyer"] == user.id } ?: throw Failure(FAILED, "暂无物流信息")
            val company = COURIERS.entries.first { no.startsWith(it.key) }.value
            val nodes = listOfNotNull(order["receiveTime"]?.let { Triple("已签收", "快件已签收", it) }, Triple("已揽收", "快件已揽收", order["shipTime"]))
            mapOf("com" to company, "company" to company, "condition" to "", "ischeck" to if (nodes.size > 1) "1" else "0", "message" to "ok", "nu" to no,
                "state" to if (nodes.size > 1) "3" else "0", "status" to "200", "data" to nodes.map { (status, context, time) ->
                    mapOf("status" to status, "context" to context + "（" + order["orderNo"] + "）", "ftime" to time, "time" to time, "areaCenter" to "",
                        "areaCode" to "", "areaName" to "", "areaPinYin" to "", "location" to "", "statusCode" to "")
                })
        }
        backend.route("receivingOrder/purchaseOrder") { call ->
            val user = call.user()
            val item = goodsOf(call)
            if (item["userId"] == user.id.toLong()) throw Failure(FAILED, "无法购买自己的商品")
            val address = addresses[user.id].orEmpty().firstOrNull { it["id"] == call.string("addressId") } ?: throw Failure(FAILED, "请先选择收货地址")
            val orderNo = "SO" + nextOrder()
            val price = BigDecimal(item["commodityPrice"] as String)
            // a group picked for the deduction spends its diamonds on the order
            val diamonds = if (call.string("groupId") == null) 0 else memberGroup(call).let { g ->
                ticketsOf(g.id).let { t -> synchronized(t) { diamondsFor(g, price).also { t.diamonds -= BigDecimal(it) } } }
            }
            storeOrders[orderNo] = mapOf("orderNo" to orderNo, "buyer" to user.id, "commodityId" to item["id"],
                "amount" to price - BigDecimal(diamonds) * BigDecimal.valueOf(DIAMOND_PRICE),
                "addressId" to address["id"], "walletType" to (call.int("walletType") ?: 1))
            mapOf("order" to orderNo)
        }
        backend.route("receivingOrder/payPurchaseOrder") { call ->
            val user = call.user()
            val order = storeOrders[call.string("orderNo")]?.takeIf { it["buyer"] == user.id } ?: throw Failure(FAILED, "订单不存在")
            payMallOrder(call, user, order["orderNo"] as String, order["amount"] as BigDecimal)
        }
        backend.route("task/explain") { call ->
            call.user()
            taskRules.map { (title, content) -> mapOf("title" to title, "content" to content) }
        }
        backend.route("commodityDetails/getbyCommodityDetails") { call ->
            call.user()
            val item = goodsOf(call)
            views += Triple(call.user().id, item["id"] as String, now())
            val seller = call.state.users[item["userId"].toString()]
            mapOf("commodity" to item - "details", "commodityDetailsList" to item["details"], "favorite" to false,
                "pubUser" to mapOf("userId" to seller?.id, "nickname" to seller?.nickname, "avatar" to seller?.avatar))
        }
        backend.route("commodity/getCommodityList") { call -> call.user(); goods.map { it - "details" } }
        // The goods of one category (queryType: the goods' categories, as the goods detail's category button sends it), paged newest first.
        backend.route("commodity/condition") { call -> call.user(); page(call, goods.filter { it["categories"] == call.int("queryType") }.map { it - "details" }) }
        backend.route("commodity/getCommodity") { call ->
            val user = call.user()
            // type 1: the caller's own goods (the seller's list), else all on sale.
            val mine = call.int("type") == 1
            mapOf("bannersList" to emptyList<Any>(), "secondaryThumbnail" to emptyList<Any>(), "newProductList" to emptyList<Any>(),
                "lowPriceProductList" to emptyList<Any>(), "commodityPage" to page(call, goods.filter { !mine || it["userId"] == user.id.toLong() }.map { it - "details" }))
        }
        backend.route("commodity/delCommodity") { call ->
            val user = call.user()
            val item = goodsOf(call)
            if (item["userId"] != user.id.toLong()) throw Failure(FAILED, "只能下架自己的商品")
            goods.remove(item)
            null
        }
        backend.route("categories/selectByPid") { call -> call.user(); categoriesUnder(call.string("pid")) }
        backend.route("commodity/history") { call ->
            val user = call.user()
            val latest = views.filter { it.first == user.id }.associateBy { it.second }.values.sortedBy { it.third }
            page(call, latest.mapNotNull { (_, id, time) ->
                goods.firstOrNull { it["id"] == id }?.let { g ->
                    mapOf("productId" to id.toLong(), "productName" to g["productName"], "productImg" to g["productPicture"], "productPrice" to g["commodityPrice"],
                        "productPlace" to g["commodityOrigin"], "createTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time)))
                }
            })
        }
        backend.route("mall/mallAddFriend") { call ->
            val user = call.user()
            val seller = goodsOf(call)["userId"].toString()
            if (seller == user.id) throw Failure(FAILED, "这是您自己的商品")
            call.state.makeFriends(user.id, seller)
            backend.contacts.friendInfo(user.id, seller)
        }
        backend.route("task/info") { call ->
            val user = call.user()
            val level = agentTypes[user.id] ?: 0
            val award = taskRecords[user.id].orEmpty().sumOf { (it["award"] as? Number)?.toDouble() ?: 0.0 }
            mapOf(
                "agentType" to level, "upgradeType" to if (level >= 20) -1 else level + 10, "applyId" to waitingApply(user)?.get("id"),
                "invitationCode" to user.id, "promotionNumber" to inviteRecords[user.id].orEmpty().size, "totalAward" to award, "balance" to award
            )
        }
        backend.route("task/upgradeAccountInfo") { call ->
            val user = call.user()
            mapOf("phoneNo" to user.phone, "province" to regions[user.id]?.first, "city" to regions[user.id]?.second)
        }
        backend.route("task/tzApply/submit") { call ->
            val user = call.user()
            if (waitingApply(user) != null) throw Failure(FAILED, "已有待审核的申请")
            val fields = listOf("accountInfo", "address", "userName", "idCard", "phoneNo", "content", "imageUrl")
            val row = fields.associateWith { call.string(it) }.toMutableMap()
            if (fields.dropLast(1).any { row[it].isNullOrEmpty() }) throw Failure(FAILED, "申请信息不完整")
            val level = call.int("agentType")?.takeIf { it > (agentTypes[user.id] ?: 0) } ?: throw Failure(FAILED, "申请等级有误")
            val id = nextOrder()
            tzApplies += (row + mapOf("id" to id, "owner" to user.id, "agentType" to level, "auditStatus" to 0, "createTime" to now().toString())).toMutableMap()
            id
        }
        backend.route("task/tzApply/detail") { call -> applyOf(call) }
        backend.route("task/tzApply/cancel") { call ->
            val row = applyOf(call)
            if (row["auditStatus"] != 0) throw Failure(FAILED, "申请已审核")
            tzApplies.remove(row)
            null
        }
        backend.route("task/record") { call -> page(call, taskRecords[call.user().id].orEmpty()) }
        backend.route("task/inviteRecord") { call -> page(call, inviteRecords[call.user().id].orEmpty()) }
        backend.route("blueTicket/getLuckyBlueTicketConfig") { call ->
            call.user()
            val t = ticketsOf(group(call).id)
            mapOf("amount" to t.luckyAmount.toPlainString(), "maxAmount" to t.maxAmount.toPlainString(), "ticketCount" to t.luckyCount)
        }
        backend.route("blueTicket/setBlueTicketMaxAmount") { call ->
            ticketsOf(managedGroup(call).id).maxAmount = amount(call, "maxAmount")
            null
        }
        backend.route("blueTicket/setLuckyBlueTicketDefValue") { call ->
            val t = ticketsOf(managedGroup(call).id)
            val amount = amount(call, "amount")
            val count = call.int("ticketCount")?.takeIf { it >= 0 } ?: throw Failure(FAILED, "个数有误")
            if ((count == 0) != (amount.signum() == 0)) throw Failure(FAILED, "票数和个数须同时设置")
            synchronized(t) { t.luckyAmount = amount; t.luckyCount = count }
            null
        }
    }

    /** Adds (or, given [old], changes) one of the caller's addresses; a default one makes the others not default. */
    private fun saveAddress(call: Call, old: MutableMap<String, Any?>?) {
        val user = call.user()
        val fields = listOf("name", "telephone", "area", "detailedInformation").associateWith { call.string(it)?.trim().orEmpty() }
        if (fields.values.any { it.isEmpty() }) throw Failure(FAILED, "请填写完整的收货信息")
        val list = addresses.getOrPut(user.id) { java.util.concurrent.CopyOnWriteArrayList() }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now()))
        val address = old ?: mutableMapOf<String, Any?>("id" to call.state.nextId(), "userId" to user.id, "isDel" to 0, "createTime" to time).also { list += it }
        val default = call.int("defaultSelection") ?: 0
        if (default == 1) list.forEach { it["defaultSelection"] = 0 }
        address.putAll(fields + mapOf("defaultSelection" to default, "updateTime" to time))
    }

    /** One page (pageIndex from 1) of [all], newest first, as PageBean reads it. */
    private fun goodsOf(call: Call) = call.string("commodityId").let { id -> goods.firstOrNull { it["id"] == id } } ?: throw Failure(FAILED, "商品不存在")

    private fun waitingApply(user: User) = tzApplies.firstOrNull { it["owner"] == user.id && it["auditStatus"] == 0 }

    private fun applyOf(call: Call): MutableMap<String, Any?> {
        val user = call.user()
        val id = call.long("id")
        return tzApplies.firstOrNull { it["owner"] == user.id && it["id"] == id } ?: throw Failure(FAILED, "申请不存在")
    }

    private fun page(call: Call, all: List<Map<String, Any?>>): Map<String, Any?> {
        val size = (call.int("pageSize") ?: 20).coerceAtLeast(1)
        val index = (call.int("pageIndex") ?: 1).coerceAtLeast(1)
        return mapOf(
            "current" to index, "size" to size, "total" to all.size, "pages" to (all.size + size - 1) / size,
            "records" to all.reversed().drop((index - 1) * size).take(size),
        )
    }

    /** The store pay console's wallets (WalletChannelBean): each wallet with its pay channels, the balance one showing what it holds. */
    private fun walletChannels(user: User) = WalletRoutes.WALLET_NAMES.map { (type, name) ->
        mapOf("id" to type, "name" to name, "icon" to "", "isOpen" to (type == 1 || wallet.opened[user.id]?.contains(type) == true),
            "data" to listOf(mapOf("payCode" to "balance", "payName" to "余额支付", "icon" to "", "amount" to wallet.balance(user.id, type).toDouble()))
                + PAY_CHANNELS.map { (code, channel) -> mapOf("payCode" to code, "payName" to channel, "icon" to "") })
    }

    /** The checks before [amount] leaves [user]'s wallet: its pay password (as typed or as its MD5) and the balance. */
    private fun checkPay(call: Call, user: User, walletType: Int, amount: BigDecimal) {
        val set = wallet.payPasswords[user.id] ?: throw Failure(30020001, "请先设置支付密码")
        if (call.string("pwd") != set && call.string("pwd") != WalletRoutes.md5(set)) throw Failure(30020002, "支付密码错误")
        if (wallet.balance(user.id, walletType) < amount) throw Failure(30020006, "余额不足")
    }

    /** Pays a mall order once: from a wallet's balance behind the pay password, else as an order the outside provider must pay (by [channel] or the call's
     *  payType), paid at its notice (paid). */
    fun payMallOrder(call: Call, user: User, orderNo: String, amount: BigDecimal, channel: String? = null): Map<String, Any?> {
        val walletType = call.int("walletType") ?: 1
        val payType = channel ?: call.string("payType") ?: throw Failure(FAILED, "请选择支付方式")
        synchronized(mallOrders) {
            if (mallOrders[orderNo] == true) throw Failure(FAILED, "订单已支付")
            // a quick pay's card: the bank texts and charges this one (WalletRoutes.sendOrderSms)
            call.string("fastPayCardId")?.let { wallet.orderCards[orderNo] = it }
            if (payType == "balance") {
                checkPay(call, user, walletType, amount)
                val tickets = call.string("diamondNumber")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                if (tickets.signum() > 0) bill(call.string("groupId") ?: throw Failure(FAILED, "群不存在"), user, tickets, 0, "商城抵扣", orderNo)
                wallet.move(user.id, walletType, amount.negate(), 8, "商城购物", call.string("productName") ?: "")
            }
            mallOrders[orderNo] = payType == "balance"
        }
        return mapOf("order" to orderNo, "payAmt" to amount.toPlainString(), "payChannel" to payType, "orderTime" to now(), "residueTime" to 15 * 60 * 1000L, "thirdId" to orderNo,
            "payInfo" to if (payType == "balance") null else "out_trade_no=$orderNo&total_amount=${amount.toPlainString()}&channel=$payType")
    }

    companion object {
        const val FAILED = 50010001L
        const val DAY_MS = 24 * 3600 * 1000L
        const val PRIVILEGE_PRICE = 99.0
        const val DIAMOND_PRICE = 1.0
        /** Courier number prefixes and their companies. */
        val COURIERS = mapOf("SF" to "顺丰速运", "YT" to "圆通速递", "ZTO" to "中通快递")
        val PAY_CHANNELS = listOf("wx_pub" to "微信支付", "alipay" to "支付宝", "fast_pay" to "银行卡快捷支付")
    }
}
