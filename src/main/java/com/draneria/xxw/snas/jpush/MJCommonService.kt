/*
 * Subclasses the JPush common service without overriding anything, so it keeps the inherited
 * behavior.
 */
package com.draneria.xxw.snas.jpush

import cn.jpush.android.service.JCommonService

class MJCommonService : JCommonService()
