/*
 * Shows a message saying a group was cloned, as plain centred text with no chat bubble. Only a
 * GroupCloneSuccessMessage supplies the text.
 */
package app.net

import android.view.View
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.GroupCloneSuccessMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

/** 群组克隆成功消息 */
class GroupCloneMsgVH(itemView: View, listener: MessageActionListener) :
    BaseMsgVH(itemView, listener, false) {

    override fun bindContent(position: Int, message: Message) {
        // The style is applied on every bind, because recycled views may have been styled for the
        // other side.
        applyTextStyle(isSelf, itemView.findViewById<TextView>(R.id.textView))
        itemView.findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
        if (message is GroupCloneSuccessMessage) {
            // For any other message type the text view keeps whatever text it held before.
            itemView.findViewById<TextView>(R.id.textView).text = message.content
        }
    }

    override fun getContentView(): View? = itemView.findViewById<TextView>(R.id.textView)

    /**
     * Left empty on purpose, so no bubble background is drawn.
     */
    override fun setBubbleBackground(isSelf: Boolean) {}
}
