/*
 * Message view holder for red-packet messages. bindContent casts the message and first sets the
 * card background and wallet icon from the read status and packet type. It then fills in the
 * caption, wallet name, amount, count and receive time. Group messages check the cached Group to
 * decide whether the amount and count may show; other targets show an amount only for packet type
 * 2. onNotify simply rebinds everything, and getBubbleView offers no bubble view.
 */
package app.net

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.formatTime
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletType
import com.draneria.xxw.snas.chat.vh.BaseMsgVH

class RedPacketViewHolder(
    itemView: View, onMessageEventListener: MessageActionListener, isMe: Boolean
) : BaseMsgVH(itemView, onMessageEventListener, isMe) {

    override fun getBubbleView(flag: Boolean): View? {
        return null
    }

    override fun bindContent(position: Int, message: Message) {
        // Throws ClassCastException if a message of another type is routed here.
        val red = message as RedPacketMessage
        val walletType = WalletType.valueOfCode(red.walletType?.toInt())
        val bottom: TextView = itemView.findViewById(R.id.buttom)
        val redPacketLayout: View = itemView.findViewById(com.snas.xianxwu.R.id.relative_redpacket)
        // Received, fully claimed and expired packets share the dimmed backgrounds and the expired
        // wallet icon. Any other status gets the normal art.
        when (message.readStatus) {
            MessageReadTypeEnum.REDPACKAGE_RECEIVE,  // 已领取
            MessageReadTypeEnum.REDPACKAGE_OVER,  // 领完了
            MessageReadTypeEnum.REDPACKAGE_EXPIRE -> {
                if (red.redPacketType == 2) {
                    redPacketLayout.setBackgroundResource(R.drawable.redpacket_bg_zs_expire)
                } else {
                    redPacketLayout.setBackgroundResource(R.drawable.redpacket_bg_pt_expire)
                }
                bottom.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        bottom.context, walletType.redPacketIconExpire
                    ), null, null, null
                )
            }
            else -> {
                if (red.redPacketType == 2) {
                    redPacketLayout.setBackgroundResource(R.drawable.redpacket_bg_zs)
                } else {
                    redPacketLayout.setBackgroundResource(R.drawable.redpacket_bg_pt)
                }
                bottom.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        bottom.context, walletType.redPacketIcon
                    ), null, null, null
                )
            }
        }
        val beizhu: TextView = itemView.findViewById(com.snas.xianxwu.R.id.txt_beizhu)
        // Type 2 with a non-empty limitUser shows the first limited user's remark name, or empty
        // if that is null. Otherwise the row shows the packet note, falling back to the default
        // greeting when the note is blank.
        val msg = if (red.redPacketType == 2 && !red.limitUser.isNullOrEmpty()) {
            red.limitUser?.get(0)?.remarkName ?: ""
        } else {
            if (red.msgString.isNullOrEmpty()) "恭喜发财,大吉大利!" else red.msgString
        }
        beizhu.text = msg
        bottom.text = if (red.walletName == null) "" else red.walletName
        val title: TextView = itemView.findViewById(com.draneria.im.db.R.id.tvMoney)
        val counts: TextView = itemView.findViewById(com.snas.xianxwu.R.id.tvCount)
        if (message.targetType === MsgTargetTypeEnum.GROUP) {
            val group: Group? = CacheModel.instance.getGroup(message.targetId)
            // Example: type 0 with amount "8.88" and group viewRedPacketAmount "1" gives "￥8.88".
            // The same packet in a group with flag "0", or with no cached group, gives "", and the
            // title is hidden.
            val money =
                if (!red.redPacketAmount.isNullOrEmpty() && (red.redPacketType == 2 || red.redPacketType == 0 && group?.viewRedPacketAmount == "1")) {
                    "￥" + red.redPacketAmount
                } else {
                    ""
                }
            title.text = money
            ImageLoader.setVisible(title, money.isNotEmpty())
            var count: String = ""
            // The count shows only for type 0 packets whose rpktCount is not -1, in a group whose
            // luckyRedCountSwitch is 1; rpktCount 5 gives "5个". Otherwise the text is cleared, so
            // a recycled row keeps no old count.
            if (red.rpktCount != -1 && red.redPacketType == 0 && group != null && group.luckyRedCountSwitch == 1) {
                count = "${red.rpktCount}个"
            }
            counts.text = count
        } else {
            val money =
                if (red.redPacketType == 2 && !red.redPacketAmount.isNullOrEmpty()) "￥" + red.redPacketAmount else ""
            title.text = money
            ImageLoader.setVisible(title, money.isNotEmpty())
            counts.text = ""
        }
        val tvTime: TextView = itemView.findViewById(com.snas.xianxwu.R.id.tvTime)
        // A null receiveTime sets the text to null, which clears any time left over from a
        // recycled row.
        tvTime.text = (message.receiveTime?.let { formatTime(it) })
    }

    /**
     * The notify details are ignored, and the whole row is redrawn.
     */
    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        bindContent(position, message)
    }
}
