/*
 * Declares a fixed set of identifiers for group and personal menu items, such as group name and
 * avatar, red packet options, mute and manager controls, bills, chat records, and exiting or
 * deleting a chat. They are bare enum constants with no fields, constructor arguments or methods.
 * The doc comment on each constant is the only record of what it stands for.
 */
package com.draneria.xxw.snas.util

/**
 * A constant has no stored code, so it can only be identified by its name or its ordinal. Renaming
 * a constant changes name() and what valueOf accepts. Inserting or reordering constants shifts the
 * ordinal of every constant after the change. Any stored or compared ordinal or name must
 * therefore be kept in step with this list.
 */
enum class GroupMenuEnum {
    /**
     * 群名称
     */
    TYPE_GROUP_NAME,
    /**
     * 群头像
     */
    TYPE_GROUP_HEAD,
    /**
     * 群号
     */
    TYPE_GROUP_ID,
    /**
     * 群成员聊天记录
     */
    TYPE_GROUP_CHAT_RECORD,
    /**
     * 个人头像
     */
    TYPE_USER_HEAD,
    /**
     * 个人号
     */
    TYPE_USER_ID,
    /**
     * 群置顶红包金额
     */
    TYPE_GROUP_SHOW_PINREDPACKET_AMOUNT,
    /**
     * 群置顶红包个数
     */
    TYPE_GROUP_SHOW_PINREDPACKET_COUNT,
    /**
     * 群置顶红包领取开关
     */
    TYPE_GROUP_PINREDPACKET_SWITCH,
    /**
     * 群人数
     */
    TYPE_GROUP_SHOW_GROUP_NUM,
    /**
     * 指定口令红包
     */
    TYPE_GROUP_ALIPAY_ZSREDPACKET,
    /**
     * 群长安金保护
     */
    TYPE_GROUP_MEMBER_PROTECT,
    /**
     * 群专属收款码
     */
    TYPE_GROUP_CODE,
    /**
     * 红包领取信息
     */
    TYPE_GROUP_SHOW_REDPACKET_GETINFO,
    /**
     * 通过群名片权限
     */
    TYPE_GROUP_BUGLE,
    /**
     * 拷贝功能权限
     */
    TYPE_GROUP_CLONE_PERMISSION,
    /**
     * 群成员群名片升级功能
     */
    TYPE_GROUP_UPGRAL,
    /**
     * 置顶红包消失设置
     */
    TYPE_GROUP_PIN_REDPACKET_XE,
    /**
     * 黑名单设置
     */
    TYPE_GROUP_MEMBER_RECORD,
    /**
     * 群成员红包设置
     */
    TYPE_GROUP_MEMBER_RED_PACK_LIMIT,
    /**
     * 帮助手册
     */
    TYPE_GROUP_MAKET_HELP,
    /**
     * 清除群聊信息
     */
    TYPE_GROUP_MESSAGE_CLEAR,
    /**
     * 在线焚毁模式
     */
    TYPE_GROUP_MESSAGE_DESTRUCTION,
    /**
     * 群消息撤回设置
     */
    TYPE_GROUP_RECALL_MESSAGE,
    /**
     * 专属红包提醒开关
     */
    TYPE_GROUP_SHOW_EXCLUSIVEREDPACKET,
    /**
     * 口令红包提醒
     */
    TYPE_GROUP_SHOW_NOTGETREDPACKET,
    /**
     * 提醒范围设置
     */
    TYPE_GROUP_GET_NOTGETREDPACKET,
    /**
     * 群置顶红包显示设置
     */
    TYPE_GROUP_MEMBER_SHOW_PINREDPACKET,
    /**
     * 全员禁言
     */
    TYPE_GROUP_ALL_MUTE,
    /**
     * 禁言管理
     */
    TYPE_GROUP_MUTE_MANAGER,
    /**
     * 记账管理
     */
    TYPE_GROUP_BILL_MANAGER,
    /**
     * 指定禁言
     */
    TYPE_GROUP_MUTE,
    /**
     * 撤销禁言
     */
    TYPE_GROUP_REMOVE_MUTE,
    /**
     * 发包权限
     */
    TYPE_GROUP_REDPACKET_PERMISSION,
    /**
     * 自动进群发包权限
     */
    TYPE_GROUP_AOTO_REDPACKET_PERMISSION,
    /**
     * 封群免死
     */
    TYPE_GROUP_BAN_REDPACKET,
    /**
     * 解封免死
     */
    TYPE_GROUP_CANCEL_BAN_REDPACKET,
    /**
     * 默认红包类型
     */
    TYPE_GROUP_REDPACKET_DEFAULT_P,
    /**
     * 默认红包金额
     */
    TYPE_GROUP_REDPACKET_DEFAULT_SET,
    /**
     * 一键链接设置
     */
    TYPE_GROUP_BLUETICKET_ONEKEY_SET,
    /**
     * 意见反馈
     */
    TYPE_GROUP_CUSTOMER,
    /**
     * 更多掌柜
     */
    TYPE_GROUP_TEAM,
    /**
     * 撤回群公告
     */
    TYPE_GROUP_RECALL_MSG,
    /**
     * 群管理员
     */
    TYPE_GROUP_MANAGER,
    /**
     * 设置管理员
     */
    TYPE_GROUP_SET_MANAGER,
    /**
     * 撤销管理员
     */
    TYPE_GROUP_CANCEL_MANAGER,
    /**
     * 邀请入会
     */
    TYPE_GROUP_MEMBER_INVITE,
    /**
     * 指定口令红包
     */
    TYPE_GROUP_ZS_REDPACKET,
    /**
     * 财务截图
     */
    TYPE_GROUP_SCREENSHOT,
    /**
     * 保护值对象管理
     */
    TYPE_GROUP_MEMBER_PROTECT_MANAGER,
    /**
     * 人工管理红包
     */
    TYPE_GROUP_REDPACKET_MANAGER,
    /**
     * 删除任意账单
     */
    TYPE_GROUP_BILL_DELETE_ANY,
    /**
     * 删除所有账单
     */
    TYPE_GROUP_BILL_DELETE_ALL,
    /**
     * 实名家人开关
     */
    TYPE_GROUP_TICKET_PRIVILEGE,
    /**
     * 家人抽水
     */
    TYPE_GROUP_TICKET_SET,
    /**
     * 家庭信息
     */
    TYPE_GROUP_TICKET_BILL,
    /**
     * 抽水记录
     */
    TYPE_GROUP_TICKET_MEMBER_RECORD,
    /**
     * 邀人禁言
     */
    TYPE_ADD_MEMBER_GROUP_MUTE,
    /**
     * 邀人送红包
     */
    TYPE_ADD_MEMBER_RED_PACK,
    /**
     * 置顶会话
     */
    TYPE_TOP_CONVERSATION,
    /**
     * 聊天记录
     */
    TYPE_CHAT_RECORD,
    /**
     * 投诉
     */
    TYPE_COMPLAIN,
    /**
     * 查询未领取红包
     */
    TYPE_UNCLIN_REDPACKET,
    /**
     * 消息免打扰设置
     */
    TYPE_MESSAGE_DISTUR,
    /**
     * 显示群昵称
     */
    TYPE_SHOW_NICKNAME,
    /**
     * 提交工单
     */
    TYPE_ASSIGN_GROUP,
    /**
     * 克隆群聊
     */
    TYPE_CLONE_GROUP,
    /**
     * 退出群聊
     */
    TYPE_EXIT_GROUP,
    /**
     * 删除群聊
     */
    TYPE_DELETE_GROUP,
    /**
     * 截屏保护
     */
    TYEP_SCREEN_SHOT,
    /**
     * 未领取的转账管理
     */
    TYPE_TRANSFER_NOT_RECEIVED,
    /**
     * 发起群聊
     */
    TYPE_START_GROUP_CHAT,
    /**
     * 群信息
     */
    TYPE_GROUP_INFO,
    /**
     * 送礼备注类型
     * 备注类型
     */
    TYPE_GROUP_GIFT_REMARK,
    /**
     * The semicolon closes the constant list after the trailing comma, which is legal Kotlin. Any
     * properties or functions added to the enum must go after it.
     */
    ;
}
