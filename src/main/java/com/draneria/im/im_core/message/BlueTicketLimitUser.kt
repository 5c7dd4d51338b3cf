/*
 * Plain data holder for one user's id, avatar URL and remark name.
 */
package com.draneria.im.im_core.message

data class BlueTicketLimitUser(
    var headUrl: String,
    var remarkName: String,
    var userId: String
)
