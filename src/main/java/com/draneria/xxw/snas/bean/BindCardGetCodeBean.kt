/*
 * Groups linkId, requestNo and authSn as nullable Strings, so callers must handle any of them
 * being absent.
 */
package com.draneria.xxw.snas.bean

data class BindCardGetCodeBean(val linkId: String?, val requestNo: String?, val authSn: String?)
