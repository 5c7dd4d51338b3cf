package app.net

import com.draneria.xxw.snas.bean.WXUser

/**
 * Callbacks from chat views: a tap on a user by id, and the choice of a WXUser.
 */
interface ChatActionListener {
    fun onUserClick(userId: String)
    fun onWxUserSelected(wxUser: WXUser)
}
