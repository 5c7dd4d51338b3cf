/*
 * Renders system notices as a card with a title and up to four label/value rows, filled from JSON
 * carried in the message content. The message type picks the model class Gson parses into, and
 * also which rows, footer text, arrow and click action appear. A merchant-entry success notice
 * opens MerchantInResultActivity after handing it the parsed info; a group-privilege notice shows
 * its rows with no click action. Because holders are recycled, each handled branch sets the row-4
 * line limit, the footer text, the arrow and the click state that the other branch changes.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.MerchantInResultActivity
import com.google.gson.Gson
import app.net.AdapterUpdate
import app.net.MessageActionListener
import app.net.onClick

/**
 * 求购系统通知消息
 */
class HelpBuyingNotifyVH(v: View, listener: MessageActionListener) : BaseMsgVH(v, listener, false) {

    override fun convertContent(position: Int, message: Message) {
        // The cast throws ClassCastException if any other message class is bound to this holder,
        // and malformed content JSON makes Gson throw from the parse calls below.
        message as HelpWebMessage
        itemView.findViewById<TextView>(R.id.tvMsgTitle).text = message.title
        when (message.messageType) {
            MessageTypeEnum.NOTICE_MERCHANT_IN_SUCCESS -> {
                val body: HelpWebMessage.MerchantInInfo =
                    message.content.fromJson(HelpWebMessage.MerchantInInfo::class.java)
                val name = "商家信息"
                val auditTime = "申请时间"
                // Null fields become empty strings, so a row shows blank rather than "null".
                val applyTime = body.applyTime ?: ""
                val auditTimes = "审核时间 "
                val auditTimeStr = body.auditTime ?: ""
                val remarks = "备注"
                val remark = body.failReason ?: ""
                // The label and value arrays are aligned by index; for example, index 3 pairs the
                // remark label with failReason.
                fillItemTexts(
                    arrayOf(name, auditTime, auditTimes, remarks),
                    arrayOf(body.merchantName ?: "", applyTime, auditTimeStr, remark)
                )
                // The remark row is cut to one line ending in an ellipsis; the group branch undoes
                // both settings.
                itemView.findViewById<TextView>(R.id.tvItemText4).maxLines = 1
                itemView.findViewById<TextView>(R.id.tvItemText4).ellipsize = TextUtils.TruncateAt.END
                itemView.findViewById<TextView>(R.id.tvMsgFrom).text = "查看详情"
                itemView.findViewById<TextView>(R.id.tvMsgType).text = ""
                itemView.findViewById<ImageView>(R.id.ivMsgArrow).show()
                itemView.findViewById<ConstraintLayout>(R.id.layoutRemarkDetail).onClick {
                    // The info is saved on MerchantInResultActivity before the plain Intent starts
                    // it, since the Intent carries no extras.
                    MerchantInResultActivity.saveMerchantInInfo(body)
                    itemView.context.startActivity(
                        Intent(
                            itemView.context,
                            MerchantInResultActivity::class.java
                        )
                    )
                }
            }
            MessageTypeEnum.NOTICE_GROUP_PRIVILEGE -> { // 群特权通知
                val body: HelpWebMessage.GroupPrivilegeInfo =
                    message.content.fromJson(HelpWebMessage.GroupPrivilegeInfo::class.java)
                val name = "群聊信息"
                // A type of 2 labels the second row as a renewal time; any other value labels it
                // as an opening time.
                val groupType = if (body.type == 2) "续期时间" else "开通时间"
                // For example, a group named A with uniqueId 123 shows "A(ID:123)".
                val groupInfo = body.groupName + "(ID:" + body.uniqueId + ")"
                val openTime = body.openTime ?: ""
                val openInfo = groupType
                val endTime = body.expirationTime ?: ""
                val endTimeTitle = "到期时间"
                val remark = body.remark ?: ""
                val remarks = "备注"
                fillItemTexts(arrayOf(name, openInfo, endTimeTitle, remarks),
                    arrayOf(groupInfo, openTime, endTime, remark))
                // Unlimited lines and no ellipsis undo the single-line setting that a recycled
                // merchant card may have left on row 4.
                itemView.findViewById<TextView>(R.id.tvItemText4).maxLines = Int.MAX_VALUE
                itemView.findViewById<TextView>(R.id.tvItemText4).ellipsize = null
                itemView.findViewById<TextView>(R.id.tvMsgFrom).text = ""
                itemView.findViewById<ImageView>(R.id.ivMsgArrow).hide()
                // Clearing the listener and the clickability stops a recycled card from still
                // opening the merchant detail screen.
                itemView.findViewById<ConstraintLayout>(R.id.layoutRemarkDetail).setOnClickListener(null)
                itemView.findViewById<ConstraintLayout>(R.id.layoutRemarkDetail).isClickable = false
            }
            else -> {

            }
        }

    }

    /**
     * Every row is hidden first, then a row's label and value are shown only where the arrays
     * reach its index; indexes past 3 are ignored. With two titles and two texts, rows 3 and 4
     * stay hidden. Titles and texts are walked separately, so arrays of different lengths show a
     * label without its value, or a value without its label.
     */
    private fun fillItemTexts(titles: Array<String>, texts: Array<String>) {
        itemView.findViewById<TextView>(R.id.tvItemTitle1).hide()
        itemView.findViewById<TextView>(R.id.tvItemText1).hide()

        itemView.findViewById<TextView>(R.id.tvItemTitle2).hide()
        itemView.findViewById<TextView>(R.id.tvItemText2).hide()

        itemView.findViewById<TextView>(R.id.tvItemTitle3).hide()
        itemView.findViewById<TextView>(R.id.tvItemText3).hide()

        itemView.findViewById<TextView>(R.id.tvItemTitle4).hide()
        itemView.findViewById<TextView>(R.id.tvItemText4).hide()

        titles.forEachIndexed { index, title ->
            when (index) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle1).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle1).text = title
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle2).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle2).text = title
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle3).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle3).text = title
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle4).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle4).text = title
                }
            }
        }

        texts.forEachIndexed { index, text ->
            when (index) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText1).show()
                    itemView.findViewById<TextView>(R.id.tvItemText1).text = text
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText2).show()
                    itemView.findViewById<TextView>(R.id.tvItemText2).text = text
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText3).show()
                    itemView.findViewById<TextView>(R.id.tvItemText3).text = text
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText4).show()
                    itemView.findViewById<TextView>(R.id.tvItemText4).text = text
                }
            }
        }
    }

    /**
     * A new Gson instance is created for each parse.
     */
    private fun <T> String.fromJson(clazz: Class<T>): T {
        return Gson().fromJson(this, clazz)
    }

    /**
     * Overriding with an empty body means no bubble background is set for these notices.
     */
    override fun setBubbleBackground(self: Boolean) {

    }

    /**
     * An update re-runs the whole content fill.
     */
    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        convertContent(position, message)
    }
}
