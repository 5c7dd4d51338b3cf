/*
 * Mutable user amount, unique id and name, each null until set.
 */
package com.draneria.xxw.snas.bean

class GroupBlackInfoBean {
    var amount: Double?=null
    var userUniqueId: String?=null
    var userName: String?=null
}
