/*
 * Extends SystemMenuItem with two optional strings, tip and url, that callers can set after
 * construction.
 */
package com.draneria.xxw.snas.bean

import android.os.Bundle
import androidx.annotation.DrawableRes

/**
 * Every parameter except tip and url is passed unchanged and in order to the SystemMenuItem
 * constructor; defaults include an empty rightStr and itemType 1.
 */
class AlipaySystemMenuItem(@DrawableRes iconResId: Int, name: String,
                           dest: Class<*>? = null,
                           rightStr: String? = "",
                           bundle: Bundle? = null,
                           type: SystemMenuType? = null,
                           lineHeight: Int = 0,
                           lineMarginStart: Int = 0,
                           lineMarginEnd: Int = 0,
                           requestCode: Int? = null,
                           itemType: Int = 1,
                           var tip: String? = null,
                           var url: String? = null
) : SystemMenuItem(iconResId, name, dest, rightStr, bundle, type, lineHeight, lineMarginStart,lineMarginEnd, requestCode, itemType)
