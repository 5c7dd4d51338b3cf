/*
 * Binds a blue-ticket gift message into a chat row. It looks up the cached group to pick the cover
 * icon and background, and shows a status mask for some read states. It then chooses the remark,
 * amount and count text based on whether the chat is a group and on the ticket type. onNotify
 * ignores the update payload and simply rebinds the whole row.
 */
package app.net

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.message.BlueTicketMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.formatTime
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class BlueTicketViewHolder(itemView: View, listener: MessageActionListener,
                           isSelf: Boolean) : BaseMsgVH(itemView, listener, isSelf) {
    override fun bindContent(position: Int, message: Message) {
        // The cast throws ClassCastException if any other Message subclass is bound to this
        // holder.
        val blueTicketMessage = message as BlueTicketMessage
        val buttom = itemView.findViewById<TextView>(com.draneria.xxw.snas.R.id.buttom)
        val relativeRedpacket = itemView.findViewById<View>(com.snas.xianxwu.R.id.relative_redpacket)
        val statusMark = itemView.findViewById<View>(com.draneria.xxw.snas.R.id.status_mask)
        val imageHb = itemView.findViewById<ImageView>(com.snas.xianxwu.R.id.image_hb)
        val txtBeizhu = itemView.findViewById<TextView>(com.snas.xianxwu.R.id.txt_beizhu)
        val tvMoney = itemView.findViewById<TextView>(com.draneria.im.db.R.id.tvMoney)
        val tvCount = itemView.findViewById<TextView>(com.snas.xianxwu.R.id.tvCount)
        val cacheModel: CacheModel = CacheModel.instance
        // The group is looked up by the ticket's groupId, falling back to the message targetId
        // when groupId is null; it can still be null, and the cover lookups then receive a null
        // ticketColor.
        val group: Group? = cacheModel.getGroup(blueTicketMessage.groupId ?: message.targetId)
        imageHb.setImageResource(RedPacketCoverRes.getIconRes(group?.ticketColor))
        relativeRedpacket.setBackgroundResource(RedPacketCoverRes.getBackgroundRes(group?.ticketColor))
        // Only the three listed read states show the mask; every other status hides it, so a
        // recycled row never keeps a mask from an earlier message.
        when (message.readStatus) {
            MessageReadTypeEnum.BLUE_TICKET_GIFT_RECEIVE, MessageReadTypeEnum.BLUE_TICKET_GIFT_OVER, MessageReadTypeEnum.BLUE_TICKET_GIFT_EXPIRE -> statusMark.show()
            else -> statusMark.hide()
        }

        // Group tickets of type 2 always show the remark: the first limitUser's remarkName when
        // that list is non-empty, otherwise msgString or the fixed fallback text. The amount is
        // shown at 15sp, start-aligned.
        if (message.targetType == MsgTargetTypeEnum.GROUP && blueTicketMessage.ticketType == 2) {
            if (blueTicketMessage.limitUser.isNullOrEmpty()) {
                txtBeizhu.text = blueTicketMessage.msgString ?: "小蓝票，行大运"
            } else {
                txtBeizhu.text = blueTicketMessage.limitUser?.get(0)?.remarkName.toString()
            }
            txtBeizhu.show()
            tvMoney.textSize = 15f
            tvMoney.gravity = Gravity.START
        } else {
            // In every other case the remark appears only when the group is cached and
            // giftRemarkSwitch is 1, and the amount is shown at 20sp, centred.
            if (group != null && group.giftRemarkSwitch == 1) {
                txtBeizhu.text = blueTicketMessage.msgString ?: "小蓝票，行大运"
                txtBeizhu.show()
            } else {
                txtBeizhu.hide()
            }
            tvMoney.textSize = 20f
            tvMoney.gravity = Gravity.CENTER
        }
        // This runs after both branches, so this exact msgString forces the remark visible even
        // when the switch above hid it.
        if (blueTicketMessage.msgString == "一键发送小蓝票") {
            txtBeizhu.text = blueTicketMessage.msgString
            txtBeizhu.show()
        }
        if (message.targetType == MsgTargetTypeEnum.GROUP) {
            buttom.text = if (blueTicketMessage.ticketType == 2) "专属小蓝票礼包" else "随机小蓝票礼包"
            // `&&` binds tighter than `||`. Example: amount "5" with ticketType 2 gives "5张"
            // whenever the amount is non-empty, while ticketType 0 gives "5张" only if the group's
            // viewGiftAmount is "1"; otherwise the text is empty.
            val moneyText = if (!blueTicketMessage.redPacketAmount.isNullOrEmpty()
                && (blueTicketMessage.ticketType == 2
                || blueTicketMessage.ticketType == 0 && group?.viewGiftAmount == "1")) blueTicketMessage.redPacketAmount + "张" else ""
            tvMoney.text = moneyText
            // An empty amount text hides tvMoney rather than leaving a blank line.
            ImageLoader.setVisible(tvMoney, moneyText.length > 0)
            // A count appears only for ticketType 0 with ticketCount not -1 and
            // luckyGiftCountSwitch 1; for example, ticketCount 3 gives "3个".
            val count = if (blueTicketMessage.ticketCount != -1
                && blueTicketMessage.ticketType == 0 && (group != null && group.luckyGiftCountSwitch == 1)
            ) blueTicketMessage.ticketCount.toString() + "个" else ""
            tvCount.text = count
        } else {
            // Outside groups the bottom label carries the groupUniqueId, only type 2 shows an
            // amount, and the count is always cleared.
            var moneyText: String
            buttom.text = "群ID：" + blueTicketMessage.groupUniqueId
            moneyText = if (!blueTicketMessage.redPacketAmount.isNullOrEmpty() && blueTicketMessage.ticketType == 2) blueTicketMessage.redPacketAmount + "张" else ""
            tvMoney.text = moneyText
            ImageLoader.setVisible(tvMoney, moneyText.length > 0)
            tvCount.text = ""
        }
        val tvTime = itemView.findViewById<TextView>(com.snas.xianxwu.R.id.tvTime)
        // A null receiveTime sets the text to null, which clears any time left over from a
        // recycled row.
        tvTime.text = message.receiveTime?.let { formatTime(it) }
    }

    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        bindContent(position, message)
    }

    override fun getBubbleView(isSelf: Boolean): View? {
        return null
    }
}
