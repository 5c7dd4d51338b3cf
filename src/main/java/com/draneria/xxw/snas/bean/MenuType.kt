package com.draneria.xxw.snas.bean

/**
 * TYPE_HELP and TYPE_FEEDBACK carry the same label, so they are told apart only by constant.
 * Reordering the constants changes their ordinal values.
 */
enum class MenuType {
      /** 钱包  */
    TYPE_WALLET,
    /** 钱包2.0  */
    TYPE_WALLET_NEW,
    /** "支付宝两个字"  */
    TYPE_WALLET_ALIPAY,
    /** 收藏**/
    TYPE_COLLECT,
    /** 隐私  */
    TYPE_PRIVACY,
    /** 设置  */
    TYPE_SET,
    /**实名认证*/
    TYPE_REAL_AUTH,
    /**上下架*/
    TYPE_DISTUB,
    /**我的安全*/
    TYPE_SAFE,
    /** 关于  */
    TYPE_ABOUT,
    /** 帮助与反馈  */
    TYPE_HELP,
    /** "联系客服"  */
    TYPE_CONTACT_CUSTOMER,
    /** "添加朋友"的"我的二维码"  */
    TYPE_CODE,
    /** "添加朋友"  */
    TYPE_ADD_FRIEND,
    /** "发起群聊"  */
    TYPE_CREATE_GROUP,
    /** "扫一扫"  */
    TYPE_SCAN,
    /** "朋友圈": 首页上方的红包记录*/
    TYPE_SQUARE_PUSH,
    /** "个人资料": 认证提交*/
    TYPE_VALIDATE,
    /** "我的群聊"/"群聊管理": */
    TYPE_GROUP,
    /** "黑名单列表": */
    TYPE_BLACK_LIST,
    /** 支付宝红包的收入记录  */
    TYPE_ALIPAY_REDPACKET_RECORD,
    /** 支付宝红包的发出记录  */
    TYPE_ALIPAY_SEND_COUNT,
    /** 我的发布  */
    TYPE_PUBLIC_GOODS,
    /** 地址管理  */
    TYPE_ADDRESS_MANAGER,
    /** 帮助与反馈  */
    TYPE_FEEDBACK,
    /** 切换账号  */
    TYPE_SWITCH_ACCOUNT,
    /** 退出登录  */
    TYPE_LOGOUT,
    /** 下载地址  */
    TYPE_DOWNLOAD_ADDRESS
}
