/*
 * List row for message types the app can't render. It draws no bubble background and, whatever the
 * message, shows a fixed text asking the user to install the latest version.
 */
package app.net

import android.view.View
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

/**
 * 未知或不支持的消息类型 ViewHolder
 */
class UnsupportedMsgVH(
    itemView: View,
    listener: MessageActionListener
) : BaseMsgVH(itemView, listener, false) {
    
    override fun setBubbleBackground(isSelf: Boolean) {
        // Do nothing
    }
    
    override fun bindContent(position: Int, message: Message) {
        val textView = itemView.findViewById<TextView>(R.id.textView)
        textView.text = "不支持的消息类型，请下载最新版本"
    }
}
