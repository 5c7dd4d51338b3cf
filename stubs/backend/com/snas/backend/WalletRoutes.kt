// Stand-in backend routes of the wallet screens: balances per wallet type, pay password, real name, bank cards,
// recharge orders, withdrawals, transfers, red packets, balance tickets and the bill records they leave.
// The outside providers (Alipay, WeChat pay, the bank's SMS and quick pay, face verification) are the plain
// stand-in PayProvider below: an order stays unpaid and a face check unverified unless a test's own call sets it.
package com.snas.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The outside payment, bank and face providers: nothing is paid, sent or verified unless a test says so. */
class PayProvider {
    /** Order numbers that the provider reports paid (a test's own call: pay). */
    val paid: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The last SMS code the bank sent to each phone number (a test reads it as the user reads the SMS). */
    val sms = ConcurrentHashMap<String, String>()
    /** User ids whose face check the provider reports passed. */
    val faceVerified: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val random = Random()

    /** Alipay's authorisation codes, each for the user the authorisation named (a test's own call: alipayAuthorize). */
    val alipayCodes = ConcurrentHashMap<String, String>()

    /** The provider's notice to the backend that an order was paid (the stand-in's WalletRoutes settles it). */
    var notify: (String) -> Unit = {}

    fun pay(orderNo: String) { paid += orderNo; notify(orderNo) }
    /** The user agrees in Alipay to the authorisation [info] the app handed over: Alipay's code for its target_id. */
    fun alipayAuthorize(info: String): String = UUID.randomUUID().toString().also { alipayCodes[it] = info.substringAfter("target_id=").substringBefore('&') }
    fun sendSms(phone: String): String = String.format("%06d", random.nextInt(1000000)).also { sms[phone] = it }
}

class WalletRecord(
    val id: String, val userId: String, val walletType: Int, val amount: BigDecimal, val direction: Int,
    val type: Int, val typeStr: String, val remarks: String, val time: Long, val currentAmount: BigDecimal
)

class Bankcard(val id: String, val userId: String, val walletType: Int, val cardNo: String, val phone: String, val bank: Array<String>)

class RedPacketInfo(val type: Int, val walletType: Int, val content: String, val targetType: Int, val sendTime: Long, val specifyIds: List<String>) {
    /** The shares still to be grabbed, drawn when the packet is sent. */
    val shares = CopyOnWriteArrayList<BigDecimal>()
    var status = 0
}

class Tick(val id: Long, val userId: String, val amount: BigDecimal, val source: Int, val code: String, val createTime: Long) {
    var status = 0
    var exchangeUserId: String? = null
    var exchangeTime: Long? = null
}

class WalletRoutes(private val backend: StubBackend) {
    private val state = backend.state
    val provider = PayProvider()
    /** The stand-in's clock; a test moves it on to let red packets and transfers expire. */
    @Volatile var now: Long = System.currentTimeMillis()
        get() = maxOf(field, System.currentTimeMillis())
    val payPasswords = ConcurrentHashMap<String, String>()
    /** userId to the phone the old wallet's payments are confirmed on. */
    val payPhones = ConcurrentHashMap<String, String>()
    /** userId to (real name, ID card number). */
    val realNames = ConcurrentHashMap<String, Pair<String, String>>()
    /** Users whose newPay wallet is bound after the face check, and users with an SXY (upay) wallet. */
    val bound: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val upayWallets: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** userId to the wallet types opened besides the in-app one (type 1, always open). */
    val opened = ConcurrentHashMap<String, MutableSet<Int>>()
    /** Balances of wallet types other than 1; type 1 is State.balances. */
    private val typeBalances = ConcurrentHashMap<String, BigDecimal>()
    val records = CopyOnWriteArrayList<WalletRecord>()
    val bankcards = CopyOnWriteArrayList<Bankcard>()
    /** Users whose reserved phone HuiFu has signed for card binding. */
    val bindSigned: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val redPacketInfo = ConcurrentHashMap<String, RedPacketInfo>()
    val ticks = CopyOnWriteArrayList<Tick>()
    /** userId to the months of bills kept (0: for good). */
    val billMonths = ConcurrentHashMap<String, Int>()
    private val random = Random()

    fun balance(userId: String, walletType: Int = 1): BigDecimal =
        if (walletType == 1) state.balances[userId] ?: BigDecimal.ZERO else typeBalances["$userId/$walletType"] ?: BigDecimal.ZERO

    /** Moves money into (positive) or out of a wallet and writes the bill record. */
    fun move(userId: String, walletType: Int, amount: BigDecimal, type: Int, typeStr: String, remarks: String = "") {
        val after = balance(userId, walletType).add(amount)
        if (walletType == 1) state.balances[userId] = after else typeBalances["$userId/$walletType"] = after
        records += WalletRecord(state.nextId(), userId, walletType, amount.abs(), if (amount.signum() >= 0) 1 else 0, type, typeStr, remarks, now, after)
    }

    /** The checks before money leaves a wallet, with the messages the app shows. */
    private fun pay(call: Call, user: User, walletType: Int, amount: BigDecimal, password: String?) {
        val set = payPasswords[user.id] ?: throw Failure(30020001, "请先设置支付密码")
        if (password.isNullOrEmpty() || password != set) throw Failure(30020002, "支付密码错误")
        if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
        if (balance(user.id, walletType) < amount) throw Failure(30020006, "余额不足")
    }

    private fun money(call: Call, name: String = "amount"): BigDecimal =
        call.string(name)?.toBigDecimalOrNull()?.setScale(2, RoundingMode.DOWN) ?: throw Failure(30020003, "金额不正确")

    /** The name and ID card a request gives under [nameKey] and [idKey]: a name is required and the ID card well formed. */
    private fun realName(call: Call, nameKey: String, idKey: String): Pair<String, String> {
        val name = call.string(nameKey)?.trim().orEmpty()
        val idCard = call.string(idKey)?.trim().orEmpty()
        if (name.isEmpty()) throw Failure(30010001, "请输入真实姓名")
        if (!ID_CARD.matches(idCard)) throw Failure(30010002, "身份证号码格式不正确")
        return name to idCard
    }
    private fun time(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(t))

    private fun page(call: Call, all: List<Any?>): Map<String, Any?> {
        val size = (call.int("pageSize") ?: 20).coerceAtLeast(1)
        val index = (call.int("pageIndex") ?: 1).coerceAtLeast(1)
        val from = ((index - 1).toLong() * size).coerceAtMost(all.size.toLong()).toInt()
        return mapOf(
            "current" to index, "size" to size, "total" to all.size, "pages" to (all.size + size - 1) / size,
            "records" to all.subList(from, minOf(all.size, from + size)),
            "hitCount" to false, "optimizeCountSql" to true, "searchCount" to true
        )
    }

    /** The wallet types [user] may pay from: the in-app one and each one opened. */
    private fun openTypes(user: User) = WALLET_NAMES.keys.filter { it == 1 || opened[user.id]?.contains(it) == true }

    private fun walletJson(user: User, type: Int): Map<String, Any?> {
        val open = type in openTypes(user)
        return mapOf(
            "walletType" to type, "walletId" to "$type", "walletName" to WALLET_NAMES[type], "icon" to "",
            "balance" to balance(user.id, type).toDouble(), "itOpen" to open, "bind" to open, "isSelected" to 0
        )
    }

    /** A bill record as the bill rows read it: remarks is the JSON of its title (desc), the remark or else the kind of the record. */
    private fun recordJson(r: WalletRecord) = mapOf(
        "id" to r.id, "userId" to r.userId, "walletId" to "${r.walletType}", "walletType" to r.walletType,
        "amount" to r.amount.toDouble(), "currentAmount" to r.currentAmount.toDouble(), "originalAmount" to r.amount.toDouble(),
        "direction" to r.direction, "type" to r.type, "typeStr" to r.typeStr, "remarks" to Gson().toJson(mapOf("desc" to r.remarks.ifEmpty { r.typeStr })),
        "orderNo" to r.id, "orderTime" to time(r.time), "nickName" to state.users[r.userId]?.nickname
    )

    /** Red packets and transfers older than a day go back to their sender. */
    private fun expire() {
        for ((id, rp) in state.redPackets) {
            val info = redPacketInfo[id] ?: continue
            if (info.status == 0 && now - info.sendTime > DAY) synchronized(rp) {
                info.status = -2
                val left = info.shares.fold(BigDecimal.ZERO, BigDecimal::add)
                info.shares.clear()
                if (left.signum() > 0) move(rp.senderId, info.walletType, left, 4, "红包退回")
            }
        }
        for (t in state.transfers.values) synchronized(t) {
            val sent = transferTimes[t.id] ?: 0L
            if (t.status == 0 && sent > 0 && now - sent > DAY) {
                t.status = -2
                move(t.fromId, transferWallets[t.id] ?: 1, t.amount, 6, "转账退回")
            }
        }
    }

    /** Grabs the next share of a red packet for [user], with the refusals the app shows. */
    private fun grab(user: User, rp: RedPacket): BigDecimal {
        val info = redPacketInfo[rp.id]!!
        if (info.targetType == 2) groupOf(user, rp.targetId)
        synchronized(rp) {
            if (rp.grabs.containsKey(user.id)) throw Failure(30060005, "你已领取过该红包")
            if (info.status == -2) throw Failure(30060006, "红包已过期")
            if (info.specifyIds.isNotEmpty() && user.id !in info.specifyIds) throw Failure(30060007, "这是专属红包，你不能领取")
            if (info.targetType == 1 && user.id == rp.senderId) throw Failure(30060008, "不能领取自己发的红包")
            if (info.shares.isEmpty()) throw Failure(30060009, "手慢了，红包派完了")
            val share = info.shares.removeAt(0)
            rp.grabs[user.id] = share
            grabTimes["${rp.id}/${user.id}"] = now
            if (info.shares.isEmpty()) info.status = 1
            move(user.id, info.walletType, share, 3, "领红包", info.content)
            return share
        }
    }

    /** The packets of a group, or of the single chat with [chatId], still open and not grabbed by [user]. */
    /** The group [groupId], which [user] must be in. */
    private fun groupOf(user: User, groupId: String?): Group =
        state.groups[groupId]?.takeIf { it.members.containsKey(user.id) } ?: throw Failure(30060011, "你不在该群中")

    /** groupId to its lucky-packet defaults as the app reads them (amount, rpktCount). */
    private val luckyDefaults = ConcurrentHashMap<String, Map<String, String>>()

    private fun unclaimed(user: User, chatId: String?) = state.redPackets.values.filter { rp ->
        val info = redPacketInfo[rp.id]
        info != null && info.status == 0 && !rp.grabs.containsKey(user.id) &&
            (info.specifyIds.isEmpty() || user.id in info.specifyIds || user.id == rp.senderId) &&
            if (info.targetType == 2) rp.targetId == chatId
            else rp.senderId == user.id && rp.targetId == chatId || rp.senderId == chatId && rp.targetId == user.id
    }.sortedBy { redPacketInfo[it.id]!!.sendTime }

    private fun uncollectedJson(rp: RedPacket): Map<String, Any?> {
        val info = redPacketInfo[rp.id]!!
        val sender = state.users[rp.senderId]
        return mapOf("rpktNo" to rp.id, "amount" to rp.amount.toPlainString(), "command" to "", "rpktContent" to info.content,
            "limitUser" to info.specifyIds.map { mapOf("userId" to it, "remarkName" to state.users[it]?.nickname) },
            "rpktCount" to info.shares.size, "rpktType" to info.type, "sendHeadUrl" to (sender?.avatar ?: ""), "sendId" to rp.senderId,
            "sendName" to (sender?.nickname ?: ""), "sendTime" to time(info.sendTime), "status" to 3, "targetId" to rp.targetId,
            "targetName" to (state.groups[rp.targetId]?.name ?: ""), "groupId" to rp.targetId, "targetType" to info.targetType,
            "walletType" to info.walletType)
    }

    /** "rpktNo/userId" to the time that user grabbed a share. */
    private val grabTimes = ConcurrentHashMap<String, Long>()

    /** The name [reader] sees for user [id]: the remark the reader gave that friend, else the nickname. */
    private fun nameFor(reader: User, id: String): String =
        backend.contacts.relations["${reader.id}/$id"]?.remark ?: state.users[id]?.nickname ?: ""

    private val transferTimes = ConcurrentHashMap<String, Long>()
    private val transferWallets = ConcurrentHashMap<String, Int>()
    private val transferDone = ConcurrentHashMap<String, Long>()
    /** Transfers their payee sent back (the others with status -2 expired). */
    private val transferRefused: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val transferContent = ConcurrentHashMap<String, String>()

    /** Splits a lucky red packet: each share at least 0.01, drawn at random up to twice the mean of what is left. */
    fun split(amount: BigDecimal, count: Int): List<BigDecimal> {
        var left = amount.movePointRight(2).toLong()
        val shares = ArrayList<BigDecimal>()
        for (n in count downTo 2) {
            val max = (left - n + 1).coerceAtMost(left * 2 / n).coerceAtLeast(1)
            val cents = 1 + (random.nextDouble() * (max - 1)).toLong()
            shares += BigDecimal.valueOf(cents, 2)
            left -= cents
        }
        shares += BigDecimal.valueOf(left, 2)
        return shares
    }

    init {
        provider.notify = { orderNo -> state.orders[orderNo]?.let { settle(it) } ?: backend.extras.paid(orderNo) }
        // Real name and face (FaceVerifyApi)
        backend.route("face/checkRealNameAuth") { call -> realNames.containsKey(call.user().id) }
        backend.route("face/userRealName") { call ->
            val user = call.user()
            val (name, idCard) = realName(call, "realName", "idCard")
            // the pay password is set together with the real name
            val pwd = call.string("password")?.takeIf { it.isNotEmpty() } ?: throw Failure(30020005, "请输入支付密码")
            realNames[user.id] = name to idCard
            payPasswords[user.id] = pwd
            true
        }
        // cancelling the real name stops the wallets for good: balances, bills and cards are cleared
        backend.route("face/userRealName/logoff") { call ->
            val user = call.user()
            realNames.remove(user.id) ?: throw Failure(30010004, "请先实名认证")
            opened.remove(user.id)
            WALLET_NAMES.keys.forEach { if (it == 1) state.balances[user.id] = BigDecimal.ZERO else typeBalances.remove("${user.id}/$it") }
            records.removeIf { it.userId == user.id }
            bankcards.removeIf { it.userId == user.id }
            null
        }
        // binding the newPay wallet behind a face check of the real-named holder (the provider passes it only when a test says so)
        backend.route("face/facePersonVerify") { call ->
            val user = call.user()
            if (!realNames.containsKey(user.id)) throw Failure(30010004, "请先实名认证")
            if (user.id !in provider.faceVerified) throw Failure(30010005, "人脸核验未通过")
            call.string("phoneNo")?.let { if (!PHONE.matches(it)) throw Failure(30010003, "手机号码格式不正确") }
            bound += user.id
            null
        }
        // the SXY (upay) wallet, opened once on the holder's name and ID card; opening it again answers 300200018
        backend.route("upay/createWallet") { call ->
            val user = call.user()
            val (name, idCard) = realName(call, "name", "idCardNo")
            if (!upayWallets.add(user.id)) throw Failure(300200018, "钱包已激活")
            realNames.putIfAbsent(user.id, name to idCard)
            null
        }
        backend.route("face/getByUserId") { call ->
            val user = call.user()
            realNames[user.id]?.let { mapOf("userId" to user.id, "surname" to it.first, "idcard" to it.second, "status" to if (user.id in provider.faceVerified) 1 else 0) }
        }

        // The wallet homes
        backend.route("newWallet/walletInfo") { call ->
            val user = call.user()
            val wallets = WALLET_NAMES.keys.map { walletJson(user, it) }
            mapOf("totalAmount" to WALLET_NAMES.keys.fold(BigDecimal.ZERO) { s, t -> s + balance(user.id, t) }.toDouble(),
                "couponAmount" to tickTotal(user.id).toDouble(), "walletList" to wallets)
        }
        backend.route("newWallet/getBalance") { call -> tickTotal(call.user().id).toDouble() }
        // the fee of the Alipay wallet's real-name check, which the wallet home's dialog names
        backend.route("newWallet/getStatus") { call -> call.user(); ALIPAY_AUTH_FEE.toPlainString() }
        // the Alipay wallet opened on the real name, once its fee is paid in Alipay: the order string handed to Alipay
        backend.route("newWallet/realNameAuth") { call ->
            val user = call.user()
            val real = realName(call, "payName", "payCertNo")
            call.string("payMobile")?.takeIf { PHONE.matches(it) } ?: throw Failure(30040003, "请输入正确的手机号")
            val order = Order(state.nextId(), user.id, ALIPAY_AUTH_FEE)
            state.orders[order.id] = order
            authOrders[order.id] = real
            order.id
        }
        backend.route("newWallet/getWallets") { call ->
            val user = call.user()
            val type = call.int("walletType")
            WALLET_NAMES.keys.filter { type == null || it == type }.map { walletJson(user, it) }
        }
        backend.route("wallet/getWallet") { call -> mapOf("amount" to balance(call.user().id, call.int("walletType") ?: 1).toPlainString()) }
        for (path in listOf("wallet/supportWalletList", "transfer/supportWalletList", "redpacket/supportWalletList")) backend.route(path) { call ->
            oldWallets(call.user())
        }
        backend.route("newWallet/walletRecordPage") { call ->
            val user = call.user()
            val type = call.int("walletType")
            val direction = call.int("direction")
            page(call, records.filter { it.userId == user.id && (type == null || it.walletType == type) && (direction == null || it.direction == direction) }
                .sortedByDescending { it.time }.map { recordJson(it) })
        }
        backend.route("wallet/walletRecordPage") { call ->
            val user = call.user()
            // type 2: the red packets sent, 3: those grabbed (the red packet records' tabs; remarks as their JSON)
            val direction = when (call.int("type")) { 2 -> 0; 3 -> 1; else -> null }
            page(call, records.filter { it.userId == user.id && (direction == null || it.type == 3 && it.direction == direction) }
                .sortedByDescending { it.time }.map { r -> recordJson(r).let { if (direction == null) it
                    else it + ("remarks" to Gson().toJson(mapOf("desc" to r.typeStr + " " + r.remarks, "rpktType" to 1 - r.direction))) } })
        }
        backend.route("newWallet/walletRecordDetail") { call ->
            val user = call.user()
            val r = records.firstOrNull { it.id == call.string("walletRecordId") && it.userId == user.id } ?: throw Failure(30030001, "账单不存在")
            // the other side is the remark (a transfer's or packet's party), else the kind of the record; the user's side is the wallet
            val other = r.remarks.ifEmpty { r.typeStr }
            val wallet = WALLET_NAMES[r.walletType]
            recordJson(r) + mapOf("createTime" to time(r.time), "incomeTypeStr" to r.typeStr, "payTypeStr" to wallet, "targetName" to other,
                "payeeName" to if (r.direction == 1) wallet else other, "paymentName" to if (r.direction == 1) other else wallet)
        }

        backend.route("newWallet/bill/delete") { call ->
            val user = call.user()
            if (call.string("password") != payPasswords[user.id]) throw Failure(30020002, "支付密码错误")
            val months = call.int("type") ?: -1
            val type = call.int("walletType")
            val before = if (months <= 0) Long.MAX_VALUE else now - months * 30L * DAY
            records.removeIf { it.userId == user.id && (type == null || it.walletType == type) && it.time < before }
            null
        }
        backend.route("newWallet/bill/setting") { call -> billMonths[call.user().id] ?: 0 }
        backend.route("newWallet/bill/saveSetting") { call ->
            billMonths[call.user().id] = call.int("month") ?: throw Failure(30030002, "请选择保留时间"); null
        }

        backend.route("newWallet/open/sendCode") { call ->
            val user = call.user()
            provider.sendSms(call.string("phoneNo") ?: user.phone); null
        }
        backend.route("newWallet/open/submit") { call ->
            val user = call.user()
            if (!realNames.containsKey(user.id)) throw Failure(30010004, "请先实名认证")
            if (call.string("smsCode").isNullOrEmpty() || call.string("smsCode") != provider.sms[user.phone]) throw Failure(30020004, "验证码错误")
            provider.sms.remove(user.phone)
            opened.getOrPut(user.id) { ConcurrentHashMap.newKeySet() } += call.int("walletType") ?: 4
            null
        }

        // The old (upay) wallet is the in-app one (type 1): its balance
        backend.route("upay/queryWallet") { call -> mapOf("amount" to balance(call.user().id).toPlainString()) }
        // The pay phone of the old (upay) wallet
        backend.route("upay/updateUpayWalletInfo") { call ->
            val user = call.user()
            payPhones[user.id] = call.string("mobile")?.takeIf { PHONE.matches(it) } ?: throw Failure(30040003, "请输入正确的手机号")
            null
        }

        // Pay password
        backend.route("newWallet/pwd/checkSetPwd") { call -> mapOf("isSetPwd" to if (payPasswords.containsKey(call.user().id)) 1 else 0) }
        backend.route("newWallet/pwd/status") { call -> payPasswords.containsKey(call.user().id) }
        backend.route("newWallet/pwd/sendSmsCode") { call ->
            val user = call.user()
            provider.sendSms(call.string("phoneNo") ?: user.phone); null
        }
        backend.route("newWallet/pwd/checkPwd") { call ->
            val user = call.user()
            if (!payPasswords.containsKey(user.id)) throw Failure(30020001, "请先设置支付密码")
            if (call.string("password") != payPasswords[user.id] && call.string("password") != md5(payPasswords[user.id]!!)) throw Failure(30020002, "支付密码错误")
            true
        }
        backend.route("newWallet/pwd/setPwd") { call ->
            val user = call.user()
            val code = call.string("validateNum")
            if (code.isNullOrEmpty() || code != provider.sms[user.phone]) throw Failure(30020004, "验证码错误")
            val pwd = call.string("password") ?: throw Failure(30020005, "请输入支付密码")
            payPasswords[user.id] = pwd
            provider.sms.remove(user.phone); null
        }
        backend.route("newWallet/pwd/resetPwd") { call ->
            val user = call.user()
            if (!payPasswords.containsKey(user.id)) throw Failure(30020001, "请先设置支付密码")
            payPasswords[user.id] = call.string("password") ?: throw Failure(30020005, "请输入支付密码"); null
        }

        // Recharge: an order the outside provider must report paid before any money moves
        backend.route("newWallet/recharge/amounts") { _ -> listOf(10, 50, 100, 200, 500, 1000) }
        backend.route("newWallet/recharge/payChannels") { call ->
            val user = call.user()
            // entryMode 2 (paying an order rather than recharging) also offers the wallet's own balance
            (if (call.int("entryMode") != 2) emptyList<Map<String, Any?>>() else listOf(mapOf("payCode" to "balance", "payName" to "余额支付", "icon" to "",
                "amount" to balance(user.id, call.int("walletType") ?: 1).toDouble()))) +
            listOf(mapOf("payCode" to "alipay", "payName" to "支付宝", "icon" to "", "amount" to null),
                mapOf("payCode" to "wx_pub", "payName" to "微信支付", "icon" to "", "amount" to null),
                mapOf("payCode" to "fast_pay", "payName" to "银行卡快捷支付", "icon" to "", "amount" to null))
        }
        for (path in listOf("newWallet/recharge/createOrder", "newWallet/recharge/createAliPayOrder")) backend.route(path) { call ->
            val user = call.user()
            val amount = call.string("totalAmount")?.toBigDecimalOrNull() ?: call.string("amount")?.toBigDecimalOrNull() ?: throw Failure(30020003, "金额不正确")
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            // a store or web mall order's number: that order's payment (paid at the provider's notice), whose number Alipay is handed
            call.string("orderNo")?.let { return@route backend.extras.payMallOrder(call, user, it, amount.setScale(2, RoundingMode.DOWN), "alipay")["thirdId"] }
            val order = Order(state.nextId(), user.id, amount.setScale(2, RoundingMode.DOWN))
            state.orders[order.id] = order
            // any other Alipay order is the Alipay wallet's recharge
            orderWallets[order.id] = call.int("walletType") ?: if (call.path.endsWith("createAliPayOrder")) 3 else 1
            order.id
        }
        backend.route("newWallet/recharge/createRechargeOrder") { call ->
            val user = call.user()
            val amount = money(call)
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            val order = Order(state.nextId(), user.id, amount)
            state.orders[order.id] = order
            orderWallets[order.id] = call.int("walletType") ?: 1
            call.string("cardId")?.let { orderCards[order.id] = it }
            val channel = call.string("payCode") ?: ""
            mapOf("order" to order.id, "payAmt" to amount.toPlainString(), "payChannel" to channel, "orderTime" to now,
                "residueTime" to 15 * 60 * 1000L, "thirdId" to order.id, "expend" to null,
                "payInfo" to "out_trade_no=${order.id}&total_amount=${amount.toPlainString()}&channel=$channel")
        }
        backend.route("newWallet/fastPay/sendSms") { call ->
            val user = call.user()
            if (call.string("orderNo") != null) return@route sendOrderSms(call, user)
            // quick-pay signing of a new card: the bank sends its code to the card's reserved phone
            val phone = call.string("phoneNo")?.takeIf { PHONE.matches(it) } ?: throw Failure(30040003, "请输入正确的手机号")
            val bank = bankOf(call.string("cardNo"))
            val id = state.nextId()
            signing[id] = Bankcard(id, user.id, call.int("walletType") ?: 1, call.string("cardNo")!!, phone, bank)
            provider.sendSms(phone)
            mapOf("id" to id.toLong(), "requestNo" to id)
        }
        backend.route("newWallet/fastPay/resendSms") { call ->
            val card = bankcards.firstOrNull { it.id == orderCards[call.string("id")] } ?: throw Failure(30040002, "请先绑定银行卡")
            provider.sendSms(card.phone); 1
        }
        backend.route("newWallet/fastPay/verifySms") { call ->
            val card = signing[call.string("id")]
            if (card == null) return@route if (smsOk(call, call.string("id"))) 1 else throw Failure(30020004, "验证码错误")
            if (call.string("smsCode") == null || call.string("smsCode") != provider.sms[card.phone]) throw Failure(30020004, "验证码错误")
            if (bankcards.any { it.userId == card.userId && it.cardNo == card.cardNo }) throw Failure(30040004, "该银行卡已绑定")
            signing -= card.id
            provider.sms.remove(card.phone)
            bankcards += card
            1
        }
        backend.route("newWallet/fastPay/submitPay") { call ->
            val user = call.user()
            val order = quickPayOrder(call, user)
            if (!smsOk(call, order)) throw Failure(30020004, "验证码错误")
            // the bank's quick pay: the card is charged once the SMS code checks out, and its paid notice settles the order
            provider.pay(order); state.orders[order]?.status ?: 1
        }
        backend.route("newWallet/fastPay/payStatus") { call ->
            val order = state.orders[call.string("orderNo")]?.takeIf { it.userId == call.user().id } ?: throw Failure(30040001, "订单不存在")
            settle(order)
            // the app's pay status: 2 paid, 0 still waiting for the provider
            mapOf("status" to if (order.status == 1) 2 else 0, "completeTime" to if (order.status == 1) time(now) else null)
        }
        // the store's and the web mall's orders (ExtrasRoutes.mallOrders) as the mall pay-status bean reads them: 2 paid, 0 still waiting
        backend.route("newWallet/fastPay/mallPayStatus") { call ->
            call.user()
            val paid = backend.extras.mallOrders[call.string("orderNo")] ?: throw Failure(30040001, "订单不存在")
            mapOf("receivingOrder" to mapOf("orderStatus" to if (paid) 2 else 0))
        }

        // Withdraw
        backend.route("newWallet/submitWithdraw") { call ->
            val user = call.user()
            val type = call.int("walletType") ?: 1
            val amount = money(call)
            pay(call, user, type, amount, call.string("password"))
            if (type != 3 && bankcards.none { it.userId == user.id }) throw Failure(30040002, "请先绑定银行卡")
            move(user.id, type, amount.negate(), 2, "提现")
            true
        }

        backend.route("newWallet/withdraw/info") { call ->
            val user = call.user()
            val type = call.int("walletType") ?: 1
            fee(user, type, BigDecimal.ZERO)
        }
        backend.route("newWallet/withdraw/fee") { call ->
            val user = call.user()
            val type = call.int("walletType") ?: 1
            val amount = money(call)
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            if (balance(user.id, type) < amount) throw Failure(30020006, "余额不足")
            fee(user, type, amount)
        }
        // the old wallets' withdrawal: the fee and limits (PayRateBean), then the newPay balance paid out to its bound card
        backend.route("wallet/getWithdrawalFee") { call ->
            val user = call.user()
            val amount = call.string("amount")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val fee = fee(user, call.int("walletType") ?: 1, amount)
            mapOf("payRate" to fee["payRate"].toString(), "reduceAmount" to fee["actualAmount"].toString(), "withdrawAmount" to amount.toPlainString(),
                "walletConfig" to mapOf("withRate" to WITHDRAW_RATE.movePointLeft(2).toDouble(), "extraWithFee" to "0.00",
                    "withMinAmount" to WITHDRAW_MIN.toPlainString(), "withMaxAmount" to WITHDRAW_MAX.toPlainString(), "totalWithAmount" to WITHDRAW_MAX.toPlainString()))
        }
        // the SXY wallet's recharge and withdrawal go through its own cashier (the WalletPay stand-in): the backend hands out the cashier's token,
        // booked as an order that moves the balance once the cashier's paid notice comes
        for ((path, business) in listOf("upay/recharge/createOrder" to "RECHARGE", "upay/withdraw/createOrder" to "WITHDRAW")) backend.route(path) { call ->
            val user = call.user()
            if (user.id !in upayWallets) throw Failure(30020007, "请先开通钱包")
            val amount = money(call)
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            if (business == "WITHDRAW" && balance(user.id) < amount) throw Failure(30020006, "余额不足")
            cashierOrder(user, business, amount).also { if (business == "WITHDRAW") cashierWithdrawals += it.getValue("token") }
        }
        // the SXY wallet's own screens (security settings, bank cards) open in its cashier on a token for the business asked
        backend.route("upay/createUpayToken") { call ->
            val user = call.user()
            if (user.id !in upayWallets) throw Failure(30020007, "请先开通钱包")
            cashierToken(user, call.string("businessType") ?: throw Failure(30020008, "业务类型不正确"))
        }
        // whether binding an old wallet needs the face taken first: until the provider has verified the user's face
        backend.route("friend/isFriend") { call -> call.user().id !in provider.faceVerified }
        backend.route("newPay/withdraw") { call ->
            val user = call.user()
            val amount = money(call, "tranAmount")
            pay(call, user, 2, amount, call.string("walletPwd"))
            if (amount < WITHDRAW_MIN || amount > WITHDRAW_MAX) throw Failure(30040008, "单笔提现金额须在${WITHDRAW_MIN.toPlainString()}至${WITHDRAW_MAX.toPlainString()}元之间")
            if (bankcards.none { it.userId == user.id && it.walletType == 2 }) throw Failure(30040002, "请先绑定银行卡")
            move(user.id, 2, amount.negate(), 2, "提现"); null
        }
        backend.route("newWallet/bank/withdrawBanks") { call ->
            val user = call.user()
            WALLET_NAMES.filterKeys { it == 1 || opened[user.id]?.contains(it) == true }.map { (type, name) ->
                mapOf("walletType" to type, "walletName" to name, "icon" to "",
                    "bankList" to bankcards.filter { it.userId == user.id && it.walletType == type }.map { cardJson(it) })
            }
        }

        // Bank cards
        backend.route("newWallet/bank/listBanks") { call -> page(call, BANKS.map { bankJson(it) }) }
        backend.route("newWallet/bank/queryBankInfo") { call -> bankJson(bankOf(call.string("cardNo"))) }
        backend.route("newWallet/bank/getBankcards") { call ->
            val user = call.user()
            val type = call.int("walletType")
            bankcards.filter { it.userId == user.id && (type == null || it.walletType == type) }.map { cardJson(it) }
        }
        backend.route("newWallet/bank/getBindCardCode") { call ->
            call.user()
            val phone = call.string("phoneNo")?.takeIf { PHONE.matches(it) } ?: throw Failure(30040003, "请输入正确的手机号")
            bankOf(call.string("cardNo"))
            provider.sendSms(phone)
            mapOf("linkId" to state.nextId(), "requestNo" to state.nextId(), "authSn" to phone)
        }
        backend.route("newWallet/bank/bindCard") { call ->
            val user = call.user()
            // the quick-pay console asks the bank for its order's SMS code through the same call
            if (call.string("orderNo") != null) return@route sendOrderSms(call, user)
            val phone = call.string("phoneNo") ?: ""
            if (call.string("smsCode") == null || call.string("smsCode") != provider.sms[phone]) throw Failure(30020004, "验证码错误")
            val cardNo = call.string("cardNo") ?: ""
            if (bankcards.any { it.userId == user.id && it.cardNo == cardNo }) throw Failure(30040004, "该银行卡已绑定")
            bankcards += Bankcard(state.nextId(), user.id, call.int("walletType") ?: 1, cardNo, phone, bankOf(cardNo))
            provider.sms.remove(phone); null
        }
        // HuiFu's authorisation: real name done (authSign) and the reserved phone signed for card binding, or a card bound to the second wallet (bankBindSign)
        backend.route("newWallet/bank/bankAuth") { call ->
            val user = call.user()
            val card = bankcards.any { it.userId == user.id && it.walletType == 5 }
            mapOf("authSign" to if (realNames.containsKey(user.id)) 1 else 0, "bankBindSign" to if (user.id in bindSigned || card) 1 else 0)
        }
        backend.route("newWallet/bank/bindSign") { call ->
            val user = call.user()
            if (!realNames.containsKey(user.id)) throw Failure(30010004, "请先实名认证")
            call.string("phoneNo")?.takeIf { PHONE.matches(it) } ?: throw Failure(30040003, "请输入正确的手机号")
            bindSigned += user.id; null
        }
        backend.route("newWallet/bank/unbindCard") { call ->
            val user = call.user()
            val card = bankcards.firstOrNull { it.id == call.string("id") && it.userId == user.id } ?: throw Failure(30040005, "银行卡不存在")
            if (call.string("password") != payPasswords[user.id]?.let { md5(it) } && call.string("password") != payPasswords[user.id]) throw Failure(30020002, "支付密码错误")
            bankcards -= card; null
        }

        // The old newPay wallet's one bank card (walletType 2): bind asks the bank for an SMS, bindConfirm checks it
        backend.route("newPay/bindCard") { call ->
            val user = call.user()
            val cardNo = call.string("cardNo") ?: ""
            bankOf(cardNo)
            val phone = call.string("mobileNo")?.takeIf { PHONE.matches(it) } ?: throw Failure(30040003, "请输入正确的手机号")
            val orderId = state.nextId()
            newPayBinds[orderId] = Bankcard(orderId, user.id, 2, cardNo, phone, bankOf(cardNo))
            provider.sendSms(phone)
            mapOf("merOrderId" to state.nextId(), "ncountOrderId" to orderId)
        }
        backend.route("newPay/bindConfirm") { call ->
            val user = call.user()
            val card = newPayBinds[call.string("ncountOrderId")]?.takeIf { it.userId == user.id } ?: throw Failure(30040001, "订单不存在")
            if (call.string("smsCode") != provider.sms[card.phone]) throw Failure(30020004, "验证码错误")
            if (bankcards.any { it.userId == user.id && it.walletType == 2 }) throw Failure(30040004, "该银行卡已绑定")
            newPayBinds -= card.id
            provider.sms.remove(card.phone)
            bankcards += card; null
        }
        // its recharge from that card: the order waits for the SMS code the bank sends to the card's phone
        backend.route("newPay/createPayOrder") { call ->
            val user = call.user()
            val amount = money(call, "tranAmount")
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            val card = bankcards.firstOrNull { it.userId == user.id && it.walletType == 2 } ?: throw Failure(30030006, "请先绑定银行卡")
            val order = Order(state.nextId(), user.id, amount)
            state.orders[order.id] = order
            orderWallets[order.id] = 2
            orderCards[order.id] = card.id
            provider.sendSms(card.phone)
            mapOf("merOrderId" to order.id, "ncountOrderId" to order.id)
        }
        backend.route("newPay/confirmPay") { call ->
            val user = call.user()
            val order = state.orders[call.string("merOrderId")]?.takeIf { it.userId == user.id } ?: throw Failure(30040001, "订单不存在")
            if (!smsOk(call, order.id)) throw Failure(30020004, "验证码错误")
            // the bank charges the card once its SMS code checks out
            provider.pay(order.id); settle(order); null
        }
        backend.route("newPay/checkAccountDetails") { call ->
            val user = call.user()
            mapOf("userId" to user.id, "balAmount" to balance(user.id, 2).toPlainString(),
                "bindCardAgrNoList" to bankcards.filter { it.userId == user.id && it.walletType == 2 }
                    .map { mapOf("bindCardAgrNo" to it.id, "cardNo" to it.cardNo, "bankCode" to it.bank[0]) })
        }
        backend.route("newPay/undoBind") { call ->
            val user = call.user()
            if (!bankcards.removeIf { it.userId == user.id && it.walletType == 2 }) throw Failure(30040005, "银行卡不存在"); null
        }

        // The old wallets (newPay 2, Alipay 3) open on the real name, given here or on record
        for ((path, type) in listOf("newPay/createAccount" to 2, "alipay/createAccount" to 3)) backend.route(path) { call ->
            val user = call.user()
            val real = realNames[user.id] ?: realName(call, "name", "idcard")
            realNames[user.id] = real
            call.string("password")?.let { payPasswords.putIfAbsent(user.id, it) }
            opened.getOrPut(user.id) { ConcurrentHashMap.newKeySet() } += type
            mapOf("id" to state.nextId(), "userId" to user.id, "name" to real.first, "idcardNo" to real.second,
                "phoneNo" to (call.string("phoneNo") ?: user.phone), "status" to 1, "bankCardCount" to 0, "createTime" to time(now))
        }

        // binding the old Alipay wallet (type 3): the app hands Alipay this authorisation, then the code Alipay gave back
        backend.route("alipay/getAlipayAuth") { call ->
            val sign = mapOf("apiname" to "com.alipay.account.auth", "app_id" to "stand-in", "app_name" to "mc", "auth_type" to "AUTHACCOUNT",
                "biz_type" to "openservice", "method" to "alipay.open.auth.sdk.code.get", "pid" to "stand-in", "product_id" to "APP_FAST_LOGIN",
                "scope" to "kuaijie", "sign_type" to "RSA2", "target_id" to call.user().id)
            val info = sign.entries.joinToString("&") { "${it.key}=${it.value}" }
            mapOf("infostr" to info, "sign" to md5(info), "signData" to sign, "signString" to info)
        }
        backend.route("alipay/getAlipayToken") { call ->
            val user = call.user()
            if (provider.alipayCodes.remove(call.string("authCode")) != user.id) throw Failure(30040010, "支付宝授权失败")
            opened.getOrPut(user.id) { ConcurrentHashMap.newKeySet() } += 3; null
        }
        // unbinding the old Alipay wallet (type 3)
        backend.route("alipay/unbindAlipay") { call ->
            if (opened[call.user().id]?.remove(3) != true) throw Failure(30040009, "未绑定支付宝"); null
        }

        // Transfers to a friend: the money leaves once paid and waits a day for the friend to take or refuse it
        backend.route("transfer/sendTransfer") { call -> sendTransfer(call, call.user()) }
        backend.route("transfer/transferDetails") { call ->
            val user = call.user()
            expire()
            val t = transferOf(call, user)
            // the app's statuses: 2 waiting, 1 received, 3 sent back, -2 expired and returned; times in ms
            mapOf("transferAmount" to t.amount.toPlainString(),
                "status" to when (t.status) { 0 -> 2; 1 -> 1; else -> if (t.id in transferRefused) 3 else -2 },
                "createDateTime" to "${transferTimes[t.id] ?: now}", "completeDateTime" to transferDone[t.id]?.toString())
        }
        backend.route("transfer/tranReceive") { call ->
            val user = call.user()
            expire()
            val t = transferOf(call, user)
            synchronized(t) {
                if (t.toId != user.id) throw Failure(30050004, "只有收款人可以收款")
                if (t.status != 0) throw Failure(30050005, if (t.status == -2) "转账已退回" else "转账已领取")
                t.status = 1
                transferDone[t.id] = now
                move(user.id, transferWallets[t.id] ?: 1, t.amount, 5, "转账", "收到${state.users[t.fromId]?.nickname}的转账")
            }
            null
        }
        backend.route("transfer/tranRefuse") { call ->
            val user = call.user()
            expire()
            val t = transferOf(call, user)
            synchronized(t) {
                if (t.toId != user.id) throw Failure(30050004, "只有收款人可以退还")
                if (t.status != 0) throw Failure(30050005, if (t.status == -2) "转账已退回" else "转账已领取")
                t.status = -2
                transferRefused += t.id
                transferDone[t.id] = now
                move(t.fromId, transferWallets[t.id] ?: 1, t.amount, 6, "转账退回")
            }
            null
        }
        backend.route("transfer/uncollectedTransferList") { call ->
            val user = call.user()
            expire()
            // the user's chat with userId (the app sends the user as targetId), both ways; without userId those waiting for the user
            val me = user.id
            val other = call.string("userId")?.takeIf { it.isNotEmpty() }
            state.transfers.values.filter { it.status == 0 && if (other == null) it.toId == me
                else setOf(it.fromId, it.toId) == setOf(me, other) }.sortedBy { transferTimes[it.id] }.map { t ->
                val from = state.users[t.fromId]
                mapOf("id" to t.id.toInt(), "tfrNo" to t.id, "amount" to t.amount.toPlainString(), "status" to t.status,
                    "userId" to t.fromId, "targetId" to t.toId.toInt(), "tfrContent" to transferContent[t.id], "walletType" to (transferWallets[t.id] ?: 1),
                    "sendTime" to (transferTimes[t.id] ?: 0), "createTime" to time(transferTimes[t.id] ?: 0), "completeTime" to 0, "updateTime" to "",
                    "isDel" to 0, "headUrl" to (from?.avatar ?: ""), "userName" to (from?.nickname ?: ""))
            }
        }

        // Red packets: the shares are drawn when the packet is sent
        backend.route("wallet/getMaxRedPacketAmount") { call -> call.user(); mapOf("maxAmount" to MAX_RED_PACKET.toPlainString()) }
        backend.route("redpacket/sendRedpacket") { call -> sendPacket(call, call.user()) }
        // a packet from the Alipay wallet is paid on the provider's page (payType 2, payUrl): it goes out once the provider reports its order paid
        backend.route("alipay/ikudot/sendRedPacketCreatePayOrder") { call ->
            val user = call.user()
            val amount = money(call)
            val order = Order(state.nextId(), user.id, if (call.int("rpktType") == 1) amount.multiply(BigDecimal(call.int("rpktCount") ?: 1)) else amount)
            state.orders[order.id] = order
            orderWallets[order.id] = 3
            packetOrders[order.id] = call
            mapOf("payType" to 2, "orderNo" to order.id, "payUrl" to "${backend.serverUrl}alipay/h5pay?orderNo=${order.id}")
        }
        // the pay types a payment may take: each of the user's open wallets, by its balance (NewPayTypeEnum 1; the Alipay wallet pays on Alipay's page, 4)
        backend.route("wallet/methoditemList") { call ->
            val user = call.user()
            openTypes(user).map { type ->
                mapOf("id" to if (type == 3) 4 else 1, "itemName" to WALLET_NAMES[type], "walletType" to type, "balance" to balance(user.id, type).toPlainString(),
                    "itOpen" to 1, "isSelected" to 0, "isDel" to 0, "status" to 1, "imgName" to "", "createTime" to "", "updateTime" to "")
            }
        }
        // the newPay wallet's own pay types (NewPayTypeEnum): its balance, and a bank card once one is bound to it
        backend.route("wallet/getPayMethodItemList") { call ->
            val user = call.user()
            val open = if (opened[user.id]?.contains(2) == true) 1 else 0
            listOf(1 to "零钱", 2 to "银行卡").map { (id, name) ->
                mapOf("id" to id, "itemName" to name, "walletType" to 2, "balance" to if (id == 1) balance(user.id, 2).toPlainString() else null,
                    "status" to if (id == 1 || bankcards.any { it.userId == user.id && it.walletType == 2 }) open else 0,
                    "itOpen" to open, "isSelected" to 0, "isDel" to 0, "imgName" to "", "createTime" to "", "updateTime" to "")
            }
        }
        // several packets in one request (one per wallet or receiver), sent one after the other
        backend.route("redpacket/sendRedpacketBatch") { call ->
            val user = call.user()
            call.body.getAsJsonArray("body").map { sendPacket(Call(backend, call.path, call.headers, it.asJsonObject), user) }
        }
        // A group's lucky-packet defaults (amount, count), set by its owner or an admin; no values clear them
        backend.route("group/getLuckyRedDefValue") { call ->
            val group = groupOf(call.user(), call.string("groupId"))
            luckyDefaults[group.id] ?: emptyMap<String, String>()
        }
        backend.route("group/setLuckyRedDefValue") { call ->
            val user = call.user()
            val group = groupOf(user, call.string("groupId"))
            if (group.members[user.id] !in setOf(1, 2)) throw Failure(30060010, "仅群主或管理员可设置")
            val amount = call.string("amount")
            val count = call.string("rpktCount")
            if (amount == null || count == null) luckyDefaults.remove(group.id)
            else luckyDefaults[group.id] = mapOf("amount" to amount, "rpktCount" to count)
            null
        }
        for (path in listOf("redpacket/openRedpacket", "redpacket/openMamRedpacket", "group/openGroupRedpacket")) backend.route(path) { call ->
            val user = call.user()
            expire()
            val rpktNo = call.string("rpktNo")
            // type 2 is the tickets' tab: the group's blue-ticket packs, taken as extras takes them
            if (rpktNo == null && call.int("type") == 2) backend.extras.takeAll(user, call.int("openTime"), backend.extras.groupGifts(user, call.string("groupId").orEmpty()))
            else if (rpktNo == null) {
                // a chat's unclaimed packets sent at least openTime minutes ago (0: all)
                val before = now - (call.int("openTime") ?: 0) * 60_000L
                unclaimed(user, call.string("groupId")).filter { redPacketInfo[it.id]!!.sendTime <= before }.mapNotNull { runCatching { grab(user, it) }.getOrNull() }
                    .fold(BigDecimal.ZERO, BigDecimal::add).toPlainString()
            } else grab(user, state.redPackets[rpktNo] ?: throw Failure(30060004, "红包不存在")).toPlainString()
        }
        for (path in listOf("redpacket/getGroupRedpacket", "redpacket/getMamRedpacket")) backend.route(path) { call ->
            val user = call.user()
            expire()
            // a group's packets by groupId, a single chat's by the friend's id
            unclaimed(user, call.string("groupId") ?: call.string("friendId")).map { uncollectedJson(it) }
        }
        backend.route("redpacket/redpacketDetails") { call ->
            val user = call.user()
            expire()
            val rp = state.redPackets[call.string("rpktNo")] ?: throw Failure(30060004, "红包不存在")
            val info = redPacketInfo[rp.id]!!
            val sender = state.users[rp.senderId]
            // the luckiest grab of a lucky packet once all its shares are gone
            val most = if (info.type == 0 && info.status == 1) rp.grabs.values.maxOrNull() else null
            mapOf("rpktNo" to rp.id, "amount" to rp.amount.toPlainString(), "rpktCount" to rp.count, "rpktType" to info.type,
                "rpktContent" to info.content, "status" to if (info.status == 0) 3 else info.status, "userId" to rp.senderId,
                "remarkName" to nameFor(user, rp.senderId), "headUrl" to (sender?.avatar ?: ""), "sendTime" to info.sendTime,
                "completeTime" to 0, "walletType" to info.walletType, "walletName" to WALLET_NAMES[info.walletType],
                "targetType" to if (info.targetType == 2) 2 else 1, "groupName" to state.groups[rp.targetId]?.name,
                "limitUser" to info.specifyIds.map { mapOf("userId" to it, "remarkName" to nameFor(user, it), "headUrl" to (state.users[it]?.avatar ?: "")) },
                "records" to rp.grabs.entries.sortedBy { grabTimes["${rp.id}/${it.key}"] }.map { (id, amount) -> mapOf("userId" to id,
                    "amount" to amount.toPlainString(), "remarkName" to nameFor(user, id), "headUrl" to state.users[id]?.avatar,
                    "receiveTime" to (grabTimes["${rp.id}/$id"] ?: 0L), "isMost" to if (amount == most) 1 else 0) })
        }
        backend.route("wallet/redDetail") { call ->
            val user = call.user()
            mapOf("userId" to user.id, "nickName" to user.nickname, "headUrl" to user.avatar,
                "expendTotal" to state.redPackets.values.filter { it.senderId == user.id }.fold(BigDecimal.ZERO) { s, r -> s + r.amount }.toDouble(),
                "incomeTotal" to state.redPackets.values.mapNotNull { it.grabs[user.id] }.fold(BigDecimal.ZERO, BigDecimal::add).toDouble())
        }
        backend.route("redpacket/getSendRedpacketTotal") { call ->
            val user = call.user()
            mapOf("totalAmount" to state.redPackets.values.filter { it.senderId == user.id }.fold(BigDecimal.ZERO) { s, r -> s + r.amount }.toPlainString())
        }
        backend.route("redpacket/getAcquireRedpacketTotal") { call ->
            val user = call.user()
            mapOf("totalAmount" to state.redPackets.values.mapNotNull { it.grabs[user.id] }.fold(BigDecimal.ZERO, BigDecimal::add).toPlainString())
        }

        // Balance tickets: a part of the balance made into a code that anyone may redeem once
        backend.route("newWallet/tick/postPay") { call ->
            val user = call.user()
            val type = call.int("source") ?: 1
            val amount = call.string("amt")?.toBigDecimalOrNull()?.setScale(2, RoundingMode.DOWN) ?: throw Failure(30020003, "金额不正确")
            if (call.string("password") != payPasswords[user.id]?.let { md5(it) } && call.string("password") != payPasswords[user.id]) {
                if (!payPasswords.containsKey(user.id)) throw Failure(30020001, "请先设置支付密码")
                throw Failure(30020002, "支付密码错误")
            }
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            if (balance(user.id, type) < amount) throw Failure(30020006, "余额不足")
            val tick = Tick(state.nextId().toLong(), user.id, amount, type, "T" + state.nextId() + String.format("%04d", random.nextInt(10000)), now)
            ticks += tick
            move(user.id, type, amount.negate(), 7, "制作余额券")
            tickJson(tick)
        }
        for (path in listOf("newWallet/tick/page", "newWallet/tick/pageByStatus")) backend.route(path) { call ->
            val user = call.user()
            val status = call.int("status")
            page(call, ticks.filter { (it.userId == user.id || it.exchangeUserId == user.id) && (status == null || it.status == status) }
                .sortedByDescending { it.createTime }.map { tickJson(it) })
        }
        backend.route("newWallet/tick/exchangeCoupon") { call ->
            val user = call.user()
            val tick = ticks.firstOrNull { it.code == call.string("couponCode")?.trim() } ?: throw Failure(30070001, "券码不存在")
            synchronized(tick) {
                if (tick.status != 0) throw Failure(30070002, "该券已兑换")
                tick.status = 1
                tick.exchangeUserId = user.id
                tick.exchangeTime = now
                move(user.id, tick.source, tick.amount, 7, "兑换余额券")
            }
            mapOf("amount" to tick.amount.toDouble(), "walletName" to WALLET_NAMES[tick.source])
        }
    }

    /** Sends one red packet for [user]: the checks, the money out of the wallet, and its shares drawn. */
    private fun sendPacket(call: Call, user: User, paidOutside: Boolean = false): Map<String, Any?> {
        if (call.int("targetType") == 2) groupOf(user, call.string("targetId"))
        val type = call.int("walletType") ?: 1
        val rpktType = call.int("rpktType") ?: 0
        val count = call.int("rpktCount") ?: 1
        val amount = money(call)
        if (count < 1) throw Failure(30060001, "请输入红包个数")
        if (amount > MAX_RED_PACKET) throw Failure(30060002, "单个红包金额不能超过${MAX_RED_PACKET.toPlainString()}元")
        // type 1 (normal): amount is each share; else amount is the total
        val total = if (rpktType == 1) amount.multiply(BigDecimal(count)) else amount
        if (total < BigDecimal("0.01").multiply(BigDecimal(count))) throw Failure(30060003, "单个红包金额不能低于0.01元")
        // wallet 1 of the old wallets' send screens (those naming a sendingType) is the SXY wallet: its cashier pays the packet on the token
        // the answer hands it, and the packet goes out once the cashier has paid it; the new wallet's screens pay the in-app wallet 1 at once
        if (type == 1 && !paidOutside && call.string("sendingType") != null) {
            if (user.id !in upayWallets) throw Failure(30020007, "请先开通钱包")
            if (balance(user.id) < total) throw Failure(30020006, "余额不足")
            val auth = cashierOrder(user, "REDPACKET", total)
            cashierPackets[auth.getValue("token")] = call
            return mapOf("authType" to 1, "authData" to auth, "orderTime" to time(now))
        }
        if (!paidOutside) pay(call, user, type, total, call.string("walletPwd"))
        val rp = RedPacket(state.nextId(), user.id, call.string("targetId") ?: "", total, count)
        val specify = call.body.getAsJsonArray("specifyIds")?.map { it.asString } ?: emptyList()
        val info = RedPacketInfo(rpktType, type, call.string("rpktContent") ?: "恭喜发财，大吉大利", call.int("targetType") ?: 1, now, specify)
        info.shares += if (rpktType == 0) split(total, count) else List(count) { total.divide(BigDecimal(count), 2, RoundingMode.DOWN) }
        state.redPackets[rp.id] = rp
        redPacketInfo[rp.id] = info
        move(user.id, type, total.negate(), 3, "发红包", info.content)
        announce(user, rp, info)
        return mapOf("rpktNo" to rp.id, "authType" to null, "authData" to null, "orderTime" to time(now))
    }

    /**
     * Sends a transfer of [user] to a friend. From the SXY wallet (1) its own cashier takes the pay password and pays it:
     * the answer hands the cashier its token, and the transfer goes out once the cashier has paid it ([paidInCashier]).
     * From the others it goes out at once behind the pay password.
     */
    private fun sendTransfer(call: Call, user: User, paidInCashier: Boolean = false): Map<String, Any?> {
        val to = state.users[call.string("targetId")] ?: throw Failure(30050001, "收款人不存在")
        if (to.id == user.id) throw Failure(30050002, "不能给自己转账")
        val type = call.int("walletType") ?: 1
        val amount = money(call)
        if (type == 1 && !paidInCashier) {
            if (user.id !in upayWallets) throw Failure(30020007, "请先开通钱包")
            if (amount.signum() <= 0) throw Failure(30020003, "金额不正确")
            if (balance(user.id) < amount) throw Failure(30020006, "余额不足")
            val auth = cashierOrder(user, "TRANSFER", amount)
            cashierOrders[auth.getValue("token")] = call
            return mapOf("authType" to 1, "authData" to auth)
        }
        if (!paidInCashier) pay(call, user, type, amount, call.string("walletPwd"))
        val t = Transfer(state.nextId(), user.id, to.id, amount)
        state.transfers[t.id] = t
        transferTimes[t.id] = now
        transferWallets[t.id] = type
        transferContent[t.id] = call.string("tfrContent") ?: ""
        move(user.id, type, amount.negate(), 5, "转账", "转账给${to.nickname}")
        // the transfer's message in the friends' chat, both sides
        pushToChat(user, setOf(user.id, to.id), to.id, false, 103001,
            mapOf("transferOrderNo" to t.id, "transferAmount" to amount.toPlainString(), "transfercontent" to transferContent[t.id]))
        return mapOf("tranNo" to t.id, "authType" to null, "authData" to null)
    }

    /** The packet's message in its chat, pushed to everyone in it, the sender too (an exclusive packet names its receivers). */
    private fun announce(user: User, rp: RedPacket, info: RedPacketInfo) {
        val body = mapOf("rpktNo" to rp.id, "redPacketAmount" to rp.amount.toPlainString(), "msgString" to info.content,
            "redPacketType" to info.type, "rpktCount" to rp.count, "walletType" to info.walletType.toString(), "walletName" to WALLET_NAMES[info.walletType],
            "limitUser" to info.specifyIds.map { mapOf("userId" to it, "remarkName" to nameFor(user, it), "headUrl" to (state.users[it]?.avatar ?: "")) })
        val group = info.targetType == 2
        pushToChat(user, if (group) state.groups[rp.targetId]?.members?.keys.orEmpty() else setOf(user.id, rp.targetId), rp.targetId, group,
            if (info.type == 2) 102005 else 102001, body)
    }

    /** A message of [messageType] from [user] in the chat with [targetId], pushed to each of [members]. */
    private fun pushToChat(user: User, members: Set<String>, targetId: String, group: Boolean, messageType: Int, body: Map<String, Any?>) {
        val msgId = UUID.randomUUID().toString()
        for (member in members) backend.socket.notify(member, JsonObject().apply {
            addProperty("msgId", msgId)
            addProperty("messageType", messageType)
            // a friend files the message under its sender
            addProperty("targetId", if (group || member == user.id) targetId else user.id)
            addProperty("targetType", if (group) 2 else 1)
            addProperty("sendId", user.id)
            addProperty("sendName", user.nickname)
            addProperty("sendHeadUrl", user.avatar)
            addProperty("body", Gson().toJson(body))
        })
    }

    /** The withdrawal fee: WITHDRAW_RATE percent of the amount, taken from what reaches the card. */
    private fun fee(user: User, type: Int, amount: BigDecimal): Map<String, Any?> {
        val fee = amount.multiply(WITHDRAW_RATE).movePointLeft(2).setScale(2, RoundingMode.UP)
        return mapOf("balance" to balance(user.id, type).toDouble(), "withRate" to WITHDRAW_RATE.toDouble(), "payRate" to fee.toDouble(),
            "withdrawAmount" to amount.toDouble(), "actualAmount" to amount.subtract(fee).toDouble(), "withChannelFee" to 0.0, "receiptType" to "bank")
    }

    private val orderWallets = ConcurrentHashMap<String, Int>()
    /** Real-name fee orders of the Alipay wallet, to the name and ID card they open it on. */
    private val authOrders = ConcurrentHashMap<String, Pair<String, String>>()
    /** Transfers from the SXY wallet waiting for its cashier to pay their token (paid from that wallet's balance: nothing comes in). */
    private val cashierOrders = ConcurrentHashMap<String, Call>()
    /** SXY withdrawals waiting for its cashier to pay their token out of the wallet. */
    private val cashierWithdrawals: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Red packets from the SXY wallet waiting for its cashier to pay their token (paid from that wallet's balance: nothing comes in). */
    private val cashierPackets = ConcurrentHashMap<String, Call>()
    /** Red packets waiting for their order to be paid on the provider's page. */
    private val packetOrders = ConcurrentHashMap<String, Call>()
    /** Cards waiting for the bank's SMS code of their quick-pay signing. */
    private val signing = ConcurrentHashMap<String, Bankcard>()
    /** A quick-pay order's card: the wallet's own orders', and the store's and web mall's named when they are paid (ExtrasRoutes.payMallOrder). */
    val orderCards = ConcurrentHashMap<String, String>()
    /** ncountOrderId to the newPay card waiting for its SMS code. */
    private val newPayBinds = ConcurrentHashMap<String, Bankcard>()

    /** The bank's SMS code for a quick-pay order, sent to the phone of the order's card (or of the card named, or the user's first). */
    private fun sendOrderSms(call: Call, user: User): Map<String, Any?> {
        val order = quickPayOrder(call, user)
        val card = bankcards.firstOrNull { it.id == (call.string("cardId") ?: orderCards[order]) && it.userId == user.id }
            ?: bankcards.firstOrNull { it.userId == user.id } ?: throw Failure(30040002, "请先绑定银行卡")
        provider.sendSms(card.phone)
        orderCards[order] = card.id
        return mapOf("id" to order.toLongOrNull(), "requestNo" to order)
    }

    /** The order number a quick pay names: the user's own wallet order, or a store or web mall order taken for payment (ExtrasRoutes.mallOrders). */
    private fun quickPayOrder(call: Call, user: User): String =
        call.string("orderNo")?.takeIf { state.orders[it]?.userId == user.id || backend.extras.mallOrders.containsKey(it) } ?: throw Failure(30040001, "订单不存在")

    private fun smsOk(call: Call, orderId: String?): Boolean {
        val card = bankcards.firstOrNull { it.id == orderCards[orderId] } ?: return false
        return call.string("smsCode") != null && call.string("smsCode") == provider.sms[card.phone]
    }

    /** A recharge order turns into money once, when the provider reports it paid. */
    private fun settle(order: Order) = synchronized(order) {
        if (order.status == 0 && order.id in provider.paid) {
            order.status = 1
            // a real-name fee opens the Alipay wallet; the SXY cashier's transfers, packets and withdrawals are paid from its balance; any other order is a recharge
            val real = authOrders.remove(order.id)
            val transfer = cashierOrders.remove(order.id)
            val packet = cashierPackets.remove(order.id)
            if (real != null) {
                realNames.putIfAbsent(order.userId, real)
                opened.getOrPut(order.userId) { ConcurrentHashMap.newKeySet() } += 3
            } else if (transfer != null) sendTransfer(transfer, state.users[order.userId]!!, paidInCashier = true)
            else if (packet != null) sendPacket(packet, state.users[order.userId]!!, paidOutside = true)
            else if (cashierWithdrawals.remove(order.id)) move(order.userId, 1, order.amount.negate(), 2, "提现")
            else move(order.userId, orderWallets[order.id] ?: 1, order.amount, 1, "充值")
            packetOrders.remove(order.id)?.let { sendPacket(it, state.users[order.userId]!!, paidOutside = true) }
        }
    }

    private fun transferOf(call: Call, user: User): Transfer {
        val t = state.transfers[call.string("tranNo")] ?: throw Failure(30050003, "转账不存在")
        if (user.id != t.fromId && user.id != t.toId) throw Failure(30050003, "转账不存在")
        return t
    }

    private fun cashierToken(user: User, business: String): Map<String, String> =
        mapOf("walletId" to user.id, "merchantId" to "stand-in", "businessType" to business, "token" to UUID.randomUUID().toString())

    /** A cashier token for [business] of [amount], booked as an order under the token, which the cashier's paid notice settles. */
    private fun cashierOrder(user: User, business: String, amount: BigDecimal): Map<String, String> =
        cashierToken(user, business).also { val token = it.getValue("token"); state.orders[token] = Order(token, user.id, amount) }

    /**
     * The old wallets under WalletEnum's ids (1 SXY, 2 newPay, 3 Alipay) as the user has them: open once opened,
     * bound once their account is (the SXY wallet on opening, newPay after the face check, Alipay by its authorisation).
     */
    fun oldWallets(user: User): List<Map<String, Any?>> = OLD_WALLET_NAMES.map { (id, name) ->
        val open = if (id == 1) user.id in upayWallets else opened[user.id]?.contains(id) == true
        mapOf("walletId" to id, "walletType" to id, "walletName" to name, "icon" to "", "itOpen" to open,
            "bind" to if (id == 2) user.id in bound else open, "amount" to balance(user.id, id).toPlainString(),
            "balance" to balance(user.id, id).toPlainString(), "isSelected" to 0)
    }

    private fun tickTotal(userId: String) = ticks.filter { it.userId == userId && it.status == 0 }.fold(BigDecimal.ZERO) { s, t -> s + t.amount }

    private fun tickJson(t: Tick) = mapOf(
        "id" to t.id, "userId" to t.userId.toLong(), "amt" to t.amount.toDouble(), "couponCode" to t.code, "source" to t.source,
        "walletName" to WALLET_NAMES[t.source], "walletIcon" to "", "status" to t.status, "isDel" to 0, "createTime" to time(t.createTime),
        "exchangeTime" to t.exchangeTime?.let { time(it) }, "exchangeUserId" to t.exchangeUserId, "updateTime" to time(t.createTime)
    )

    private fun bankOf(cardNo: String?): Array<String> {
        if (cardNo == null || !CARD.matches(cardNo)) throw Failure(30040006, "请输入正确的银行卡号")
        return BANKS.firstOrNull { cardNo.startsWith(it[3]) } ?: throw Failure(30040007, "暂不支持该银行")
    }

    private fun bankJson(b: Array<String>) = mapOf("bankCode" to b[0], "bankName" to b[1], "color" to b[2], "bankIco" to "")
    private fun cardJson(c: Bankcard) = mapOf("id" to c.id, "cardNo" to c.cardNo, "phoneNumber" to c.phone, "walletType" to c.walletType,
        "bankCode" to c.bank[0], "bankName" to c.bank[1], "bankIco" to "")

    companion object {
        const val DAY = 24 * 60 * 60 * 1000L
        val MAX_RED_PACKET = BigDecimal("200.00")
        /** The Alipay wallet's real-name fee. */
        val ALIPAY_AUTH_FEE = BigDecimal("1.00")
        /** Withdrawal fee in percent. */
        val WITHDRAW_RATE = BigDecimal("0.6")
        /** The old wallets' limits of one withdrawal. */
        val WITHDRAW_MIN = BigDecimal("1.00")
        val WITHDRAW_MAX = BigDecimal("5000.00")
        /** The wallet types of WalletType (code to title). */
        val WALLET_NAMES = linkedMapOf(1 to "闲小物钱包", 2 to "微信钱包", 3 to "支付宝钱包", 4 to "第一钱包", 5 to "第二钱包")
        /** The old wallets of WalletEnum (id to name), which the transfers, the old wallet home and the ready data name. */
        val OLD_WALLET_NAMES = linkedMapOf(1 to "SXY钱包", 2 to "新支付钱包", 3 to "支付宝钱包")
        val ID_CARD = Regex("\\d{17}[\\dXx]")
        val PHONE = Regex("1\\d{10}")
        val CARD = Regex("\\d{16,19}")
        /** Banks the stand-in bank serves: code, name, colour, card number prefix (BIN). */
        val BANKS = listOf(
            arrayOf("ICBC", "中国工商银行", "#C7000B", "6222"), arrayOf("CCB", "中国建设银行", "#0066B3", "6217"),
            arrayOf("ABC", "中国农业银行", "#009882", "6228"), arrayOf("BOC", "中国银行", "#B81C22", "6013"),
            arrayOf("CMB", "招商银行", "#D7000F", "6225")
        )

        fun md5(s: String): String = java.security.MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
