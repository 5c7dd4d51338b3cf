package com.draneria.xxw.snas.bean

/**
 * 系统设置菜单类型.
 */
enum class SystemMenuType {
    /**
     * These values are assigned to SystemMenuItem.type to tell menu rows apart. A null type means
     * none of them.
     */
    MENU_WRMS, // 免打扰
    MENU_YSSZ, // 隐私设置
    MENU_XSSZ,
    MENU_XTTZ, // 系统通知
    MENU_QCHC, // 清除缓存
    MENU_QCJL, // 清空记录
    MENU_GYWM,      // 关于我们
    MENU_MESSAGE_READ, // 消息已读
    MENU_SOUND_WRMS, // 声音免打扰
    MENU_VIBRATOR_WRMS, // 震动免打扰
    MENU_BANNER_WRMS // 横幅免打扰
}
