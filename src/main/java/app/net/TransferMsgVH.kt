/*
 * Binds a transfer message row: the amount goes into txt_beizhu after a fixed prefix character,
 * while the relative_transfer background and the txt_money text are chosen from the message's
 * readStatus. Every branch sets both, so a recycled row never keeps the previous message's state,
 * and onNotify simply rebinds.
 */
package app.net

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.im_core.message.TransferMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class TransferMsgVH(itemView: View, listener: MessageActionListener, isSelf: Boolean) :
    BaseMsgVH(itemView, listener, isSelf) {
    override fun getBubbleView(self: Boolean): View? = null

    override fun bindContent(position: Int, message: Message) {
        // Only TransferMessage instances may reach this holder; any other Message fails this cast.
        val transferMessage = message as TransferMessage
        itemView.findViewById<TextView>(R.id.txt_beizhu).text = ("\uffe5" + transferMessage.transferAmount)
        val view = itemView.findViewById<TextView>(R.id.txt_money)
        // Received, rejected and expired transfers share the hongbao_bg_over background; isSelf
        // picks between two wordings of the status.
        when (message.readStatus) {
            MessageReadTypeEnum.TRANSFER_RECEIVE -> {
                itemView.findViewById<LinearLayout>(R.id.relative_transfer).setBackgroundResource(R.mipmap.hongbao_bg_over)
                view.text = if (this.isSelf) "转账被领取" else "已领取"
            }
            MessageReadTypeEnum.TRANSFER_REJECT -> {
                itemView.findViewById<LinearLayout>(R.id.relative_transfer).setBackgroundResource(R.mipmap.hongbao_bg_over)
                view.text = if (this.isSelf) "转账被拒收" else "已拒收"
            }
            MessageReadTypeEnum.TRANSFER_EXPIRE -> {
                itemView.findViewById<LinearLayout>(R.id.relative_transfer).setBackgroundResource(R.mipmap.hongbao_bg_over)
                view.text = if (this.isSelf) "转账已过期" else "已过期"
            }
            else -> {
                itemView.findViewById<LinearLayout>(R.id.relative_transfer).setBackgroundResource(R.mipmap.hongbao_bg)
                // For any other status the transfer's own content is shown, with a fixed text when
                // it is null or empty.
                var beizhu = transferMessage.transfercontent
                if (TextUtils.isEmpty(beizhu)) beizhu = "查看详情"
                view.text = beizhu
            }
        }
    }

    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        bindContent(position, message)
    }
}
