package com.draneria.im.xxcore.constant

/**
 * APP的前后台状态
 */
enum class BackgroundStatus {
	/**
	 * 当前app刚启动
	 */
	APP_START,

	/**
	 * 当前app从后台回到活跃可见
	 */
	BACK_TO_FOREGROUND,

	/**
	 * app已退出到后台
	 */
	BACKGROUND;
}
