/*
 * Mutable record of six nullable user fields, changeable after construction.
 */
package com.draneria.xxw.snas.bean

data class SearchUserBean(
    var friendPromise: Int?,
    var groupPromise: Int?,
    var headUrl: String?,
    var nickName: String?,
    var phoneNo: String?,
    var userId: String?
)
