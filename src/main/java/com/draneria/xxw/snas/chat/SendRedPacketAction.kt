/*
 * Popup-menu click handler that closes the menu and opens the red packet sending screen, prefilled
 * with the chat target, member count, the sender's id and name, and default info.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.draneria.im.db.bean.Message
import com.draneria.xxw.snas.wallet.redpacket.NewVSendRedPacketActivity
import java.io.Serializable
import kotlin.jvm.internal.Ref

class SendRedPacketAction(
    private val popMenu: Ref.ObjectRef<PopupWindow>,
    private val activity: ChatMsgActivity,
    private val message: Message?
) : (View) -> Unit {
    override fun invoke(p1: View) {
        popMenu.element.dismiss()
        val intent = Intent(activity, NewVSendRedPacketActivity::class.java)
        intent.putExtra("targetId", targetIdOf(activity))
        val count =
            chatViewModelOf(activity).groupCountLiveData.value
        // A group count that has not loaded yet is sent as 0L.
        intent.putExtra("memberCount", count ?: 0L)
        intent.putExtra("memberId", message?.sendId)
        intent.putExtra("nickName", message?.sendName)
        val map = activity.redPacketVMOf().defaultInfoLiveData.value
        // Default info is attached only when present and non-empty, under the key as spelled; the
        // cast throws if the map is not Serializable.
        map?.takeIf { it.isNotEmpty() }?.let {
            intent.putExtra("defalutInfo", map as Serializable)
        }
        activity.startActivity(intent)
    }
}
