package com.draneria.im.xxcore.bean

import androidx.annotation.ColorInt

/**
 * Only contentViewFull, navigationBarColor and swipeBack have defaults; the other fields must be
 * given.
 */
data class StateBarData(
	var fullscreen: Boolean,//是否全屏幕，会覆盖全面屏留白
	var contentViewFull: Boolean = false,//内容视图是否沉浸状态栏
	var translucent: Boolean,
	var fitSystemWindows: Boolean,//是否需要矫正根布局
	@ColorInt var statusBarColor: Int,
	@ColorInt var navigationBarColor: Int? = null,
	var dark: Boolean,//是否深色
	var swipeBack: Boolean = false//是否需要侧滑
)
