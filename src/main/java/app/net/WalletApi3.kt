/*
 * Turns wallet, transfer, red-packet, blue-ticket, bank-card and bill operations into single
 * network calls. Each method builds a parameter map from its arguments and passes it to a service
 * from Net.instance.create, then returns the resulting RxJava Single without subscribing to it, so
 * nothing is sent until the caller subscribes. The methods keep no state between calls and can be
 * called in any order. The one exception is registerWallet, which on success writes to the cached
 * user through activateSxyWallet.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.md532
import com.draneria.xxw.snas.bean.AliPayBean
import com.draneria.xxw.snas.bean.BankCard
import com.draneria.xxw.snas.bean.BillBean
import com.draneria.xxw.snas.bean.BlueTicketDetailBean
import com.draneria.xxw.snas.bean.NewPayAccountBean
import com.draneria.xxw.snas.bean.NewPayBillBean
import com.draneria.xxw.snas.bean.NewPayValidateBean
import com.draneria.xxw.snas.bean.NewWalletInfo
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.PayRateBean
import com.draneria.xxw.snas.bean.PayTokenBean
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.bean.RedPackageReqVo
import com.draneria.xxw.snas.bean.RedPacketDetailBean
import com.draneria.xxw.snas.bean.RedPacketRecord
import com.draneria.xxw.snas.bean.TotalAmountBean
import com.draneria.xxw.snas.bean.TransferDetail
import com.draneria.xxw.snas.bean.TransferReqVo
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.bean.UnCollectedTransferBean
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.util.WalletEnum
import io.reactivex.Single

/**
 * Has no fields, and every method calls Net.instance.create again instead of holding on to a
 * service. The maps use the server's key names, which often differ from the parameter names (for
 * example friendId becomes groupId and rpktNo becomes ticketNo), so a renamed argument must not
 * change its key.
 */
object WalletApi3 {

    /**
     * Only fetchStatus, realNameAuth and getPayPasswordStatus use WalletApi2. The others use
     * AccountApi, BlueTicketApi or FaceVerifyApi.
     */
    fun fetchStatus(): Single<BaseNetBean<String>> {
        return Net.instance.create(WalletApi2::class.java).getStatus()
    }

    fun openFriendTickets(
        friendId: String,
        openTime: Int
    ): Single<BaseNetBean<Any>> {
        // The friend id is sent under the key groupId here, as in openFriendRedPackets.
        // listFriendTickets sends the same kind of id under friendId.
        return Net.instance.create(BlueTicketApi::class.java).openMamGift(
            mapOf("groupId" to friendId, "openTime" to openTime)
        )
    }

    fun unbindAlipay(): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi::class.java).unbindAlipay()
    }

    fun transfer(
        amount: String,
        destId: String,
        msg: String,
        walletType: Int,
        walletPwd: String? = null
    ): Single<BaseNetBean<TransferReqVo>> {
        // walletPwd defaults to null, and unlike in the red-packet methods it is put into the map
        // even then, as a null value. Every other key is always present.
        val map = mapOf(
            "amount" to amount,
            "targetId" to destId,
            "tfrContent" to msg,
            "walletType" to walletType,
            "walletPwd" to walletPwd
        )
        return Net.instance.create(AccountApi::class.java).sendTransfer(map)
    }

    /**
     * tranNo is the same key that receiveTransfer and refuseTransfer use.
     */
    fun getTransferDetail(tranNo: String): Single<BaseNetBean<TransferDetail>> {
        return Net.instance.create(AccountApi::class.java).getTransferDetails(
            mapOf("tranNo" to tranNo)
        )
    }

    fun refuseTransfer(transId: String): Single<BaseNetBean<Any>> {
        // transId goes out under the key tranNo, matching getTransferDetail and
        // receiveTransfer. Its caller is the payee's send-back (TransferDetailViewModel.cancelTransfer).
        return Net.instance.create(AccountApi::class.java).refuseTransfer(
            mapOf("tranNo" to transId)
        )
    }

    fun openWallet(
        walletEnum: WalletEnum,
        name: String?,
        idcard: String?,
        phoneNo: String?,
        password: String?
    ): Single<BaseNetBean<NewWalletInfo>> {
        // linkedMapOf keeps the insertion order idcard, phoneNo, name, password. An argument that
        // is null or empty is left out entirely; for example, name = "" with the others set gives
        // a map of three keys.
        val map = linkedMapOf<String, Any>()
        if (!idcard.isNullOrEmpty()) map["idcard"] = idcard
        if (!phoneNo.isNullOrEmpty()) map["phoneNo"] = phoneNo
        if (!name.isNullOrEmpty()) map["name"] = name
        // Only this method runs the password through md532() before sending. setPaymentPassword,
        // changePassword and both withdraw methods send their password strings as given.
        if (!password.isNullOrEmpty()) map["password"] = password.md532()
        // Only WALLET_ALIPAY goes to createAlipayAccount. Every other WalletEnum value, WALLET_SXY
        // included, goes to createNewPayAccount with the same map.
        val result = if (walletEnum == WalletEnum.WALLET_ALIPAY) {
            Net.instance.create(AccountApi::class.java).createAlipayAccount(map)
        } else {
            Net.instance.create(AccountApi::class.java).createNewPayAccount(map)
        }
        return result
    }

    fun openFriendRedPackets(
        friendId: String,
        openTime: Int
    ): Single<BaseNetBean<Any>> {
        // Same key layout as openFriendTickets, but it goes to AccountApi instead of
        // BlueTicketApi. openGroupRedPackets adds a type key to this layout.
        return Net.instance.create(AccountApi::class.java).openMamRedPacket(
            mapOf("groupId" to friendId, "openTime" to openTime)
        )
    }

    fun updateProfile(
        mobile: String?,
        nickName: String?
    ): Single<BaseNetBean<Any>> {
        // Only null arguments are left out; an empty string is still sent. This differs from
        // openWallet, which also drops empty strings. If both arguments are null, an empty map is
        // sent.
        val map = hashMapOf<String, Any>()
        if (mobile != null) map["mobile"] = mobile
        if (nickName != null) map["nickName"] = nickName
        return Net.instance.create(AccountApi::class.java).updateUpayWalletInfo(map)
    }

    fun undoBind(): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi::class.java).undoBind()
    }

    fun verifyFace(
        phone: String,
        faceImageUrl: String
    ): Single<BaseNetBean<Any>> {
        val map = hashMapOf<String, Any>()
        // An empty phone is left out, but imgFileUrl is always sent, even when empty.
        if (phone.isNotEmpty()) map["phoneNo"] = phone
        map["imgFileUrl"] = faceImageUrl
        return Net.instance.create(FaceVerifyApi::class.java).facePersonVerify(map)
    }

    fun registerWallet(
        idCardNo: String,
        mac: String,
        mobile: String,
        name: String,
        profession: String
    ): Single<BaseNetBean<Any>> {
        // All five values are required and sent as given, with no emptiness checks.
        return Net.instance.create(AccountApi::class.java).createUpayWallet(
            mapOf("idCardNo" to idCardNo, "mobile" to mobile, "name" to name, "mac" to mac, "profession" to profession)
        ).doOnSuccess {
            // Runs only on a successful answer: a refused registration comes as an HTTP error with
            // the code in its body (SxyWalletViewModel's onError reads it), so the cached user is
            // marked as having an open SXY wallet only once the server opened it.
            activateSxyWallet(it)
        }
    }

    /**
     * Marks the SXY wallet of the cached user as opened and saves the user again.
     */
    fun activateSxyWallet(bean: BaseNetBean<*>) {
        // The user is read and saved through the same UserCache.getInstanceLazy() accessor, and
        // the flag is changed on the object that is read before it is saved.
        val user = UserCache.getInstanceLazy().user
        // If activeWallets is null, no entry is changed, but the user is still saved below.
        user.activeWallets?.forEach {
            // Entries are matched by the enum's id. Every matching entry is flagged, not just the
            // first one.
            if (it.walletType == WalletEnum.WALLET_SXY.id) {
                it.itOpen = true
            }
        }
        UserCache.getInstanceLazy().saveUser2(user)
    }

    fun realNameAuth(
        payName: String,
        payCertNo: String,
        payMobile: String
    ): Single<BaseNetBean<String>> {
        // The three identity fields are always sent, even when empty.
        return Net.instance.create(WalletApi2::class.java).realNameAuth(
            hashMapOf<String, Any>().apply {
                this["payName"] = payName
                this["payCertNo"] = payCertNo
                this["payMobile"] = payMobile
            }
        )
    }

    fun setPaymentPassword(
        password: String,
        validateNum: String
    ): Single<BaseNetBean<Any>> {
        // Both values are sent as given. Compare changePassword, which can also send the old
        // password.
        return Net.instance.create(AccountApi::class.java).setPaymentPassword(
            mapOf("password" to password, "validateNum" to validateNum)
        )
    }

    fun changePassword(
        password: String,
        validateNum: String,
        oldPwd: String
    ): Single<BaseNetBean<Any>> {
        val map = hashMapOf<String, Any>()
        map["password"] = password
        map["validateNum"] = validateNum
        // password and validateNum are always sent; oldPassword is added only when it is not
        // empty.
        if (oldPwd.isNotEmpty()) map["oldPassword"] = oldPwd
        return Net.instance.create(AccountApi::class.java).changePassword(map)
    }

    fun openTicket(rpktNo: String): Single<BaseNetBean<Any>> {
        // rpktNo goes out as ticketNo, the key getBlueTicketDetail also uses.
        return Net.instance.create(BlueTicketApi::class.java).openGift(
            mapOf("ticketNo" to rpktNo)
        )
    }

    fun sendRedPacket(
        rpktContent: String?,
        amount: String,
        rpktCount: Int,
        rpktType: Int,
        specifyIds: Array<String>?,
        targetId: String,
        targetType: Int,
        walletPwd: String?,
        walletType: Int,
        sendingType: Int
    ): Single<BaseNetBean<AliPayBean>> {
        // sendRedPacket, sendRedPacketWithValidate and sendRedPacketWithToken build the same map
        // and differ only in the endpoint and the response type: AliPayBean,
        // RedPackageReqVo<NewPayValidateBean> or RedPackageReqVo<PayTokenBean>. A key change in
        // one of them has to be made in the other two as well. The seven keys given here are
        // always present.
        val map = mutableMapOf<String, Any>(
            "amount" to amount,
            "rpktCount" to rpktCount,
            "rpktType" to rpktType,
            "targetId" to targetId,
            "targetType" to targetType,
            "walletType" to walletType,
            "sendingType" to sendingType
        )
        // walletPwd is left out when it is null or empty, not sent as null as in transfer.
        if (!walletPwd.isNullOrEmpty()) map["walletPwd"] = walletPwd
        // rpktContent is therefore always present: an empty or null text is replaced by the fixed
        // default text below.
        if (!rpktContent.isNullOrEmpty()) {
            map["rpktContent"] = rpktContent
        } else {
            map["rpktContent"] = "恭喜发财,财源广进!"
        }
        // The array is put in as is, and only when it is not null. An empty array is still sent.
        if (specifyIds != null) map["specifyIds"] = specifyIds
        return Net.instance.create(AccountApi::class.java).createAlipayRedPacketOrder(map)
    }

    fun sendRedPacketWithValidate(
        rpktContent: String?,
        amount: String,
        rpktCount: Int,
        rpktType: Int,
        specifyIds: Array<String>?,
        targetId: String,
        targetType: Int,
        walletPwd: String?,
        walletType: Int,
        sendingType: Int
    ): Single<BaseNetBean<RedPackageReqVo<NewPayValidateBean>>> {
        // Same map as sendRedPacket, including the default text and the optional walletPwd and
        // specifyIds. Only the endpoint and response type differ.
        val map = mutableMapOf<String, Any>(
            "amount" to amount,
            "rpktCount" to rpktCount,
            "rpktType" to rpktType,
            "targetId" to targetId,
            "targetType" to targetType,
            "walletType" to walletType,
            "sendingType" to sendingType
        )
        if (!walletPwd.isNullOrEmpty()) map["walletPwd"] = walletPwd
        if (!rpktContent.isNullOrEmpty()) {
            map["rpktContent"] = rpktContent
        } else {
            map["rpktContent"] = "恭喜发财,财源广进!"
        }
        if (specifyIds != null) map["specifyIds"] = specifyIds
        return Net.instance.create(AccountApi::class.java).sendRedPacket(map)
    }

    fun sendRedPacketWithToken(
        rpktContent: String?,
        amount: String,
        rpktCount: Int,
        rpktType: Int,
        specifyIds: Array<String>?,
        targetId: String,
        targetType: Int,
        walletPwd: String?,
        walletType: Int,
        sendingType: Int
    ): Single<BaseNetBean<RedPackageReqVo<PayTokenBean>>> {
        // Same map as sendRedPacket. The response wraps a PayTokenBean instead of a validation
        // bean.
        val map = mutableMapOf<String, Any>(
            "amount" to amount,
            "rpktCount" to rpktCount,
            "rpktType" to rpktType,
            "targetId" to targetId,
            "targetType" to targetType,
            "walletType" to walletType,
            "sendingType" to sendingType
        )
        if (!walletPwd.isNullOrEmpty()) map["walletPwd"] = walletPwd
        if (!rpktContent.isNullOrEmpty()) {
            map["rpktContent"] = rpktContent
        } else {
            map["rpktContent"] = "恭喜发财,财源广进!"
        }
        if (specifyIds != null) map["specifyIds"] = specifyIds
        return Net.instance.create(AccountApi::class.java).sendRedPacketWithToken(map)
    }

    fun receiveRedPacket(rpktNo: String): Single<BaseNetBean<Any>> {
        // rpktNo is sent under its own name, as getRedPacketDetail does. The blue-ticket calls
        // rename it instead.
        return Net.instance.create(AccountApi::class.java).openRedPacket(
            mapOf("rpktNo" to rpktNo)
        )
    }

    fun listUnCollectedTickets(
        groupId: String
    ): Single<BaseNetBean<List<UnCollectedRedPacketBean>>> {
        // Blue tickets come back as UnCollectedRedPacketBean lists, the same type the red-packet
        // list calls return.
        return Net.instance.create(BlueTicketApi::class.java).getGroupGift(
            mapOf("groupId" to groupId)
        )
    }

    fun getBlueTicketDetail(
        rpktNo: String
    ): Single<BaseNetBean<BlueTicketDetailBean>> {
        // Same key mapping as openTicket: rpktNo goes out as ticketNo.
        return Net.instance.create(BlueTicketApi::class.java).getGiftDetails(
            mapOf("ticketNo" to rpktNo)
        )
    }

    fun listUnCollectedRedPackets(
        groupId: String
    ): Single<BaseNetBean<List<UnCollectedRedPacketBean>>> {
        return Net.instance.create(AccountApi::class.java).getGroupRedPackets(
            mapOf("groupId" to groupId)
        )
    }

    fun listFriendTickets(
        friendId: String
    ): Single<BaseNetBean<List<UnCollectedRedPacketBean>>> {
        // Uses the key friendId, while openFriendTickets sends a friend id under groupId.
        return Net.instance.create(BlueTicketApi::class.java).getMamGift(
            mapOf("friendId" to friendId)
        )
    }

    fun listFriendRedPackets(
        friendId: String
    ): Single<BaseNetBean<List<UnCollectedRedPacketBean>>> {
        return Net.instance.create(AccountApi::class.java).getMamRedPacket(
            mapOf("friendId" to friendId)
        )
    }

    fun listUnCollectedTransfers(
        targetId: String,
        userId: String
    ): Single<BaseNetBean<List<UnCollectedTransferBean>>> {
        // Both ids are required and sent as given.
        return Net.instance.create(AccountApi::class.java).getUncollectedTransfers(
            mapOf("targetId" to targetId, "userId" to userId)
        )
    }

    fun receiveTransfer(transId: String): Single<BaseNetBean<Any>> {
        // transId goes out as tranNo, the same mapping as refuseTransfer.
        return Net.instance.create(AccountApi::class.java).receiveTransfer(
            mapOf("tranNo" to transId)
        )
    }

    fun sendGroupRedPacket(
        amount: String,
        rpktCount: Int,
        targetId: String,
        targetType: Int,
        walletType: Int
    ): Single<BaseNetBean<NewPayValidateBean>> {
        // Unlike the sendRedPacket family, this sends no password, text, type or specifyIds. All
        // five keys are always present.
        return Net.instance.create(AccountApi::class.java).createPayRedPacketOrder(
            mapOf(
                "amount" to amount,
                "rpktCount" to rpktCount,
                "targetId" to targetId,
                "targetType" to targetType,
                "walletType" to walletType
            )
        )
    }

    fun getAlipayUserInfo(): Single<BaseNetBean<Map<String, String>>> {
        // The request carries an empty map. The result is a map of strings rather than a typed
        // bean.
        return Net.instance.create(AccountApi::class.java).getAlipayUserInfoStrings(emptyMap<String, String>())
    }

    fun verifyAuthCode(authCode: String): Single<BaseNetBean<Any>> {
        return Net.instance.create(AccountApi::class.java).getAlipayToken(
            hashMapOf<String, Any>().apply {
                this["authCode"] = authCode
            }
        )
    }

    fun getGroupStatus(groupId: String): Single<BaseNetBean<Int>> {
        // Returns a plain Int. What its values mean is not defined here.
        return Net.instance.create(BlueTicketApi::class.java).checkGiftOpen(
            mapOf("groupId" to groupId)
        )
    }

    fun validateBankCard(
        cardNo: String,
        mobileNo: String
    ): Single<BaseNetBean<NewPayValidateBean>> {
        // Both values are sent under the same names. The response is a NewPayValidateBean, the
        // type createRechargePayOrder and sendGroupRedPacket also return.
        return Net.instance.create(AccountApi::class.java).bindCard(
            mapOf("cardNo" to cardNo, "mobileNo" to mobileNo)
        )
    }

    fun confirmRecharge(
        merOrderId: String,
        ncountOrderId: String,
        smsCode: String
    ): Single<BaseNetBean<Any>> {
        // Adds the fixed value CAPITEL_RECHARGE under orderNumberEnum to the caller's three
        // values. submitForm reaches the same confirmPay endpoint but adds nothing.
        return Net.instance.create(AccountApi::class.java).confirmPay(
            mapOf(
                "merOrderId" to merOrderId,
                "ncountOrderId" to ncountOrderId,
                "smsCode" to smsCode,
                "orderNumberEnum" to "CAPITEL_RECHARGE"
            )
        )
    }

    fun confirmOrderSms(
        ncountOrderId: String,
        smsCode: String
    ): Single<BaseNetBean<Any>> {
        // Sends only the order id and SMS code, to confirmBind instead of confirmPay.
        return Net.instance.create(AccountApi::class.java).confirmBind(
            mapOf("ncountOrderId" to ncountOrderId, "smsCode" to smsCode)
        )
    }

    fun getAccountInfo(): Single<BaseNetBean<NewPayAccountBean>> {
        return Net.instance.create(AccountApi::class.java).checkAccountDetails()
    }

    fun getBankCard(): Single<BaseNetBean<BankCard>> {
        return Net.instance.create(AccountApi::class.java).getNewPayBankCard()
    }

    fun withdraw(
        amount: String,
        password: String
    ): Single<BaseNetBean<Any>> {
        // Uses the keys amount and password with String values on the same withdraw endpoint as
        // withdrawWithWalletPwd, which sends tranAmount as a Double and walletPwd.
        return Net.instance.create(AccountApi::class.java).withdraw(
            mapOf("amount" to amount, "password" to password)
        )
    }

    fun withdrawWithWalletPwd(
        amount: Double,
        password: String
    ): Single<BaseNetBean<Any>> {
        // The amount goes out as a Double, so a caller holding a String must convert it first. For
        // example, "10.50" becomes 10.5.
        return Net.instance.create(AccountApi::class.java).withdraw(
            mapOf("tranAmount" to amount, "walletPwd" to password)
        )
    }

    fun getPayPasswordStatus(): Single<BaseNetBean<Boolean>> {
        return Net.instance.create(WalletApi2::class.java).getPayPasswordStatus()
    }

    fun listPayTypes(): Single<BaseNetBean<List<NewPayTypeBean>>> {
        // Takes no parameters. The list type NewPayTypeBean comes from the core bean package, not
        // the wallet package.
        return Net.instance.create(AccountApi::class.java).getPayMethodItems()
    }

    fun createRechargePayOrder(
        money: String
    ): Single<BaseNetBean<NewPayValidateBean>> {
        // Here tranAmount is a String, unlike withdrawWithWalletPwd, where the same key carries a
        // Double.
        return Net.instance.create(AccountApi::class.java).createPayOrder(
            mapOf("tranAmount" to money)
        )
    }

    fun getBillsByMonth(
        pageIndex: Int,
        pageSize: Int,
        yearMonth: Long,
        walletType: Int
    ): Single<BaseNetBean<PageBean<NewPayBillBean>>> {
        // All four values are always sent. yearMonth is a Long, while fetchBills filters by
        // startDateTime and endDateTime strings on a different endpoint.
        return Net.instance.create(AccountApi::class.java).getNewPayBillPage(
            mapOf(
                "pageIndex" to pageIndex,
                "pageSize" to pageSize,
                "walletType" to walletType,
                "yearMonth" to yearMonth
            )
        )
    }

    fun getRechargeOrder(
        amount: String
    ): Single<BaseNetBean<AliPayBean>> {
        // amount stays a String here, while requestPayToken sends a Double under the same key.
        return Net.instance.create(AccountApi::class.java).createAlipayRechargeOrder(
            mapOf("amount" to amount)
        )
    }

    fun fetchSentRedPacketRecords(
        queryDate: String?,
        pageIndex: Int,
        pageSize: Int,
        walletType: WalletEnum?
    ): Single<BaseNetBean<PageBean<RedPacketRecord>>> {
        // queryDate and walletType are left out when null. pageIndex and pageSize are always sent.
        val map = hashMapOf<String, Any>()
        if (queryDate != null) map["queryDate"] = queryDate
        map["pageIndex"] = pageIndex
        map["pageSize"] = pageSize
        // The enum is sent as its id, not its name.
        if (walletType != null) map["walletType"] = walletType.id
        return Net.instance.create(AccountApi::class.java).getSentRedPacketList(map)
    }

    fun getReceivedTotal(
        walletType: WalletEnum?,
        queryDate: String?
    ): Single<BaseNetBean<TotalAmountBean>> {
        // Both filters are optional; with both null, an empty map is sent.
        val map = hashMapOf<String, Any>()
        if (queryDate != null) map["queryDate"] = queryDate
        if (walletType != null) map["walletType"] = walletType.id
        return Net.instance.create(AccountApi::class.java).getReceivedRedPacketTotal(map)
    }

    fun fetchReceivedRedPacketRecords(
        queryDate: String?,
        pageIndex: Int,
        pageSize: Int,
        walletType: WalletEnum?
    ): Single<BaseNetBean<PageBean<RedPacketRecord>>> {
        // Same parameters as fetchSentRedPacketRecords, sent to the received list's endpoint.
        val map = hashMapOf<String, Any>()
        if (queryDate != null) map["queryDate"] = queryDate
        map["pageIndex"] = pageIndex
        map["pageSize"] = pageSize
        if (walletType != null) map["walletType"] = walletType.id
        return Net.instance.create(AccountApi::class.java).getReceivedRedPacketList(map)
    }

    fun getRedPacketDetail(
        rpktNo: String
    ): Single<BaseNetBean<RedPacketDetailBean>> {
        // Uses the same rpktNo key as receiveRedPacket.
        return Net.instance.create(AccountApi::class.java).getRedPacketDetails(
            mapOf("rpktNo" to rpktNo)
        )
    }

    fun getSentTotal(
        walletType: WalletEnum?,
        queryDate: String?
    ): Single<BaseNetBean<TotalAmountBean>> {
        // Same optional filters as getReceivedTotal.
        val map = hashMapOf<String, Any>()
        if (queryDate != null) map["queryDate"] = queryDate
        if (walletType != null) map["walletType"] = walletType.id
        return Net.instance.create(AccountApi::class.java).getSentRedPacketTotal(map)
    }

    fun submitForm(
        params: Map<String, Any>
    ): Single<BaseNetBean<Any>> {
        // The caller's map is sent unchanged; no key, such as orderNumberEnum, is added.
        return Net.instance.create(AccountApi::class.java).confirmPay(params)
    }

    fun listWallets(
        targetType: Int
    ): Single<BaseNetBean<List<WalletBean>>> {
        // targetType selects which wallets are offered for red packets. listAllWallets takes no
        // filter.
        return Net.instance.create(AccountApi::class.java).getSupportedRedPacketWallets(
            mapOf("targetType" to targetType)
        )
    }

    fun requestPayToken(
        amount: Double
    ): Single<BaseNetBean<PayTokenBean>> {
        // amount is a Double. requestWithdrawToken sends the same shape to the withdraw order
        // endpoint.
        return Net.instance.create(AccountApi::class.java).createUpayRechargeOrder(
            mapOf("amount" to amount)
        )
    }

    fun requestWithdrawToken(
        amount: Double
    ): Single<BaseNetBean<PayTokenBean>> {
        // Same map as requestPayToken; only the endpoint differs.
        return Net.instance.create(AccountApi::class.java).createUpayWithdrawOrder(
            mapOf("amount" to amount)
        )
    }

    fun getPayToken(
        businessType: String
    ): Single<BaseNetBean<PayTokenBean>> {
        // The business type string is sent as given.
        return Net.instance.create(AccountApi::class.java).createUpayToken(
            mapOf("businessType" to businessType)
        )
    }

    fun fetchBills(
        pageIndex: Int,
        pageSize: Int,
        startDate: String,
        endDate: String
    ): Single<BaseNetBean<PageBean<BillBean>>> {
        // startDate and endDate go out as startDateTime and endDateTime. All four keys are always
        // sent.
        return Net.instance.create(AccountApi::class.java).getAccountHistory(
            mapOf(
                "pageIndex" to pageIndex,
                "pageSize" to pageSize,
                "startDateTime" to startDate,
                "endDateTime" to endDate
            )
        )
    }

    fun getPayUserInfo(
        walletType: Int
    ): Single<BaseNetBean<PayUserInfoBean>> {
        // walletType is a raw Int here, while getWithdrawRate and getPayRate take a WalletEnum and
        // send its id. getCurrentPayUser sends no parameters.
        return Net.instance.create(AccountApi::class.java).getWallet(
            mapOf("walletType" to walletType)
        )
    }

    fun getCurrentPayUser(): Single<BaseNetBean<PayUserInfoBean>> {
        return Net.instance.create(AccountApi::class.java).queryUpayWallet()
    }

    fun getWithdrawRate(
        amount: Double,
        walletType: WalletEnum
    ): Single<BaseNetBean<PayRateBean>> {
        // Both values are always sent, with walletType converted to its id.
        return Net.instance.create(AccountApi::class.java).getWithdrawalFee(
            mapOf("amount" to amount, "walletType" to walletType.id)
        )
    }

    fun getPayRate(
        amount: Double,
        walletType: WalletEnum
    ): Single<BaseNetBean<PayRateBean>> {
        // Same map as getWithdrawRate, sent to the recharge rate endpoint.
        return Net.instance.create(AccountApi::class.java).getRechargeRate(
            mapOf("amount" to amount, "walletType" to walletType.id)
        )
    }

    fun listAllWallets(): Single<BaseNetBean<List<WalletBean>>> {
        return Net.instance.create(AccountApi::class.java).getSupportedWallets()
    }

    fun openGroupRedPackets(
        groupId: String,
        openTime: Int,
        type: Int
    ): Single<BaseNetBean<Any>> {
        // Like openFriendRedPackets but with an extra type key. All three values are always sent.
        return Net.instance.create(AccountApi::class.java).openGroupRedPacket(
            mapOf("groupId" to groupId, "openTime" to openTime, "type" to type)
        )
    }
}
