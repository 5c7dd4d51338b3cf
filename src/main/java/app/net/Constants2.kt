/*
 * Collects the string keys, event names and integer codes shared across the app as `const val`
 * members of one object. `KEY_` values are strings that only match when the text is exactly equal.
 * `EVENT_` values name events, and `CODE_` values carry the number spelled in their name. Every
 * member is a compile-time constant, so its value is copied into each place that reads it.
 */
package app.net

/**
 * Because each value is inlined where it is read, a changed value only takes effect in code that
 * is compiled again.
 */
object Constants2 {
    /**
     * A key only matches another string that is exactly the same, including letter case. `WebUrl`
     * and `ALiPayRegOrderNo` begin with a capital letter, unlike most keys, and must be used
     * exactly as written. A new key needs text that no other key here already uses.
     */
    const val KEY_TARGET_NAME = "targetName"
    const val KEY_WEB_URL = "WebUrl"
    const val KEY_ALIPAY_REG_ORDER_NO = "ALiPayRegOrderNo"
    const val KEY_TARGET_ID = "targetId"
    const val KEY_GROUP_ID = "groupId"
    const val KEY_TARGET_TYPE = "targetType"
    const val KEY_GROUP_NAME = "groupName"
    const val KEY_GROUP_ROLE = "groupRole"
    const val KEY_TARGET_URL = "targetUrl"
    const val KEY_TARGET = "target"
    const val KEY_TYPE = "type"
    const val KEY_PICTURE_DATA = "pictureData"

    const val KEY_USER_ID = "userId"
    const val KEY_PRE_VIEW_BOX = "preViewBox"
    const val KEY_PICTURE_POSITION = "picturePosition"

    const val KEY_CHAT_RECORDS = "chatRecords"
    const val KEY_PHONE_CONTACT = "phoneContact"
    const val KEY_CHAT_GO_GALLERY = "chatGoGallery"
    const val KEY_CLEAN_GROUP_CHAT_RECORD = "cleanGroupChatRecord"
    const val KEY_CHANGE_REMARK = "changeRemark"
    const val KEY_CHAT_GO_GALLERY_DATA = "chatGoGalleryData"
    const val KEY_CHAT_HELPER_REFRESH = "chatHelperRefresh"
    const val KEY_CLEAN_MAM_CHAT_RECORD = "cleanMamChatRecord"

    /**
     * These two keys begin with the same text as `KEY_CLEAN_GROUP_CHAT_RECORD` but are separate
     * keys, since matching compares the whole string.
     */
    const val KEY_CLEAN_GROUP_CHAT_RECORD_EXCLUDE_SENDER_ID = "cleanGroupChatRecordExcludeSenderId"
    const val KEY_CLEAN_GROUP_CHAT_RECORD_BY_SENDER_ID = "cleanGroupChatRecordBySenderId"

    /**
     * 退出登录事件
     */
    const val EVENT_LOGOUT = "logout_event"

    /**
     * 认证成功事件
     */
    const val EVENT_AUTH_SUCCESS = "auth_success"

    /**
     * 切换用户
     */
    const val EVENT_SWITCH_USER = "switch_user_event"

    /**
     * 申请成功
     */
    const val EVENT_APPLY_SUCCESS = "apply_success"
    /*
     * 充值完成
     */
    const val EVENT_RECHARGE_FINISH = "recharge_finish"



    const val KEY_GOODS_ID = "goodsId"
    const val KEY_RED_PACKET_NO = "redPacketNo"
    const val KEY_IDS = "ids"
    const val KEY_DATA = "data"

    /**
     * 名片好友
     */
    const val KEY_V_CARD_FRIEND = "vCardFriend"

    const val KEY_WALLET_TYPE = "walletType"

    /**
     *
     * 收藏
     */
    const val KEY_COLLECT = "collect"
    /**
     * 显示菜单
     */
    const val KEY_SHOW_MENU = "showMenu"

    /**
     * 默认发送消息
     */
    const val KEY_DEFAULT_SEND_MESSAGE = "defalutSendMessage"
    const val KEY_WX_USER = "wxUser"
    const val KEY_ADDRESS = "address"
    /**
     * This key and `KEY_TRANSFER_MSG_TARGET_TYPES` both begin with a capital letter. Reading and
     * writing must use these exact strings.
     */
    const val KEY_TRANSFER_MSG_TARGET_IDS = "TransferMsgTargetIds"
    const val KEY_POSITION = "position"
    const val KEY_GOODS = "goods"

    const val KEY_MESSAGE_READ_SWITCH = "messageReadSwitch"

    /**
     * 转发多条消息的目标类型
     */
    const val KEY_TRANSFER_MSG_TARGET_TYPES = "TransferMsgTargetTypes"

    /**
     *  商城订单列表
     */
    const val KEY_STORE_ORDER_LIST= "storeOrderList"


    /**
     * The codes are not in numeric order; for example, 9004 comes before 9003 and 60 appears among
     * them. Look a code up by its name, not by where it sits in the list.
     */
    const val CODE_7000 = 7000
    const val CODE_7001 = 7001
    const val CODE_8000 = 8000
    const val CODE_8001 = 8001
    const val CODE_7004 = 7004
    const val CODE_7005 = 7005
    const val CODE_9000 = 9000
    const val CODE_9001 = 9001
    const val CODE_9002 = 9002
    const val CODE_9004 = 9004
    const val CODE_9003 = 9003
    const val CODE_9005 = 9005
    const val CODE_9006 = 9006
    /**
     * This is a `String` key placed among the integer codes; it is read like any other `KEY_`
     * constant.
     */
    const val KEY_STORE_PAY_RESULT = "storePayResult"
    const val CODE_9009 = 9009
    const val CODE_9010 = 9010
    const val CODE_9011 = 9011
    const val CODE_9012 = 9012
    const val CODE_60 = 60
    const val CODE_9013 = 9013
    const val CODE_9007 = 9007
    const val CODE_9014 = 9014
    const val CODE_9008 = 9008
}
