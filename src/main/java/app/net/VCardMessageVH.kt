/*
 * Renders a contact-card chat message with avatar, nickname and a prefixed user id; for example,
 * userId 42 shows "ID:42".
 */
package app.net

import android.view.View
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.VcardMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class VCardMessageVH(itemView: View,listener: MessageActionListener, isSelf: Boolean) : BaseMsgVH(itemView,listener,isSelf) {
    override fun bindContent(position: Int, message: Message) {
        // The cast throws if this holder is bound to any other message type.
        val cardMessage = message as VcardMessage
        ImageLoader.loadHeadImage(itemView.findViewById(R.id.ivHead), cardMessage.headUrl ?: "")
        itemView.findViewById<TextView>(R.id.tvNickName).setText(cardMessage.nickName ?: "")
        // Clearing the bubble's background and padding shows the card content without the bubble's
        // default frame and inset.
        getBubbleView(isSelf)?.let {
            it.background = null
            it.setPadding(0,0,0,0)
        }
        itemView.findViewById<TextView>(R.id.tvId).setText("ID:${cardMessage.userId}")
    }
}
