/*
 * Callback that starts BlueTicketPwdSetActivity from the chat activity it was built with.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import com.draneria.xxw.snas.blueticket.BlueTicketPwdSetActivity

internal class OpenPwdSetOne(
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, BlueTicketPwdSetActivity::class.java))
    }
}
