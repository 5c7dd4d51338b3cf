package com.draneria.xxw.snas.bean

import app.net.PinYinUtils

data class GroupTeamUser(
    var id: String?,
    val userId: String,
    val userName: String,
    var headUrl: String?,
    var groupId: String?,
    var amount: String?,
    var role: Int = 0,
    var groupRole: Int = 0,
) {
    // First pinyin letter of the user name, '#' when none can be derived
    val pinyin: Char
        get() = PinYinUtils.getFirstLetter(userName, '#')

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore the checked state;
     * copies start unchecked.
     */
    var isChecked: Boolean = false
}
