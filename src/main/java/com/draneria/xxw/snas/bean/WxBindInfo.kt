/*
 * Holds a bound account's head image URL and nickname, neither of which may be null.
 */
package com.draneria.xxw.snas.bean

data class WxBindInfo(val wxHeadUrl: String, val wxNickName: String)
