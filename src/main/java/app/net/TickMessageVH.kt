/*
 * Chat view holder that renders a BalanceTickMessage as an avatar, wallet icon, amount with a 元
 * suffix and wallet name. It removes the bubble's background and padding so the content shows
 * without the usual frame.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.BalanceTickMessage
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class TickMessageVH(itemView: View, listener: MessageActionListener, isSelf: Boolean) : BaseMsgVH(itemView, listener, isSelf) {
    override fun bindContent(position: Int, message: Message) {
        // Casts the message to BalanceTickMessage; a message of any other type throws
        // ClassCastException here.
        message as BalanceTickMessage
        itemView.findViewById<ImageView>(R.id.ivAvatar).loadRoundedHeadImage(message.userAvatar ?: "",3)
        itemView.findViewById<ImageView>(R.id.ivWalletIcon).loadImageDefault(message.walletIcon ?: "")
        itemView.findViewById<TextView>(R.id.tvAmount).text = "${message.amt?.formatAmount()}元"
        // getBubbleView may return null, and then the bubble keeps its background and padding.
        getBubbleView(isSelf)?.apply {
            background = null
            setPadding(0, 0, 0, 0)
        }
        itemView.findViewById<TextView>(R.id.tvWalletType).text = message.walletName ?: ""
    }
}
