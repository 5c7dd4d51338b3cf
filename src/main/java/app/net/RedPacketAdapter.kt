/*
 * Binds red-packet records to item rows, and the mode field selects between received and sent
 * lists. convert fills time, title, status and money text per row. Received rows use acquireTime
 * and leave status empty. Sent rows use sendTime and fill status. The title depends on the target
 * type, group or MAM, and for groups on rpktType. Money takes a sign and colour from the mode.
 */
package app.net

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RedPacketRecord
import java.util.Date

class RedPacketAdapter : BaseQuickAdapter<RedPacketRecord, BaseViewHolder>(R.layout.item_redpacket) {

    // 7004 lists received red packets, 7005 lists sent ones
    var mode = 7004

    override fun convert(holder: BaseViewHolder, item: RedPacketRecord) {
        val c = holder.itemView.context

        // Any mode other than 7004 or 7005 leaves time, title and status as empty strings.
        var time = ""
        var title = ""
        var status = ""
        when (mode) {
            7004 -> {
                time = TimeUtil.getYmdhmsFormat().format(Date(item.acquireTime))
                title = when (item.targetType) {
                    MsgTargetTypeEnum.GROUP -> {
                        // rpktType 2 takes a fixed literal title, while the other group packets
                        // read a string resource.
                        if (item.rpktType == 2) {
                            "收到群聊专属红包"
                        } else {
                            c.getString(R.string.recive_group_redpacket)
                        }
                    }
                    // The MAM title is formatted with targetName; any other target type gets an
                    // empty title.
                    MsgTargetTypeEnum.MAM -> {
                        c.getString(R.string.recive_redpacket_fmt, item.targetName)
                    }
                    else -> {
                        ""
                    }
                }

            }
            7005 -> {
                // A null sendTime is formatted as time 0.
                time = TimeUtil.getYmdhmsFormat().format(Date(item.sendTime?.toLong() ?: 0))
                title = when (item.targetType) {

                    MsgTargetTypeEnum.GROUP -> {
                        if (item.rpktType == 2) {
                            status = item.getStatusStr()
                            "发送群聊专属红包"
                        } else {
                            // A group packet that is not rpktType 2 shows its count, so rpktCount
                            // 3 gives "3个"; every other sent case shows getStatusStr().
                            status = item.rpktCount.toString() + "个"
                            c.getString(R.string.send_group_redpacket)
                        }
                    }
                    MsgTargetTypeEnum.MAM -> {
                        status = item.getStatusStr()
                        c.getString(R.string.send_redpacket_fmt, item.targetName)
                    }
                    else -> {
                        status = item.getStatusStr()
                        ""
                    }
                }
            }
        }
        // The amount takes "+" and the orange colour in mode 7004, and "-" and the dark colour
        // otherwise, so an amount of 5 shows "+5" when received and "-5" when sent.
        holder
                .setText(R.id.tvStatus, status)
                .setText(R.id.tvTitle, title)
                .setText(R.id.tvMoney, (if (mode == 7004) "+" else "-") + item.amount)
                .setTextColor(R.id.tvMoney, ContextCompat.getColor(c, if (mode == 7004) R.color.color_FF7600 else R.color.color_333333))
                .setText(R.id.tvTime, time)
    }
}
