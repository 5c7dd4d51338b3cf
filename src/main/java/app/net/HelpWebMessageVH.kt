/*
 * Renders an order-style chat message. The message is cast to HelpWebMessage, its JSON content is
 * parsed into an OrderInfo with Gson, and the title, product image, name and remark are filled in.
 * The message type and order.type then choose which label/value rows bindDetailRows shows.
 * bindDetailRows first calls hide() on all eight fixed title/text pairs, then calls show() on as
 * many as the arrays supply, and sets the wallet label and icon. onNotify rebinds the whole
 * content.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.formatDateTime
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.google.gson.Gson

/**
 * Every view is looked up through itemView.findViewById on each bind. No view references are kept
 * between binds.
 */
class HelpWebMessageVH(itemView: View, listener: MessageActionListener) :
    BaseMsgVH(itemView, listener, false) {


    /**
     * titles and values are applied independently. Equal lengths keep labels and values paired row
     * by row. Entries past index 7 match no branch and are dropped. Example: three titles and
     * three values call show() on rows 1 to 3, while rows 4 to 8 stay as the reset below leaves
     * them. walletName defaults to null.
     */
    private fun bindDetailRows(
        titles: Array<String>,
        values: Array<String>,
        walletName: String? = null
    ) {
        // The reset runs first because a holder is rebound for different messages. Without it, a
        // four-row bind followed by a three-row bind would leave row 4 with stale text.
        itemView.findViewById<TextView>(R.id.tvItemTitle1).hide()
        itemView.findViewById<TextView>(R.id.tvItemText1).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle2).hide()
        itemView.findViewById<TextView>(R.id.tvItemText2).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle3).hide()
        itemView.findViewById<TextView>(R.id.tvItemText3).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle4).hide()
        itemView.findViewById<TextView>(R.id.tvItemText4).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle5).hide()
        itemView.findViewById<TextView>(R.id.tvItemText5).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle6).hide()
        itemView.findViewById<TextView>(R.id.tvItemText6).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle7).hide()
        itemView.findViewById<TextView>(R.id.tvItemText7).hide()
        itemView.findViewById<TextView>(R.id.tvItemTitle8).hide()
        itemView.findViewById<TextView>(R.id.tvItemText8).hide()

        // Index n writes only tvItemTitle(n+1). Values are handled in a separate loop below.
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

                4 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle5).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle5).text = title
                }

                5 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle6).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle6).text = title
                }

                6 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle7).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle7).text = title
                }

                7 -> {
                    itemView.findViewById<TextView>(R.id.tvItemTitle8).show()
                    itemView.findViewById<TextView>(R.id.tvItemTitle8).text = title
                }
            }
        }

        // Same mapping as the titles loop. A values array shorter than titles leaves the extra
        // titles without text beside them.
        values.forEachIndexed { index, value ->
            when (index) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText1).show()
                    itemView.findViewById<TextView>(R.id.tvItemText1).text = value
                }

                1 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText2).show()
                    itemView.findViewById<TextView>(R.id.tvItemText2).text = value
                }

                2 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText3).show()
                    itemView.findViewById<TextView>(R.id.tvItemText3).text = value
                }

                3 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText4).show()
                    itemView.findViewById<TextView>(R.id.tvItemText4).text = value
                }

                4 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText5).show()
                    itemView.findViewById<TextView>(R.id.tvItemText5).text = value
                }

                5 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText6).show()
                    itemView.findViewById<TextView>(R.id.tvItemText6).text = value
                }

                6 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText7).show()
                    itemView.findViewById<TextView>(R.id.tvItemText7).text = value
                }

                7 -> {
                    itemView.findViewById<TextView>(R.id.tvItemText8).show()
                    itemView.findViewById<TextView>(R.id.tvItemText8).text = value
                }
            }
        }

        // TextView treats a null text as empty, so a null walletName shows a blank label.
        itemView.findViewById<TextView>(R.id.tvWallet).text = walletName
        // The icon is picked by exact string equality against two fixed names. Any other name gets
        // the third icon.
        if (walletName == "第一钱包") {
            itemView.findViewById<TextView>(R.id.tvWallet).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_xzs_wallet_1,
                0,
                0,
                0
            )
        } else if (walletName == "第二钱包") {
            itemView.findViewById<TextView>(R.id.tvWallet).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_xzs_wallet_2,
                0,
                0,
                0
            )
        } else {
            // This fallback also covers null. Both confirm branches pass no walletName, so they
            // always get ic_xzs_wallet_3 here.
            itemView.findViewById<TextView>(R.id.tvWallet).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_xzs_wallet_3,
                0,
                0,
                0
            )
        }
    }

    /**
     * A new Gson is built on every call. Malformed JSON makes fromJson throw, and the exception
     * propagates out of bindContent.
     */
    private fun <T> parseJson(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz)

    /**
     * The empty body means nothing happens here, whatever isSend is.
     */
    override fun setBubbleBackground(isSend: Boolean) {
    }

    /**
     * A message that is not a HelpWebMessage throws ClassCastException at the cast. Inside with,
     * title, content and messageType resolve on the cast message.
     */
    override fun bindContent(position: Int, message: Message) = with(message as HelpWebMessage) {
        itemView.findViewById<TextView>(R.id.tvMsgTitle).text = title

        // The content is re-parsed on every bind and every notify.
        val order = parseJson(this.content, HelpWebMessage.OrderInfo::class.java)
        val msgImage = itemView.findViewById<ImageView>(R.id.avatar)
        // A null productPicture is passed to the loader as an empty string.
        ImageLoader.loadHeadImage(msgImage, order.productPicture ?: "")
        itemView.findViewById<TextView>(R.id.tvMsgName).text = order.productName
        itemView.findViewById<TextView>(R.id.tvMsgContent).text = order.remark
        // Only three types fill the detail rows. Any other type leaves the rows and the wallet
        // layout as the previous bind set them.
        when (this.messageType) {
            MessageTypeEnum.SHOPPING_MALL -> {
                // Only this branch calls show() on the wallet layout. The other two call hide() on
                // it, so its state depends on the type last bound.
                itemView.findViewById<ConstraintLayout>(R.id.layoutPaymentWallet).show()
                // A null amount is shown as empty text after the currency sign. The same
                // applies to oriAmount and to a null userName or userUniqueId below.
                val paymentAmount = "￥${order.amount?.formatAmount() ?: ""}"
                // A null dateTime becomes empty text, not a placeholder.
                val paymentTime = order.dateTime?.formatDateTime() ?: ""
                // Example: userName null and userUniqueId 42 give "(ID:42)". Both null give
                // "(ID:)".
                val buyerInfo = "${order.userName ?: ""}(ID:${order.userUniqueId ?: ""})"
                val orderAmount = "￥${order.oriAmount?.formatAmount() ?: ""}"
                // type 1 gives three rows and omits paymentAmount. Any other type gives four rows,
                // and the same buyerInfo string appears under a different title.
                if (order.type == 1) {
                    bindDetailRows(
                        titles = arrayOf("订单金额", "买家信息", "付款时间"),
                        values = arrayOf(orderAmount, buyerInfo, paymentTime),
                        walletName = order.walletName
                    )
                } else {
                    bindDetailRows(
                        titles = arrayOf("订单金额", "付款金额", "卖家信息", "付款时间"),
                        values = arrayOf(orderAmount, paymentAmount, buyerInfo, paymentTime),
                        walletName = order.walletName
                    )
                }
            }

            // No walletName is passed, so bindDetailRows receives null and applies the fallback
            // icon.
            MessageTypeEnum.CONFIRM_DELIVERY -> {
                itemView.findViewById<ConstraintLayout>(R.id.layoutPaymentWallet).hide()
                val orderAmount = "￥${order.oriAmount?.formatAmount() ?: ""}"
                val paymentAmount = "￥${order.amount?.formatAmount() ?: ""}"
                // The same dateTime is used but shown under a different label than in the mall
                // branch.
                val paymentTime = order.dateTime?.formatDateTime() ?: ""
                val buyerInfo = "${order.userName ?: ""}(ID:${order.userUniqueId ?: ""})"
                bindDetailRows(
                    titles = arrayOf("订单金额", "付款金额", "卖家信息", "发货时间"),
                    values = arrayOf(orderAmount, paymentAmount, buyerInfo, paymentTime)
                )
            }

            // This branch has no buyer row. For a type other than 1, rows are order amount,
            // payment amount and completion time.
            MessageTypeEnum.CONFIRM_RECEIPT -> {
                itemView.findViewById<ConstraintLayout>(R.id.layoutPaymentWallet).hide()
                val orderAmount = "￥${order.oriAmount?.formatAmount() ?: ""}"
                val paymentAmount = "￥${order.amount?.formatAmount() ?: ""}"
                val paymentTime = order.dateTime?.formatDateTime() ?: ""
                // Example: type 1 shows rows 1 and 2, and the reset leaves rows 3 to 8 hidden.
                if (order.type == 1) {
                    bindDetailRows(
                        titles = arrayOf("订单金额", "完成时间"),
                        values = arrayOf(orderAmount, paymentTime)
                    )
                } else {
                    bindDetailRows(
                        titles = arrayOf("订单金额", "付款金额", "完成时间"),
                        values = arrayOf(orderAmount, paymentAmount, paymentTime)
                    )
                }
            }

            else -> {

            }
        }
    }

    /**
     * position and notify play no part. Each notify re-runs the full bind, including the JSON
     * parse.
     */
    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        bindContent(position, message)
    }
}
