package app.net

/**
 * The screen-size and dp helpers that the screens call ScreenUtils are DensityUtil's
 * (getScreenWidth(), getScreenHeight(), dp2px(dp), dp(dp), ...): one object under both names.
 */
typealias ScreenUtils = DensityUtil
