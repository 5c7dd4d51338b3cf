/*
 * Holds one user's avatar URL, remark name and user id, all non-null strings.
 */
package com.draneria.im.im_core.message

data class LimitUser(
    var headUrl: String,
    var remarkName: String,
    var userId: String
)
