/*
 * Invite data with an inviting user id and an optional group id.
 */
package com.draneria.xxw.snas.bean

data class QRCodeEntity(
    var inviteUserId: String?,
    var groupId: String?
) {
    /**
     * User-only form: groupId stays null.
     */
    constructor(userId: String?) : this(userId,null) {
        inviteUserId = userId
    }
}
