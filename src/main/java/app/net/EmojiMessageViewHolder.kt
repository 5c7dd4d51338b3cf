/*
 * Binds an emoji chat message by showing, in msgImg, the drawable that EmojiHelper maps its
 * msgString to, and reports no bubble view by returning null.
 */
package app.net

import android.view.View
import android.widget.ImageView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.EmojiMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class EmojiMessageViewHolder(itemView: View, listener: MessageActionListener, isSelf: Boolean) : BaseMsgVH(itemView, listener, isSelf) {

    override fun bindContent(position: Int, message: Message) {
        // This throws ClassCastException if a non-emoji Message is bound to this holder.
        val emojiMessage = message as EmojiMessage
        itemView.findViewById<ImageView>(R.id.msgImg).setImageResource(EmojiHelper.getEmojiResId(emojiMessage.msgString))
    }

    override fun getBubbleView(isSelf: Boolean): View? = null
}
