/*
 * Defines every chat message and notification kind as an enum constant that pairs a numeric type
 * code with a small state value, and turns a raw code back into its constant. Callers write
 * MessageTypeEnum(code), and the companion's invoke operator compares that code with each
 * constant's typeInt in turn, falling back to UNKNOWN. A constant is reachable from a number only
 * if it has its own branch in that lookup, so adding a type means adding both an entry here and a
 * matching branch below. The state field is not read in this file and only takes the values 0, 3
 * or 7.
 */
package com.draneria.im.db.constant

/**
 * typeInt is the code the companion lookup matches on and must stay unique across constants,
 * because the lookup returns the first branch whose code equals the input and a duplicate would
 * hide the later constant. When an entry passes only one argument, state falls back to 0, so
 * MSG_READ(101009) has state 0 while MSG_BACK(101008,3) has state 3.
 */
enum class MessageTypeEnum(
    val typeInt: Int,
    val state: Int = 0
) {

    //未知
    UNKNOWN(0, 3),

    //通知类
    NOTICE_TEXT(100001, 3), //文字广播
    NOTICE_URL(100002,3),   // 带连接广播
    NOTICE_REDPACKAGE_BACK(100003,3),  //红包退款提醒
    NOTICE_TRANSFER_BACK(100004,3),   //转账退款提醒
    NOTICE_GROUP_ADD_ASK(100005,3),   //入群申请待审核提醒
    NOTICE_GROUP_EXIT(100006,3),      //群成员退群提醒
    NOTICE_FRIEND_ADD_ASK(100007,3),  //添加好友请求提醒
    NOTICE_GROUP_JOIN(100008,3),      //有成员入群提醒
    NOTICE_REDPACKAGE_ERROR(100009,3),    //未达到玩法要求红包问题提示
    NOTICE_NEW_APP_VERSION(100010,3),  //发现新版本提示
    /**
     * NOTICE_REPORT, NOTICE_BLUETICKET_BACK, NOTICE_GROUP_PRIVILEGE and GROUP_CLONE_AUTH are
     * listed in this group but use 101xxx codes like the message group below; lookup goes only by
     * number, so the group an entry is listed under has no effect on what a code resolves to.
     */
    NOTICE_REPORT(101014,3),                 //消息举报提示
    NOTICE_BLUETICKET_BACK(101019,3),  //蓝票红包退款提醒
    NOTICE_GROUP_PRIVILEGE(101020,3), //群组权限变更通知
    /**
     * 100011 to 100016 continue the 1000xx sequence above, but no constant uses 100013, so
     * invoke(100013) yields UNKNOWN.
     */
    DISBAND_GROUP_CHAT(100011,3),     //解散群聊
    MIN_NOTICE_TEXT(100012,3),        //最小化提示
    MESSAGE_BLOCK(100014,3),                         //私聊失败消息屏蔽提示
    GROUP_CLONE_SUCCESS(100015,3),  //群聊克隆成功收到新群的通知
    GROUP_CLONE_AUTH(101013,3),                       //群聊克隆权限变更通知
    FRIEND_CLONE_SUCCESS(100016,3), //私聊克隆成功收到新群的通知

    //消息类
    MSG_TEXT(101001,7),//IMPORT,文本
    MSG_IMG(101002,7),//IMPORT,图片
    MSG_VOICE(101003,7),//IMPORT,语音
    MSG_VIDEO(101004,7),//IMPORT,视频
    /**
     * Only the code is passed here and on the next line, so both face entries carry state 0,
     * unlike the text and image entries around them.
     */
    MSG_FACE_MSG_MINI(101005),//表情消息
    MSG_FACE_MSG_BIG(101006),//大表情消息
    MSG_VCARD(101007,7),//IMPORT,名片
    MSG_BACK(101008,3),//收到撤回消息
    MSG_READ(101009),//消息已读
    /**
     * No constant uses 101010, which falls between MSG_READ and MSG_DELETE, so that code resolves
     * to UNKNOWN.
     */
    MSG_DELETE(101011,3),//删除消息
    MSG_RECALL_REQUEST(101012,3),//请求撤回消息
    MSG_EMOJI(101015,3),/** 只是来显示的表情状态 */
    NOTICE_PWD_MODIFY(101016,3), //密码修改提醒
    NOTICE_REPORT_REJECT(101017,3), //消息举报失败   失败原因不传
    NOTICE_REPORT_SUCCESS(101018,3), //消息举报成功  成功原因不传
    NOTICE_MERCHANT_IN_SUCCESS(101021,3), //尊贵的商家您已通过认证

    //红包类
    REDPACKAGE_RANDOM(102001,3),//红包来了
    REDPACKAGE_RECEIVE(102002,3),//已被领取
    /**
     * Unlike the other four red packet entries, this one omits state and so carries 0; the blue
     * ticket and transfer expiry entries follow the same pattern.
     */
    REDPACKAGE_EXPIRE(102003),//已过期
    REDPACKAGE_OVER(102004,3),//已被领完
    REDPACKAGE_ASSIGN(102005,3),//请收取专享红包

    //蓝票赠送类
    BLUE_TICKET_GIFT_RANDOM(111001, 3),//红包来了

    /**
     * Blue ticket gift codes 111001 to 111005 mirror the red packet codes 102001 to 102005 one for
     * one, including the default state on the expiry entry.
     */
    BLUE_TICKET_GIFT_RECEIVE(111002,3),//已被领取

    BLUE_TICKET_GIFT_EXPIRE(111003),//已过期

    BLUE_TICKET_GIFT_OVER(111004,3),//已被领完

    BLUE_TICKET_GIFT_ASSIGN(111005,3),//请收取专享红包

    //转账
    TRANSFER_MSG(103001,3),//转账消息
    /**
     * Only the opening transfer message sets state 3; the receive, reject and expire results all
     * keep the default 0.
     */
    TRANSFER_RECEIVE(103002),//转账已领取
    TRANSFER_REJECT(103003),//已拒绝
    TRANSFER_EXPIRE(103004),//已过期

    //好友添加
    FRIEND_ASK(104001),//私聊添加好友申请
    FRIEND_AGREE(104002,3),//私聊添加好友申请同意
    FRIEND_ASK_REJECT(104003,3),//私聊添加好友申请拒绝
    FRIEND_BUILD(104004),//私聊好友建立通知最新

    /**
     * FRIEND_ASK, FRIEND_BUILD and the three relationship reminders starting here keep state 0,
     * while the agree, reject and not-a-friend entries pass 3.
     */
    FRIEND_RELIEVE(104005),//解除好友关系提醒
    FRIEND_BLACK(104006),//私聊拉入黑名单提醒
    FRIEND_RELIEVE_BLACK(104007),//私聊移除黑名单提醒
    FRIEND_RELIEVE_MSG(104008,3),//私聊不是好友提醒

    //群聊成员
    GROUP_JOIN_ME(105001,3),//我加入群聊
    GROUP_JOIN_OTHER(105002,3),//["xxxx", "xxxx"]邀请xxxx入群
    GROUP_FORCED_OUT(105003,3),//你已被移除群聊
    GROUP_ASK_IN(105004,3),  //你的群聊申请等待群主审核
    GROUP_ASK_IN_PASS(105005,3),//你已被批准加入群聊
    GROUP_ASK_IN_REJECT(105006,3),//已拒绝你加入群聊
    GROUP_INVITE_JOIN(105007,3),//["xxx", "xxx"]邀请你入群
    GROUP_MODIFY_NAME(105008,3),//群主xxxx将群名改为xxoo
    GROUP_MODIFY_HEAD_IMG(105009,3),//群主更换群头像
    GROUP_BAN_TALK(105010,3),//群主/管理员禁言黄色禁言
    GROUP_BAN_TALK_RELIEVE(105011,3),//群主/管理员解除禁言黄色解除禁言
    /**
     * This is the only group entry with state 7, the same value the IMPORT message types use.
     */
    GROUP_AT_MSG(105012,7),//IMPORT,有成员@你
    GROUP_SET_MANAGE(105013,3),//xxx被群主设置为管理员
    GROUP_REM_MANAGE(105014,3),//xxx被撤销管理员
    GROUP_SCREENSHOT_MSG(105015,3),//xxx 在群里截了图
    GROUP_QRCODE_OPEN(105016,3),//群主开启群二维码
    GROUP_QRCODE_CLOSE(105017,3),//群主关闭群二维码
    GROUP_DISABLED(105018,3),//你被禁言（全员禁言）
    /**
     * GROUP_BREAK omits state and carries 0, unlike nearly all of its neighbours in this block.
     */
    GROUP_BREAK(105019),//群被禁用
    GROUP_EXPEL(105020,3),//你被群主移出群聊
    GROUP_MODIFY_MARKNAME(105021,3),//修改群聊标记名称
    GROUP_MODIFY_DESC(105022,3),     //修改群描述
    GROUP_TRANS(105023,3),           //群转让
    GROUP_AGREE_TRANS(105024,3),     //群转让同意
    GROUP_REFUND_TRANS(105025,3),    //群转让撤销
    JOIN_GROUP_BY_QR(105026,3),      //通过二维码方式加入群聊
    GROUP_ALL_BAN_TALK(105027,3),    //全员禁言
    GROUP_ALL_BAN_TALK_RELIEVE(105028,3), //解除全员禁言
    /**
     * The member protection switches and the red packet visibility switches below all keep state
     * 0, while most other group settings in this block pass 3.
     */
    TURN_ON_GROUP_MEMBER_PROTECTION(105029),  //群成员保护已经开启
    TURN_OFF_GROUP_MEMBER_PROTECTION(105030), //群成员保护已经关闭
    TURN_ON_GROUP_VIEW_RED_PACKET_AMOUNT(105031), //查看群成员抢红包的总金额已经开启
    TURN_OFF_GROUP_VIEW_RED_PACKET_AMOUNT(105032), //查看群成员抢红包的总金额已经关闭
    /**
     * 105042 and 105043 are declared between 105032 and 105040, so the order of constants in this
     * block does not follow their codes; the lookup depends only on the codes.
     */
    TURN_ON_GROUP_VIEW_RED_PACKET_COUNT(105042), //查看领取金额手气最佳和红包数量已经开启
    TURN_OFF_GROUP_VIEW_RED_PACKET_COUNT(105043), //查看领取金额手气最佳和红包数量已经关闭
    GROUP_LONG_BLACK_MSG(105040,3), //玩法拉人进群会话接收消息
    MESSAGE_DESTRUCTION(105044,3),       //开启/关闭群内阅后即焚功能
    MESSAGE_BALANCE_TICK(105045,3),  //修改会话余额提醒
    GROUP_MEMBER_RECALL_MSG(105046,3),  //禁止群成员撤回消息
    GROUP_GIFT_RAMARK_SWITCH(105047,3),  //群内是否显示感恩记录数开关
    /**
     * Codes 105033 to 105039 and 105041 are declared after 105047, so the largest code in this
     * group is not the last entry; check the whole group for a free code before adding one.
     */
    TURN_ON_GROUP_NEED_AUTH_NOTICE(105033,3),  //开启群内入群申请通知
    TURN_OFF_GROUP_NEED_AUTH_NOTICE(105034,3),  //关闭群内入群申请通知
    OPEN_PROHIBITED_REDPACKET(105035,3),  //开启群内禁止发红包功能
    CLOSE_PROHIBITED_REDPACKET(105036,3),  //关闭群内禁止发红包功能
    /**
     * The screenshot, number and customer service switches omit state and so carry 0, unlike the
     * 3-state switches declared just before them.
     */
    GROUP_SCREENSHOT_SWITCH(105037), //开启/关闭群内禁止截屏（录屏）
    GROUP_NUMBER_SWITCH(105038), //开启/关闭群内隐式数字开关
    GROUP_NOTE(105039,3), //群内公告
    GROUP_CUSTOMER_SERVICE_SWITCH(105041), //开启/关闭群内客服中心开关

    //离线相关
    EXCLUDE_OFF_LINE(106001), //剔除下线
    /**
     * All three offline entries keep the default state 0.
     */
    USER_DISABLING(106002), //当前账户已被禁用
    OFF_LINE_MSG(106003), //离线消息

    //支付充值
    NEW_PAY_RECHARGE(107001,3), //充值消息
    NEW_PAY_WITHDRAW(107002,3), //提现消息

    //支付宝充值
    ALI_PAY_RECHARGE(108001,3), //支付宝充值消息
    ALI_PAY_WITHDRAW(108002,3), //支付宝提现消息

    //客服中心
    DAY_AUTO_RELAY_MESSAGE(110001,3), //每天第一次回复
    CUSTOMER_OPERATE_NOTICE(110002,3), //客服执行相关操作的相关提示
    CUSTOMER_ACCEPT_NOTICE(110003,3), //客服系统提示
    CUSTOMER_END_NOTICE(110004,3), //客服系统提示
    CUSTOMER_NOT_ACCEPT_NOTICE(110005,3), //客服系统提示
    /**
     * The auto-reply and ignore prompts keep state 0, while the earlier customer service entries,
     * 110001 to 110005, pass 3.
     */
    CUSTOMER_AUTO_REPLY_NOTICE(110006), //客服自动回复提示
    CUSTOMER_IGNORE_NOTICE(110007), //客服失败提示

    //商城类型
    SHOPPING_MALL(109001,3), //商城类型
    CONFIRM_DELIVERY(109002,3), //确认发货
    CONFIRM_RECEIPT(109003,3), //确认收货

    //忽略未知格式消息
    IGNORE_NOTICE(9999999)
    /**
     * Declaration order fixes each constant's ordinal and the order of values(); it is unrelated
     * to typeInt, so moving entries changes ordinals without changing what a code resolves to.
     */
    ;



    /**
     * The companion holds the mapping from a numeric type code to its constant; the built-in
     * valueOf looks constants up by name, not by code.
     */
    companion object {
        // 按类型码查找对应枚举，未匹配的类型码（包括 IGNORE_NOTICE）返回 UNKNOWN
        operator fun invoke(typeInt: Int): MessageTypeEnum{
            // The branch conditions are property reads, so they are checked in order until one
            // matches: invoke(101001) reaches the MSG_TEXT branch and returns MSG_TEXT, while
            // invoke(110007) passes every earlier branch before returning CUSTOMER_IGNORE_NOTICE.
            // Branches are grouped differently from the declarations, starting with the group
            // codes; since codes are unique, that order changes only how many comparisons a lookup
            // makes.
            return when (typeInt) {
                GROUP_JOIN_ME.typeInt -> {
                    GROUP_JOIN_ME
                }
                GROUP_JOIN_OTHER.typeInt -> {
                    GROUP_JOIN_OTHER
                }
                GROUP_FORCED_OUT.typeInt -> {
                    GROUP_FORCED_OUT
                }
                GROUP_ASK_IN.typeInt -> {
                    GROUP_ASK_IN
                }
                GROUP_ASK_IN_PASS.typeInt -> {
                    GROUP_ASK_IN_PASS
                }
                GROUP_ASK_IN_REJECT.typeInt -> {
                    GROUP_ASK_IN_REJECT
                }
                GROUP_INVITE_JOIN.typeInt -> {
                    GROUP_INVITE_JOIN
                }
                GROUP_MODIFY_NAME.typeInt -> {
                    GROUP_MODIFY_NAME
                }
                GROUP_MODIFY_HEAD_IMG.typeInt -> {
                    GROUP_MODIFY_HEAD_IMG
                }
                GROUP_BAN_TALK.typeInt -> {
                    GROUP_BAN_TALK
                }
                GROUP_BAN_TALK_RELIEVE.typeInt -> {
                    GROUP_BAN_TALK_RELIEVE
                }
                GROUP_AT_MSG.typeInt -> {
                    GROUP_AT_MSG
                }
                GROUP_SET_MANAGE.typeInt -> {
                    GROUP_SET_MANAGE
                }
                GROUP_REM_MANAGE.typeInt -> {
                    GROUP_REM_MANAGE
                }
                GROUP_SCREENSHOT_MSG.typeInt -> {
                    GROUP_SCREENSHOT_MSG
                }
                GROUP_QRCODE_OPEN.typeInt -> {
                    GROUP_QRCODE_OPEN
                }
                GROUP_QRCODE_CLOSE.typeInt -> {
                    GROUP_QRCODE_CLOSE
                }
                GROUP_DISABLED.typeInt -> {
                    GROUP_DISABLED
                }
                GROUP_BREAK.typeInt -> {
                    GROUP_BREAK
                }
                GROUP_EXPEL.typeInt -> {
                    GROUP_EXPEL
                }
                GROUP_MODIFY_MARKNAME.typeInt -> {
                    GROUP_MODIFY_MARKNAME
                }
                GROUP_MODIFY_DESC.typeInt -> {
                    GROUP_MODIFY_DESC
                }
                GROUP_TRANS.typeInt -> {
                    GROUP_TRANS
                }
                GROUP_AGREE_TRANS.typeInt -> {
                    GROUP_AGREE_TRANS
                }
                GROUP_REFUND_TRANS.typeInt -> {
                    GROUP_REFUND_TRANS
                }
                JOIN_GROUP_BY_QR.typeInt -> {
                    JOIN_GROUP_BY_QR
                }
                GROUP_ALL_BAN_TALK.typeInt -> {
                    GROUP_ALL_BAN_TALK
                }
                GROUP_ALL_BAN_TALK_RELIEVE.typeInt -> {
                    GROUP_ALL_BAN_TALK_RELIEVE
                }
                TURN_ON_GROUP_VIEW_RED_PACKET_AMOUNT.typeInt -> {
                    TURN_ON_GROUP_VIEW_RED_PACKET_AMOUNT
                }
                TURN_OFF_GROUP_VIEW_RED_PACKET_AMOUNT.typeInt -> {
                    TURN_OFF_GROUP_VIEW_RED_PACKET_AMOUNT
                }
                TURN_ON_GROUP_MEMBER_PROTECTION.typeInt -> {
                    TURN_ON_GROUP_MEMBER_PROTECTION
                }
                TURN_OFF_GROUP_MEMBER_PROTECTION.typeInt -> {
                    TURN_OFF_GROUP_MEMBER_PROTECTION
                }
                GROUP_SCREENSHOT_SWITCH.typeInt -> {
                    GROUP_SCREENSHOT_SWITCH
                }
                GROUP_LONG_BLACK_MSG.typeInt -> {
                    GROUP_LONG_BLACK_MSG
                }
                TURN_ON_GROUP_VIEW_RED_PACKET_COUNT.typeInt -> {
                    TURN_ON_GROUP_VIEW_RED_PACKET_COUNT
                }
                TURN_OFF_GROUP_VIEW_RED_PACKET_COUNT.typeInt -> {
                    TURN_OFF_GROUP_VIEW_RED_PACKET_COUNT
                }
                MESSAGE_DESTRUCTION.typeInt -> {
                    MESSAGE_DESTRUCTION
                }
                GROUP_CUSTOMER_SERVICE_SWITCH.typeInt -> {
                    GROUP_CUSTOMER_SERVICE_SWITCH
                }
                GROUP_NOTE.typeInt -> {
                    GROUP_NOTE
                }
                GROUP_NUMBER_SWITCH.typeInt -> {
                    GROUP_NUMBER_SWITCH
                }
                GROUP_MEMBER_RECALL_MSG.typeInt -> {
                    GROUP_MEMBER_RECALL_MSG
                }
                MESSAGE_BALANCE_TICK.typeInt -> {
                    MESSAGE_BALANCE_TICK
                }
                GROUP_GIFT_RAMARK_SWITCH.typeInt -> {
                    GROUP_GIFT_RAMARK_SWITCH
                }
                TURN_ON_GROUP_NEED_AUTH_NOTICE.typeInt -> {
                    TURN_ON_GROUP_NEED_AUTH_NOTICE
                }
                TURN_OFF_GROUP_NEED_AUTH_NOTICE.typeInt -> {
                    TURN_OFF_GROUP_NEED_AUTH_NOTICE
                }
                OPEN_PROHIBITED_REDPACKET.typeInt -> {
                    OPEN_PROHIBITED_REDPACKET
                }
                CLOSE_PROHIBITED_REDPACKET.typeInt -> {
                    CLOSE_PROHIBITED_REDPACKET
                }
                // Notice branches are spread out: NOTICE_REPORT, NOTICE_BLUETICKET_BACK,
                // NOTICE_GROUP_PRIVILEGE and the clone notices are matched much further down, so
                // search the whole when before adding a branch for an existing constant.
                NOTICE_TEXT.typeInt -> {
                    NOTICE_TEXT
                }
                NOTICE_URL.typeInt -> {
                    NOTICE_URL
                }
                NOTICE_REDPACKAGE_BACK.typeInt -> {
                    NOTICE_REDPACKAGE_BACK
                }
                NOTICE_TRANSFER_BACK.typeInt -> {
                    NOTICE_TRANSFER_BACK
                }
                NOTICE_GROUP_ADD_ASK.typeInt -> {
                    NOTICE_GROUP_ADD_ASK
                }
                NOTICE_GROUP_EXIT.typeInt -> {
                    NOTICE_GROUP_EXIT
                }
                NOTICE_FRIEND_ADD_ASK.typeInt -> {
                    NOTICE_FRIEND_ADD_ASK
                }
                NOTICE_GROUP_JOIN.typeInt -> {
                    NOTICE_GROUP_JOIN
                }
                NOTICE_REDPACKAGE_ERROR.typeInt -> {
                    NOTICE_REDPACKAGE_ERROR
                }
                NOTICE_NEW_APP_VERSION.typeInt -> {
                    NOTICE_NEW_APP_VERSION
                }
                DISBAND_GROUP_CHAT.typeInt -> {
                    DISBAND_GROUP_CHAT
                }
                MIN_NOTICE_TEXT.typeInt -> {
                    MIN_NOTICE_TEXT
                }
                MESSAGE_BLOCK.typeInt -> {
                    MESSAGE_BLOCK
                }
                MSG_TEXT.typeInt -> {
                    MSG_TEXT
                }
                MSG_IMG.typeInt -> {
                    MSG_IMG
                }
                MSG_VOICE.typeInt -> {
                    MSG_VOICE
                }
                MSG_VIDEO.typeInt -> {
                    MSG_VIDEO
                }
                MSG_FACE_MSG_MINI.typeInt -> {
                    MSG_FACE_MSG_MINI
                }
                MSG_FACE_MSG_BIG.typeInt -> {
                    MSG_FACE_MSG_BIG
                }
                MSG_VCARD.typeInt -> {
                    MSG_VCARD
                }
                MSG_BACK.typeInt -> {
                    MSG_BACK
                }
                MSG_READ.typeInt -> {
                    MSG_READ
                }
                REDPACKAGE_RANDOM.typeInt -> {
                    REDPACKAGE_RANDOM
                }
                REDPACKAGE_RECEIVE.typeInt -> {
                    REDPACKAGE_RECEIVE
                }
                REDPACKAGE_EXPIRE.typeInt -> {
                    REDPACKAGE_EXPIRE
                }
                REDPACKAGE_OVER.typeInt -> {
                    REDPACKAGE_OVER
                }
                REDPACKAGE_ASSIGN.typeInt -> {
                    REDPACKAGE_ASSIGN
                }
                BLUE_TICKET_GIFT_RANDOM.typeInt -> {
                    BLUE_TICKET_GIFT_RANDOM
                }
                BLUE_TICKET_GIFT_RECEIVE.typeInt -> {
                    BLUE_TICKET_GIFT_RECEIVE
                }
                BLUE_TICKET_GIFT_EXPIRE.typeInt -> {
                    BLUE_TICKET_GIFT_EXPIRE
                }
                BLUE_TICKET_GIFT_OVER.typeInt -> {
                    BLUE_TICKET_GIFT_OVER
                }
                BLUE_TICKET_GIFT_ASSIGN.typeInt -> {
                    BLUE_TICKET_GIFT_ASSIGN
                }
                // Only TRANSFER_MSG among the transfer branches maps to a state-3 constant; the
                // next three return constants with state 0, which callers see through the returned
                // constant, not from this lookup.
                TRANSFER_MSG.typeInt -> {
                    TRANSFER_MSG
                }
                TRANSFER_RECEIVE.typeInt -> {
                    TRANSFER_RECEIVE
                }
                TRANSFER_REJECT.typeInt -> {
                    TRANSFER_REJECT
                }
                TRANSFER_EXPIRE.typeInt -> {
                    TRANSFER_EXPIRE
                }
                FRIEND_ASK.typeInt -> {
                    FRIEND_ASK
                }
                FRIEND_AGREE.typeInt -> {
                    FRIEND_AGREE
                }
                FRIEND_ASK_REJECT.typeInt -> {
                    FRIEND_ASK_REJECT
                }
                FRIEND_BUILD.typeInt -> {
                    FRIEND_BUILD
                }
                FRIEND_RELIEVE.typeInt -> {
                    FRIEND_RELIEVE
                }
                FRIEND_BLACK.typeInt -> {
                    FRIEND_BLACK
                }
                FRIEND_RELIEVE_BLACK.typeInt -> {
                    FRIEND_RELIEVE_BLACK
                }
                FRIEND_RELIEVE_MSG.typeInt -> {
                    FRIEND_RELIEVE_MSG
                }
                GROUP_CLONE_SUCCESS.typeInt -> {
                    GROUP_CLONE_SUCCESS
                }
                GROUP_CLONE_AUTH.typeInt -> {
                    GROUP_CLONE_AUTH
                }
                MSG_DELETE.typeInt -> {
                    MSG_DELETE
                }
                MSG_RECALL_REQUEST.typeInt -> {
                    MSG_RECALL_REQUEST
                }
                FRIEND_CLONE_SUCCESS.typeInt -> {
                    FRIEND_CLONE_SUCCESS
                }
                NOTICE_REPORT.typeInt -> {
                    NOTICE_REPORT
                }
                NOTICE_BLUETICKET_BACK.typeInt -> {
                    NOTICE_BLUETICKET_BACK
                }
                NOTICE_GROUP_PRIVILEGE.typeInt -> {
                    NOTICE_GROUP_PRIVILEGE
                }
                MSG_EMOJI.typeInt -> {
                    MSG_EMOJI
                }
                NOTICE_PWD_MODIFY.typeInt -> {
                    NOTICE_PWD_MODIFY
                }
                NOTICE_REPORT_REJECT.typeInt -> {
                    NOTICE_REPORT_REJECT
                }
                NOTICE_REPORT_SUCCESS.typeInt -> {
                    NOTICE_REPORT_SUCCESS
                }
                NOTICE_MERCHANT_IN_SUCCESS.typeInt -> {
                    NOTICE_MERCHANT_IN_SUCCESS
                }
                // Payment, customer service and shopping branches follow the offline ones here, in
                // an order that differs from their declarations; each still maps its code to
                // exactly one constant.
                EXCLUDE_OFF_LINE.typeInt -> {
                    EXCLUDE_OFF_LINE
                }
                USER_DISABLING.typeInt -> {
                    USER_DISABLING
                }
                OFF_LINE_MSG.typeInt -> {
                    OFF_LINE_MSG
                }
                ALI_PAY_RECHARGE.typeInt -> {
                    ALI_PAY_RECHARGE
                }
                ALI_PAY_WITHDRAW.typeInt -> {
                    ALI_PAY_WITHDRAW
                }
                NEW_PAY_RECHARGE.typeInt -> {
                    NEW_PAY_RECHARGE
                }
                NEW_PAY_WITHDRAW.typeInt -> {
                    NEW_PAY_WITHDRAW
                }
                DAY_AUTO_RELAY_MESSAGE.typeInt -> {
                    DAY_AUTO_RELAY_MESSAGE
                }
                CUSTOMER_OPERATE_NOTICE.typeInt -> {
                    CUSTOMER_OPERATE_NOTICE
                }
                CUSTOMER_ACCEPT_NOTICE.typeInt -> {
                    CUSTOMER_ACCEPT_NOTICE
                }
                CUSTOMER_END_NOTICE.typeInt -> {
                    CUSTOMER_END_NOTICE
                }
                CUSTOMER_NOT_ACCEPT_NOTICE.typeInt -> {
                    CUSTOMER_NOT_ACCEPT_NOTICE
                }
                CUSTOMER_AUTO_REPLY_NOTICE.typeInt -> {
                    CUSTOMER_AUTO_REPLY_NOTICE
                }
                CUSTOMER_IGNORE_NOTICE.typeInt -> {
                    CUSTOMER_IGNORE_NOTICE
                }
                SHOPPING_MALL.typeInt -> {
                    SHOPPING_MALL
                }
                CONFIRM_DELIVERY.typeInt -> {
                    CONFIRM_DELIVERY
                }
                CONFIRM_RECEIPT.typeInt -> {
                    CONFIRM_RECEIPT
                }
                else -> {
                    // Any code with no branch ends here, including 0, which is UNKNOWN's own code,
                    // and unused numbers such as 100013 or 101010, so this lookup returns a
                    // constant for every Int input and never throws.
                    UNKNOWN
                }
            }
        }
    }
}
